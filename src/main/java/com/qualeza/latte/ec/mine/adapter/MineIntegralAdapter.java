/*
 * Binds one points-record row: convert reads seven fields from a MultipleItemEntity and fills the
 * avatar, title, time, amount and people views. The text colour comes from the amount text and the
 * title's visibility from the integer type code. Each branch sets the same views, so a recycled
 * row keeps nothing from the previous one.
 */
package com.qualeza.latte.ec.mine.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.util.ImageOptionUtils;

import java.util.List;

public class MineIntegralAdapter extends BaseQuickAdapter<MultipleItemEntity, BaseViewHolder> {

    public MineIntegralAdapter(int layoutResId, @Nullable List<MultipleItemEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultipleItemEntity item) {
        final String avatar = item.getField(CommonOb.MultipleFields.IMAGE_URL);
        String accountName = item.getField(CommonOb.MultipleFields.TITLE);
        String createTime = item.getField(CommonOb.MultipleFields.TIME);
        String fromName = item.getField(CommonOb.MultipleFields.TEXT);
        String memo = item.getField(CommonOb.MultipleFields.PRICE);
        // TYPE must hold an Integer, because it is unboxed to int and a null would throw.
        int bizCode = item.getField(CommonOb.MultipleFields.TYPE);
        String uniqueId = item.getField(CommonOb.MultipleFields.TAG);

        AppCompatImageView ivAvatar = helper.getView(R.id.ivAvatar);
        AppCompatTextView tvTitle = helper.getView(R.id.tvTitle);
        AppCompatTextView tvTime = helper.getView(R.id.tvTime);
        AppCompatTextView tvText = helper.getView(R.id.tvText);
        AppCompatTextView tvPeople = helper.getView(R.id.tvPeople);

        // A fixed size suffix (w 80, h 80) is appended to the URL; a null avatar becomes the text
        // "null" plus the suffix.
        GlideApp.with(mContext)
                .load(avatar + "?imageView2/1/w/80/h/80")
                .apply(ImageOptionUtils.getCircleAvatarOptions())
                .into(ivAvatar);
        tvTitle.setText("订单号：" + accountName);

        tvTime.setText(createTime);

        // TextUtils.isEmpty also covers null, so a missing amount takes the else branch. For
        // example, "-50" gets the 333333 colour resource, while "50" or "" gets the fixed hex
        // colour.
        if (!TextUtils.isEmpty(memo) && memo.contains("-")) {
            tvText.setTextColor(ContextCompat.getColor(mContext, R.color.ec_text_333333));
        } else {
            tvText.setTextColor(Color.parseColor("#FFD62637"));
        }
        tvText.setText(memo);

        // Types 7 and 21 show the tag instead of the order number and orderer
        if (bizCode == 7 || bizCode == 21) {
            tvPeople.setText(uniqueId);
            tvTitle.setVisibility(View.GONE);
        } else {
            tvPeople.setText("下单人：" + fromName);
            // VISIBLE is set again because a recycled view may still be hidden from a type 7 or 21
            // row.
            tvTitle.setVisibility(View.VISIBLE);
        }

    }


}
