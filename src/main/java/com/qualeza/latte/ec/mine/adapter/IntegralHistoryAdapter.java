/*
 * Binds one points-history row into the fixed item_integral_history layout, copying the TITLE,
 * TIME and TEXT strings of the entity into the type, time and content labels.
 */
package com.qualeza.latte.ec.mine.adapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;

import java.util.List;

public class IntegralHistoryAdapter extends BaseQuickAdapter<MultipleItemEntity, MultipleViewHolder> {

    /**
     * The layout is fixed here, so callers pass only the data list; rows use MultipleViewHolder
     * rather than the plain BaseViewHolder.
     */
    public IntegralHistoryAdapter( List<MultipleItemEntity> data) {
        super(R.layout.item_integral_history, data);
    }

    @Override
    protected void convert(MultipleViewHolder helper, MultipleItemEntity item) {

        final AppCompatTextView tvTypeName =  helper.getView(R.id.tvTypeName);
        final AppCompatTextView tvTime =  helper.getView(R.id.tvTime);
        final AppCompatTextView tvContent =  helper.getView(R.id.tvContent);

        String title = (String) item.getField(CommonOb.MultipleFields.TITLE);
        String time = (String) item.getField(CommonOb.MultipleFields.TIME);
        String text = (String) item.getField(CommonOb.MultipleFields.TEXT);

        tvTypeName.setText(title);
        tvTime.setText(time);
        tvContent.setText(text);

    }
}
