/*
 * Binds one row of a people list. convert reads six string fields from each MultipleItemEntity and
 * fills the row's avatar, name, ID, registration time, last-browsed time and an optional tag
 * label. The avatar URL is loaded through GlideApp with circular avatar options. A tap on the
 * share icon is passed on through the base adapter's child click listener.
 */
package com.qualeza.latte.ec.mine.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;
import com.qualeza.latte.util.ImageOptionUtils;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

public class TaPeopleAdapter extends BaseQuickAdapter<MultipleItemEntity, MultipleViewHolder> {

/**
 * Each row is inflated from the given layout, so that layout must contain every view id that
 * convert looks up.
 */
public TaPeopleAdapter(int layoutResId, List<MultipleItemEntity> data) {
        super(layoutResId, data);
        }


@Override
protected void convert(MultipleViewHolder helper, MultipleItemEntity item) {
        final AppCompatImageView ivAvatar = helper.getView(R.id.ivAvatar);
        final AppCompatTextView tvName = helper.getView(R.id.tvName);
        final AppCompatTextView tvInfo = helper.getView(R.id.tvInfo);
        final AppCompatTextView tvTypeName = helper.getView(R.id.tvTypeName);
        final AppCompatTextView tvID = helper.getView(R.id.tvID);
        final IconTextView iconEar = helper.getView(R.id.iconEar);
        final IconTextView iconShare = helper.getView(R.id.iconShare);

        final String imageUrl = item.getField(CommonOb.MultipleFields.IMAGE_URL);
        final String status = item.getField(CommonOb.MultipleFields.STATUS);
        final String name = item.getField(CommonOb.MultipleFields.NAME);
        final String text = item.getField(CommonOb.MultipleFields.TEXT);
        final String time = item.getField(CommonOb.MultipleFields.TIME);
        final String tag = item.getField(CommonOb.MultipleFields.TAG);

        // The suffix is joined with a '?', so the stored IMAGE_URL is expected to carry no query
        // string of its own.
        GlideApp.with(mContext)
        .load(imageUrl + "?imageView2/1/w/80/h/80")
        .apply(ImageOptionUtils.getCircleAvatarOptions())
        .into(ivAvatar);

        tvName.setText(name);
        // The ID label shows the STATUS field, not an ID field. A null value prints as "ID:null",
        // because string concatenation turns null into that text.
        tvID.setText("ID:"+status);
        tvInfo.setText("注册时间："+time);
        iconEar.setText("最近浏览时间："+text);
        // Recycled row views keep the previous item's visibility and text, so both branches set
        // both. An empty or null TAG hides the label entirely.
        if (TextUtils.isEmpty(tag)){
        tvTypeName.setVisibility(View.GONE);
        tvTypeName.setText("");
        }else {
        tvTypeName.setVisibility(View.VISIBLE);
        tvTypeName.setText(tag);
        }
        // Registers iconShare so that the base adapter reports taps on it, with this row's
        // position, to its child click listener.
        helper.addOnClickListener(R.id.iconShare);
        }


        }
