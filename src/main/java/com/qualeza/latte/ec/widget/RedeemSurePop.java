/*
 * Confirmation popup that shows an integral amount and forwards clicks on its sure button to the
 * caller's listener.
 */
package com.qualeza.latte.ec.widget;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.diabin.latte.ec.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 描述：兑换确认
 */
public class RedeemSurePop extends BasePopupWindow {
    private View.OnClickListener mListener;

    public RedeemSurePop(Context context, int integral, View.OnClickListener listener) {
        super(context);
        mListener = listener;
        AppCompatTextView tvIntegral = findViewById(R.id.tvIntegral);
        AppCompatButton btnSure = findViewById(R.id.btnSure);
        // String.valueOf is needed because an int passed to setText would be treated as a string
        // resource id.
        tvIntegral.setText(String.valueOf(integral));
       btnSure.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // A click does not dismiss the popup; it only calls the listener, and only when one
               // was given.
               if (mListener!=null){
                   mListener.onClick(v);

               }
           }
       });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_redeem_sure);
    }
}
