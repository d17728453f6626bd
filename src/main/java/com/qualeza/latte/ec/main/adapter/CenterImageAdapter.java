/*
 * Binds each comment picture entity to an item whose layout must contain ivImage. It loads
 * IMAGE_URL with Glide and the shared normal options. The items have no text and no click handling
 * here.
 */
package com.qualeza.latte.ec.main.adapter;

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
 * A row of pictures (the goods detail's user comments): each item shows its IMAGE_URL.
 */
public class CenterImageAdapter extends BaseQuickAdapter<MultipleItemEntity, MultipleViewHolder> {

    public CenterImageAdapter(int layoutResId, List<MultipleItemEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(MultipleViewHolder helper, MultipleItemEntity item) {
        final AppCompatImageView ivImage = helper.getView(R.id.ivImage);
        // IMAGE_URL is passed to Glide without a check, so a missing URL ends in Glide's failure
        // path with whatever options getNormalOptions sets.
        GlideApp.with(mContext)
                .load((String) item.getField(CommonOb.MultipleFields.IMAGE_URL))
                .apply(ImageOptionUtils.getNormalOptions())
                .into(ivImage);
    }
}
