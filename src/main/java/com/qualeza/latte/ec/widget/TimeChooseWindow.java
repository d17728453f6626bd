package com.qualeza.latte.ec.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.bean.TimeChooseBean;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * A drop-down menu shown under the tapped view: one row per TimeChooseBean. A tap on a row closes
 * the menu and reports the row's position and bean to the listener. The list is the caller's, so
 * entries the caller adds before showing it are shown too.
 */
public class TimeChooseWindow extends BasePopupWindow {

    private final List<TimeChooseBean> mBeans;
    private final BaseQuickAdapter<TimeChooseBean, BaseViewHolder> mAdapter;
    private onItemClickListener mListener;

    public TimeChooseWindow(Context context, List<TimeChooseBean> beans) {
        super(context);
        mBeans = beans;
        final RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new BaseQuickAdapter<TimeChooseBean, BaseViewHolder>(R.layout.item_time_choose, mBeans) {
            @Override
            protected void convert(BaseViewHolder helper, TimeChooseBean item) {
                helper.setText(R.id.tvText, item.getValue());
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                dismiss();
                if (mListener != null) {
                    mListener.onItemClick(position, mBeans.get(position));
                }
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_time_choose);
    }

    public void setListener(onItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void showPopupWindow(View anchorView) {
        mAdapter.notifyDataSetChanged();
        super.showPopupWindow(anchorView);
    }

    public interface onItemClickListener {
        void onItemClick(int position, TimeChooseBean item);
    }
}
