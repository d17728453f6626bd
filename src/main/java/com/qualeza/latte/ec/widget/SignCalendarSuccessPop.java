/*
 * Popup whose single tvGet action closes it and then notifies the caller's listener, if there is
 * one.
 */
package com.qualeza.latte.ec.widget;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.diabin.latte.ec.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 描述：去领取
 */
public class SignCalendarSuccessPop extends BasePopupWindow {
    private View.OnClickListener mListener;

    public SignCalendarSuccessPop(Context context, View.OnClickListener listener) {
        super(context);
        mListener = listener;
        AppCompatTextView tvGet = findViewById(R.id.tvGet);
        tvGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing comes first, so the popup closes even when no listener is set.
                dismiss();
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_sign_calendar_success);
    }

}
