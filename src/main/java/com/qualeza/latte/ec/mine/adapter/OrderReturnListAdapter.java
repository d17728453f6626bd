/*
 * Binds a sectioned list of orders: header rows show the order number and time, and content rows
 * show that order's goods plus a button that opens the return application screen. Each content row
 * builds its own nested list from the bean's goods list, which is held in item.t, and gives it to
 * an OrderReturnListItemAdapter.
 */
package com.qualeza.latte.ec.mine.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.mine.delegate.OrderReturnApplyDelegate;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

public class OrderReturnListAdapter extends BaseSectionQuickAdapter<OrderReturnListSectionBean, BaseViewHolder> {
    public OrderReturnListAdapter(int layoutResId, int sectionHeadResId, List<OrderReturnListSectionBean> data) {
        super(layoutResId,sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, OrderReturnListSectionBean item) {
        String time = item.getTime();
        String order = item.getOrder();
        AppCompatTextView tvTime = helper.getView(R.id.tvTime);
        AppCompatTextView tvNO = helper.getView(R.id.tvNO);

        // getOrder and getTime return an empty string when unset, so an unset header shows a bare
        // label rather than the text null.
        tvNO.setText("订单号："+order);
        tvTime.setText(""+time);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderReturnListSectionBean item) {
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // A new layout manager and item adapter are created on every bind, so a recycled row
        // always shows the goods of the section it is now bound to.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(new OrderReturnListItemAdapter(item.t));

        AppCompatTextView tvExit = helper.getView(R.id.tvExit);
        IconTextView iconNote = helper.getView(R.id.iconNote);
        // These states are set unconditionally on each bind, so every content row shows the button
        // selected and the note icon hidden.
        tvExit.setSelected(true);
        iconNote.setVisibility(View.GONE);
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order id comes from the section bean this row was bound with, and the value
                // from newInstance is passed to startActivity as the launch Intent.
                int id = item.getId();
                mContext.startActivity(OrderReturnApplyDelegate.newInstance(mContext,id));
            }
        });

    }

}
