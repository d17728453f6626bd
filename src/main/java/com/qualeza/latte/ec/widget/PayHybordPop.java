/*
 * A combined-payment popup built from an order fee, a balance and a list of payment methods. The
 * constructor computes the remaining amount, copies each method into mTypes with usable and chosen
 * flags, and shows the copies through a PayTypeAdapter. A row tap moves the choice, and mPayType
 * tracks it. The pay button closes the popup and hands the remainder and mPayType to the listener.
 * The top-up button leaves the popup open and passes the popup itself.
 */
package com.qualeza.latte.ec.widget;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.cart.adapter.PayTypeAdapter;
import com.qualeza.latte.ec.config.util.PayUtil;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * 描述：余额不足时的组合支付：余额先抵扣，余下的钱用支付宝或微信付。
 * Shows the order's fee, the balance and what is left to pay, and the methods that can pay the
 * rest (the pay screen's Alipay and WeChat rows: ID the pay type, TITLE, IMAGE_URL the icon). The
 * first usable method starts chosen. "组合支付" hands the rest and the chosen pay type to the
 * listener; "充值余额" asks it to open the top-up page.
 */
public class PayHybordPop extends BasePopupWindow {

    /**
     * onWxPay receives whichever method is chosen, identified by payType, together with the
     * remaining amount.
     */
    public interface PayClickListener {
        void onBalanceClick(PayHybordPop pop);

        void onWxPay(PayHybordPop pop, double money, int payType);
    }

    /**
     * The popup's own rows; taps change only these.
     */
    private final List<MultipleItemEntity> mTypes = new ArrayList<>();
    /**
     * 0 means no method is chosen, and the pay button does nothing while it stays 0.
     */
    private int mPayType = 0;

    public PayHybordPop(Context context, double fee, double balance, List<MultipleItemEntity> payTypes, PayClickListener listener) {
        super(context);
        // BigDecimal built from the decimal strings avoids binary rounding: a fee of 0.3 and a
        // balance of 0.1 give exactly 0.2, while plain double subtraction gives
        // 0.19999999999999998.
        final double rest = new BigDecimal(Double.toString(fee)).subtract(new BigDecimal(Double.toString(balance))).doubleValue();
        final AppCompatTextView tvFee = findViewById(R.id.tvFee);
        final AppCompatTextView tvBalance = findViewById(R.id.tvBalance);
        final AppCompatTextView tvRest = findViewById(R.id.tvRest);
        tvFee.setText("订单金额：￥" + PayUtil.formatToNumber(fee, PayUtil.NUMBER_COUT));
        tvBalance.setText("余额抵扣：￥" + PayUtil.formatToNumber(balance, PayUtil.NUMBER_COUT));
        tvRest.setText("还需支付：￥" + PayUtil.formatToNumber(rest, PayUtil.NUMBER_COUT));

        // the rows are copies, so choosing here does not change the pay screen's list
        for (MultipleItemEntity type : payTypes) {
            final Object enable = type.getField(CommonOb.MultipleFields.TAG);
            // Only an explicit false disables a row; a TAG that is missing or not a Boolean counts
            // as usable.
            final boolean usable = !(enable instanceof Boolean) || (Boolean) enable;
            final int id = type.getField(CommonOb.MultipleFields.ID);
            // Once mPayType is set, later rows are not chosen. With Alipay (TAG false) followed by
            // WeChat (no TAG), WeChat starts chosen.
            final boolean chosen = usable && mPayType == 0;
            if (chosen) {
                mPayType = id;
            }
            // Each copy keeps ID, TITLE and IMAGE_URL, clears TEXT, and stores TAG as a Boolean on
            // every row, which the click handler relies on when it unboxes TAG.
            mTypes.add(MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.ID, id)
                    .setField(CommonOb.MultipleFields.TITLE, type.getField(CommonOb.MultipleFields.TITLE))
                    .setField(CommonOb.MultipleFields.IMAGE_URL, type.getField(CommonOb.MultipleFields.IMAGE_URL))
                    .setField(CommonOb.MultipleFields.TEXT, "")
                    .setField(CommonOb.MultipleFields.TAG, usable)
                    .setField(CommonOb.MultipleFields.STATUS, chosen)
                    .build());
        }
        final RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        final PayTypeAdapter adapter = new PayTypeAdapter(R.layout.item_layout_pay_type, mTypes);
        adapter.setOnItemClickListener((a, view, position) -> {
            final MultipleItemEntity clicked = mTypes.get(position);
            final boolean usable = clicked.getField(CommonOb.MultipleFields.TAG);
            // A tap on an unusable row leaves the current choice as it was.
            if (!usable) {
                return;
            }
            // After a usable tap, exactly one row has STATUS true: the one that was clicked.
            for (MultipleItemEntity type : mTypes) {
                type.setField(CommonOb.MultipleFields.STATUS, type == clicked);
            }
            mPayType = clicked.getField(CommonOb.MultipleFields.ID);
            adapter.notifyDataSetChanged();
        });
        recyclerView.setAdapter(adapter);

        findViewById(R.id.iconClose).setOnClickListener(v -> dismiss());
        // The popup stays open; the listener gets the popup itself.
        findViewById(R.id.tvRecharge).setOnClickListener(v -> {
            if (listener != null) {
                listener.onBalanceClick(PayHybordPop.this);
            }
        });
        findViewById(R.id.tvPay).setOnClickListener(v -> {
            // With no chosen method or no listener, the tap does nothing and the popup stays open.
            if (mPayType == 0 || listener == null) {
                return;
            }
            dismiss();
            // rest is the amount computed once in the constructor, not recomputed here.
            listener.onWxPay(PayHybordPop.this, rest, mPayType);
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_cart_pay_hybord);
    }
}
