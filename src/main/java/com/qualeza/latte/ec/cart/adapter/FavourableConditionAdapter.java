/*
 * Binds coupon entries to item_favourable_condition_mine_undo rows. Item types 1 to 6 all share
 * that layout, and the entity's STATUS, a CouponType, picks how the row looks. Each bind fills
 * title, text, time and condition, and shows MINUS_PRICE behind a smaller, raised currency sign.
 * It then sets which of the select icon, the tvUse button and the tag image are visible, and dims
 * in-progress and finished coupons. Taps on tvUse go to the adapter's child click listener, and
 * the select icon toggles TAG as a single choice across mData.
 */
package com.qualeza.latte.ec.cart.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.ec.cart.FavourableConditionFields;
import com.qualeza.latte.ec.config.CouponType;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.DataConverter;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;
import com.qualeza.latte.ui.widget.TopSpan;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class FavourableConditionAdapter extends BaseMultiItemQuickAdapter<MultipleItemEntity, MultipleViewHolder>
        implements com.bigkoo.convenientbanner.listener.OnItemClickListener {


    private FavourableConditionAdapter(List<MultipleItemEntity> data) {
        super(data);
        init();
    }

    public static FavourableConditionAdapter create(List<MultipleItemEntity> data) {
        return new FavourableConditionAdapter(data);
    }

    public static FavourableConditionAdapter create(DataConverter converter) {
        return new FavourableConditionAdapter(converter.convert());
    }

    /**
     * All six types map to the same layout, so the item type does not change the row; STATUS does.
     */
    private void init() {
        addItemType(1, R.layout.item_favourable_condition_mine_undo);
        addItemType(2, R.layout.item_favourable_condition_mine_undo);
        addItemType(3, R.layout.item_favourable_condition_mine_undo);
        addItemType(4, R.layout.item_favourable_condition_mine_undo);
        addItemType(5, R.layout.item_favourable_condition_mine_undo);
        addItemType(6, R.layout.item_favourable_condition_mine_undo);
    }

    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity entity) {
        showUndo(holder,entity);
    }


    private void showUndo(MultipleViewHolder helper, MultipleItemEntity item) {
        AppCompatTextView tvTitle = (AppCompatTextView) helper.getView(R.id.tvTitle);
        AppCompatTextView tvSystem = (AppCompatTextView) helper.getView(R.id.tvSystem);
        AppCompatTextView tvTime = (AppCompatTextView) helper.getView(R.id.tvTime);
        AppCompatTextView tvMinusPrice = (AppCompatTextView) helper.getView(R.id.tvMinusPrice);
        AppCompatTextView tvCondition = (AppCompatTextView) helper.getView(R.id.tvCondition);
        IconTextView iconSelect = (IconTextView) helper.getView(R.id.iconSelect);
        AppCompatTextView tvUse = (AppCompatTextView) helper.getView(R.id.tvUse);
        AppCompatImageView ivTag = (AppCompatImageView) helper.getView(R.id.ivTag);
        String title = item.getField(CommonOb.MultipleFields.TITLE);
        String system = item.getField(CommonOb.MultipleFields.TEXT);
        String time = item.getField(CommonOb.MultipleFields.TIME);
        String condition = item.getField(FavourableConditionFields.CONDITION);
        // getField is generic, so the double and boolean targets unbox; a missing MINUS_PRICE or
        // TAG throws a NullPointerException.
        double minusPrice = item.getField(FavourableConditionFields.MINUS_PRICE);
        boolean tag = item.getField(CommonOb.MultipleFields.TAG);
        final CouponType status = item.getField(CommonOb.MultipleFields.STATUS);

        tvTime.setText(time);
        tvTitle.setText(title);
        tvSystem.setText(system);
        tvCondition.setText(condition);

        String symbol = "￥";
        // Concatenating a double always keeps a decimal part. For example, 10.0 gives "￥10.0" and
        // 5.5 gives "￥5.5".
        String price = symbol+minusPrice;
        SpannableString spannableString_1 = new SpannableString(price);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan((int) AutoSizeUtils.pt2px(mContext, 12F));
        // Both spans cover only index 0, the symbol. The 12pt size is converted to pixels through
        // AutoSizeUtils.
        spannableString_1.setSpan(absoluteSizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Raise the currency symbol above the price baseline
        TopSpan topSpan = new TopSpan((int) AutoSizeUtils.pt2px(mContext, 12F),ContextCompat.getColor(mContext,R.color.ec_text_red_c20114));
        // SPAN_INCLUSIVE_EXCLUSIVE would also cover text inserted at the start, but nothing is
        // inserted later, so both spans affect only the symbol.
        spannableString_1.setSpan(topSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvMinusPrice.setText(spannableString_1);

        // Stays 1 unless STATUS is TYPE_MINE_DOING or TYPE_MINE_DONE, which set it to 0.5.
        float alpha = 1F;
        // A null STATUS throws a NullPointerException here, because switching on a null enum does.
        switch (status){
            case TYPE_INDEX:
                iconSelect.setVisibility(View.GONE);
                tvUse.setVisibility(View.VISIBLE);
                tvUse.setText("领取");
                ivTag.setVisibility(View.GONE);
                break;
            // Order mode shows only the select icon; the tvUse text is set but the view stays
            // hidden.
            case TYPE_ORDER:
                iconSelect.setVisibility(View.VISIBLE);
                tvUse.setVisibility(View.GONE);
                tvUse.setText("领取");
                ivTag.setVisibility(View.GONE);
                break;
            // Shows tvUse with the 去使用 label and no tag image.
            case TYPE_MINE_UNDO:
                iconSelect.setVisibility(View.GONE);
                tvUse.setVisibility(View.VISIBLE);
                tvUse.setText("去使用");
                ivTag.setVisibility(View.GONE);
                break;
            // Shows the ec_coupon_doing image and dims the texts; the ec_coupon_done case below
            // differs only in its image.
            case TYPE_MINE_DOING:
                iconSelect.setVisibility(View.GONE);
                tvUse.setVisibility(View.GONE);
                tvUse.setText("去使用");
                ivTag.setVisibility(View.VISIBLE);
                ivTag.setBackgroundResource(R.mipmap.ec_coupon_doing);
                alpha = 0.5F;
                break;
            case TYPE_MINE_DONE:
                iconSelect.setVisibility(View.GONE);
                tvUse.setVisibility(View.GONE);
                tvUse.setText("去使用");
                ivTag.setVisibility(View.VISIBLE);
                ivTag.setBackgroundResource(R.mipmap.ec_coupon_done);
                alpha = 0.5F;
                break;
            // Any other status hides the select icon, tvUse and the tag image.
            default:
                iconSelect.setVisibility(View.GONE);
                tvUse.setVisibility(View.GONE);
                tvUse.setText("去使用");
                ivTag.setVisibility(View.GONE);
                break;
        }



        // Alpha is applied to each text view rather than the whole row, so the tag image and icons
        // stay fully opaque.
        tvTitle.setAlpha(alpha);
        tvSystem.setAlpha(alpha);
        tvTime.setAlpha(alpha);
        tvCondition.setAlpha(alpha);
        tvMinusPrice.setAlpha(alpha);
        // Registered on every bind so that tvUse taps reach the adapter's item-child click
        // listener with this row's position.
        helper.addOnClickListener(R.id.tvUse);
        // The colour follows TAG on every bind, so a recycled row does not keep the old entry's
        // colour.
        if (tag){
            iconSelect.setTextColor(ContextCompat.getColor(Latte.getApplicationContext(), R.color.ec_text_red_c20114));
        }else {
            iconSelect.setTextColor(ContextCompat.getColor(Latte.getApplicationContext(), R.color.ec_text_666666));
        }
        iconSelect.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        boolean tag = item.getField(CommonOb.MultipleFields.TAG);
                        if (tag) {
                            item.setField(CommonOb.MultipleFields.TAG, false);
                            iconSelect.setTextColor(ContextCompat.getColor(Latte.getApplicationContext(), R.color.ec_text_666666));
                        } else {
                            item.setField(CommonOb.MultipleFields.TAG, true);
                            iconSelect.setTextColor(ContextCompat.getColor(Latte.getApplicationContext(), R.color.ec_text_red_c20114));

                            // For example, selecting position 0 of 3 clears TAG on entries 1 and 2
                            // and calls notifyItemChanged on each so they redraw grey.
                            int index = helper.getAdapterPosition();
                            int i = 0;
                            // Single selection: clear every other item
                            for (MultipleItemEntity entity : mData) {
                                if (index != i) {
                                    entity.setField(CommonOb.MultipleFields.TAG, false);
                                    notifyItemChanged(i);
                                }
                                i++;
                            }
                        }

                    }

                });
    }

    @Override
    protected MultipleViewHolder createBaseViewHolder(View view) {
        // Each inflated row view is wrapped by MultipleViewHolder.create.
        return MultipleViewHolder.create(view);
    }


    @Override
    public void onItemClick(int position) {


    }
}
