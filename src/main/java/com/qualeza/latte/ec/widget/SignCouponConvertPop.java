/*
 * A confirmation popup built from the dialog_sign_coupon_convert layout. Cancel only dismisses it,
 * while confirm dismisses it and then forwards the click to the listener given at construction.
 */
package com.qualeza.latte.ec.widget;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.diabin.latte.ec.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 描述：积分兑换优惠券确认
 */
public class SignCouponConvertPop extends BasePopupWindow {
    private View.OnClickListener mListener;

    public SignCouponConvertPop(Context context, View.OnClickListener listener) {
        super(context);
        mListener = listener;
        AppCompatTextView tvSure = findViewById(R.id.tvSure);
        AppCompatTextView tvCancel = findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed first, then the listener gets the confirm text view as
                // its argument. With a null listener, confirm only dismisses.
                dismiss();
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_sign_coupon_convert);
    }
}
