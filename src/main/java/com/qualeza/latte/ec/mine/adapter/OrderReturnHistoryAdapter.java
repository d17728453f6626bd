/*
 * Shows return history grouped by order: each section header shows the order number and time, and
 * each body row holds a nested list of returned items, a details link and a cancel button. The
 * cancel click is registered with the base adapter's child-click handling, so the hosting screen
 * reacts to it through its item-child-click listener.
 */
package com.qualeza.latte.ec.mine.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.mine.delegate.ReturnDetailDelegate;

import java.util.List;

public class OrderReturnHistoryAdapter extends BaseSectionQuickAdapter<OrderReturnListSectionBean, BaseViewHolder> {

    public OrderReturnHistoryAdapter(int layoutResId, int sectionHeadResId, List<OrderReturnListSectionBean> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, OrderReturnListSectionBean item) {
        String time = item.getTime();
        String order = item.getOrder();
        AppCompatTextView tvItem = helper.getView(R.id.tvTime);
        AppCompatTextView tvNO = helper.getView(R.id.tvNO);
        tvNO.setText("订单号：" + order);
        // Concatenation turns a null time into the text null instead of throwing.
        tvItem.setText(time + "");
    }


    @Override
    protected void convert(BaseViewHolder helper, OrderReturnListSectionBean item) {
        AppCompatTextView tvShow = helper.getView(R.id.tvShowDetail);
        AppCompatTextView tvStatus = helper.getView(R.id.tvStatus);
        AppCompatTextView tvCancel = helper.getView(R.id.tvCancel);
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // A new layout manager and child adapter, built from the section's t list, are created on
        // every bind.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        OrderReturnListItemAdapter adapter = new OrderReturnListItemAdapter(item.t);
        recyclerView.setAdapter(adapter);
        final int orderId = item.getId();
        final int id = item.getItemId();
        // Status text is always invisible yet keeps its space in the layout.
        tvStatus.setVisibility(View.INVISIBLE);
        tvShow.setOnClickListener(view -> mContext.startActivity(ReturnDetailDelegate.newInstance(mContext, id, orderId)));
        helper.addOnClickListener(R.id.tvCancel);
        int status = item.getStatus();
        // Statuses 3, 4 and 12 hide cancel; every other status shows it, and it is set both ways
        // because holders are recycled.
        switch (status) {
            case 3:
            case 4:
            case 12:
                tvCancel.setVisibility(View.GONE);
                break;
            default:
                tvCancel.setVisibility(View.VISIBLE);
                break;
        }
    }


}
