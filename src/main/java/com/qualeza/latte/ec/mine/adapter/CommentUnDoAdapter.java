/*
 * Binds one row of goods still awaiting a comment: image, title, tag and intro text come from the
 * entity, and a publish button opens the comment publishing screen. The three integer ids are
 * captured on each bind, so the listener always carries the ids of the item the recycled row
 * currently shows.
 */
package com.qualeza.latte.ec.mine.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.mine.delegate.CommentPublishDelegate;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.util.ImageOptionUtils;

import java.util.List;

public class CommentUnDoAdapter extends BaseQuickAdapter<MultipleItemEntity, BaseViewHolder> {

    public CommentUnDoAdapter(int layoutResId, List<MultipleItemEntity> data) {
        super(layoutResId, data);
    }



    @Override
    protected void convert(BaseViewHolder helper, MultipleItemEntity item) {

        String image_url = (String) item.getField(CommonOb.MultipleFields.IMAGE_URL);
        String title = (String) item.getField(CommonOb.MultipleFields.TITLE);
        String tag = (String) item.getField(CommonOb.MultipleFields.TAG);
        String text = (String) item.getField(CommonOb.MultipleFields.TEXT);
        // ID, GOODS_ID and ORDER_ID are unboxed to int, so each must be a non-null Integer or the
        // bind throws.
        final int id = (int) item.getField(CommonOb.MultipleFields.ID);
        final int goods_id = (int) item.getField(CommonOb.MultipleFields.GOODS_ID);//goods_id商品ID
        final int orderId = (int) item.getField(CommonOb.MultipleFields.ORDER_ID);//order_id订单号

        AppCompatImageView ivImage = helper.getView(R.id.ivImage);
        AppCompatTextView tvTitle = helper.getView(R.id.tvTitle);
        AppCompatTextView tvIntro = helper.getView(R.id.tvIntro);
        AppCompatTextView tvTag = helper.getView(R.id.tvTag);
        AppCompatTextView tvPublish = helper.getView(R.id.tvPublish);

        GlideApp.with(mContext).load(image_url)
                .apply(ImageOptionUtils.getNormalOptions())
                .into(ivImage);

        tvTag.setText(tag);
        tvIntro.setText(text);
        tvTitle.setText(title);

        // A new listener replaces the old one on every bind. It passes id, orderId and goods_id in
        // that order, which differs from the order they are read above.
        tvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(CommentPublishDelegate.newInstance(mContext,id,orderId,goods_id));
            }
        });
    }
}
