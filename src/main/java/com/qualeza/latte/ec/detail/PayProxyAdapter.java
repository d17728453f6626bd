/*
 * Binds each good of a proxy-paid order to a row. The picture URL comes from TAG rather than
 * IMAGE_URL. TITLE and PRICE are set as texts without any formatting, because PRICE already holds
 * the finished text.
 */
package com.qualeza.latte.ec.detail;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;
import com.qualeza.latte.util.ImageOptionUtils;

import java.util.List;

/**
 * 代付订单的商品：one row per good of the order, its picture (TAG), name (TITLE) and the
 * "price    Xnum" text (PRICE) that ProxyPayDelegate builds.
 */
public class PayProxyAdapter extends BaseQuickAdapter<MultipleItemEntity, MultipleViewHolder> {

    public PayProxyAdapter(int layoutResId, List<MultipleItemEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(MultipleViewHolder helper, MultipleItemEntity item) {
        final AppCompatImageView ivImage = helper.getView(R.id.ivImage);
        // A new load starts on every bind, so a reused row shows the picture of its current item.
        GlideApp.with(mContext)
                .load((String) item.getField(CommonOb.MultipleFields.TAG))
                .apply(ImageOptionUtils.getNormalOptions())
                .into(ivImage);
        helper.setText(R.id.tvTitle, (String) item.getField(CommonOb.MultipleFields.TITLE));
        // PRICE must be a String here, and a number in that field makes the cast fail.
        helper.setText(R.id.tvPrice, (String) item.getField(CommonOb.MultipleFields.PRICE));
    }
}
