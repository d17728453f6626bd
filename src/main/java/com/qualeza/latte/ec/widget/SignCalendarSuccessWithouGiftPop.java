/*
 * Popup that closes itself two seconds after it is built, if it is showing by then. The listener
 * is stored but never called in this class.
 */
package com.qualeza.latte.ec.widget;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.diabin.latte.ec.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 描述：签到成功（无礼品），2秒后自动关闭
 */
public class SignCalendarSuccessWithouGiftPop extends BasePopupWindow {
    private View.OnClickListener mListener;

    public SignCalendarSuccessWithouGiftPop(Context context, View.OnClickListener listener) {
        super(context);
        mListener = listener;

        // new Handler() binds to the constructing thread's looper, so the popup must be built on a
        // thread that has one. The 2000 ms delay starts at construction, not when the popup is
        // shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The isShowing check skips the dismiss when the popup was never shown or has
                // already closed.
                if (getPopupWindow() != null && isShowing()) {
                    dismiss(true);
                }
            }
        }, 2000);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_sign_calendar_success_without_gift);
    }
}
