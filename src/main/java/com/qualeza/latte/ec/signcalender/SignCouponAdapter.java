/*
 * Renders redeemable coupon rows from MultipleItemEntity items with a single row layout; each bind
 * copies five entity fields into five text views.
 */
package com.qualeza.latte.ec.signcalender;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.cart.FavourableConditionFields;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;

import java.util.List;

public class SignCouponAdapter extends BaseQuickAdapter<MultipleItemEntity, MultipleViewHolder> {
    public SignCouponAdapter(List<MultipleItemEntity> data) {
        super(R.layout.item_sign_coupon_integral, data);
    }
    @Override
    protected void convert(MultipleViewHolder helper, MultipleItemEntity item) {
            // Every item uses the same layout, so binding does not branch on item type.
            showGuessLove_V(helper,item);
    }

    private void showGuessLove_V(MultipleViewHolder helper,MultipleItemEntity item) {
        final AppCompatTextView tvMoney = helper.getView(R.id.tvMoney);
        final AppCompatTextView tvTitle = helper.getView(R.id.tvTitle);
        final AppCompatTextView tvTime = helper.getView(R.id.tvTime);
        final AppCompatTextView tvOptions = helper.getView(R.id.tvOptions);
        final AppCompatTextView tvIntegral = helper.getView(R.id.tvIntegral);
        // These fields are filled by SignCouponDelegate: MINUS_PRICE holds the amount, STATUS the
        // points cost and CONDITION the ready-made threshold text.
        double money = item.getField(FavourableConditionFields.MINUS_PRICE);
        int integral = item.getField(CommonOb.MultipleFields.STATUS);
        String option = item.getField(FavourableConditionFields.CONDITION);
        String title = item.getField(CommonOb.MultipleFields.TEXT);
        String time = item.getField(CommonOb.MultipleFields.TIME);

        tvOptions.setText(option);
        // The double is shown as Java formats it, so an amount of 5 appears as 5.0.
        tvMoney.setText(String.valueOf(money));
        // The points number is followed by a fixed suffix, so 100 becomes 100积分兑换.
        tvIntegral.setText(integral+"积分兑换");
        tvTitle.setText(title);
        tvTime.setText(time);

    }
}
