/*
 * Binds one row of a ranked goods list. Each MultipleItemEntity supplies an image URL, a name and
 * an integer count, which become an avatar, a name label and a sentence with the count coloured.
 * The first three layout positions also get a rank badge image, and every later row has its badge
 * cleared.
 */
package com.qualeza.latte.ec.mine.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.util.ImageOptionUtils;

import java.util.List;

public class AttentionGoodAdapter extends BaseQuickAdapter<MultipleItemEntity, BaseViewHolder> {

    public AttentionGoodAdapter(int layoutResId, List<MultipleItemEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultipleItemEntity item) {

        String imageUrl = (String) item.getField(CommonOb.MultipleFields.IMAGE_URL);
        String name = (String) item.getField(CommonOb.MultipleFields.NAME);
        // TEXT must hold a non-null Integer here; a String or null value makes this cast fail at
        // bind time.
        int browsCount = (int) item.getField(CommonOb.MultipleFields.TEXT);


        AppCompatImageView ivTag =  helper.getView(R.id.ivTag);
        AppCompatImageView ivAvatar =  helper.getView(R.id.ivAvatar);
        AppCompatTextView tvName =  helper.getView(R.id.tvName);
        AppCompatTextView tvInfo =  helper.getView(R.id.tvInfo);

        GlideApp.with(mContext).load(imageUrl)
                .apply(ImageOptionUtils.getNormalOptions())
                .into(ivAvatar);

        tvName.setText(name);
        // With browsCount 25 this builds "已被 25人浏览与分享": two characters and a space, then the
        // digits.
        String info = "已被 "+browsCount+"人浏览与分享";
        SpannableString spannableString = new SpannableString(info);
        // The span end is 3 plus the digit count, so for 25 it covers indices 3 to 5, exactly
        // "25"; a negative count would also take in its minus sign.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFE79292"));
        // the count starts right after the three-character prefix
        spannableString.setSpan(colorSpan, 3, String.valueOf(browsCount).length()+3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvInfo.setText(spannableString);


        // Rows are recycled, so the badge is set or cleared on every bind; without the last
        // branch, a reused row below position 2 would keep a top-three badge.
        if (helper.getLayoutPosition() == 0){
            ivTag.setBackgroundResource(R.mipmap.icon_attention_good_top_1);
        }else if (helper.getLayoutPosition() == 1){
            ivTag.setBackgroundResource(R.mipmap.icon_attention_good_top_2);
        }else if (helper.getLayoutPosition() ==  2){
            ivTag.setBackgroundResource(R.mipmap.icon_attention_good_top_3);
        }else{
            ivTag.setBackground(null);
        }

    }
}
