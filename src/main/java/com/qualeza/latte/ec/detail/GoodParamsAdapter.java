/*
 * Binds each parameter entity of the goods params dialog to a row of item_detail_param, setting
 * its name and value texts.
 */
package com.qualeza.latte.ec.detail;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;

import java.util.List;

/**
 * 商品参数：one row per parameter of the params dialog, its name (TITLE) beside its value (TEXT).
 */
public class GoodParamsAdapter extends BaseQuickAdapter<MultipleItemEntity, MultipleViewHolder> {

    /**
     * The constructor is private, so instances come only from create, and the row layout is fixed
     * to item_detail_param.
     */
    private GoodParamsAdapter(List<MultipleItemEntity> data) {
        super(R.layout.item_detail_param, data);
    }

    public static GoodParamsAdapter create(List<MultipleItemEntity> data) {
        return new GoodParamsAdapter(data);
    }

    @Override
    protected void convert(MultipleViewHolder helper, MultipleItemEntity item) {
        // TITLE and TEXT must hold Strings, or the casts fail.
        helper.setText(R.id.tvTitle, (String) item.getField(CommonOb.MultipleFields.TITLE));
        helper.setText(R.id.tvText, (String) item.getField(CommonOb.MultipleFields.TEXT));
    }
}
