/*
 * A two-button popup built on BasePopupWindow, whose content comes from onCreateContentView. The
 * share button closes the popup and then either runs the caller's listener or launches WeChat by
 * its package name. The close button only dismisses the popup.
 */
package com.qualeza.latte.ec.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.diabin.latte.ec.R;
import com.hjq.toast.ToastUtils;

import razerdp.basepopup.BasePopupWindow;

/**
 * 描述：素材已保存。Shown after a material's text is copied and its pictures and video are
 * saved: "去微信分享" runs the listener, or with none opens WeChat to paste them into; "知道了"
 * closes it.
 */
public class GoodDetailSharePop extends BasePopupWindow {

    /**
     * Package name used to look up WeChat's launch intent.
     */
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private final View.OnClickListener mListener;

    public GoodDetailSharePop(Context context, View.OnClickListener listener) {
        super(context);
        mListener = listener;
        AppCompatTextView tvShare = findViewById(R.id.tvShare);
        AppCompatTextView tvClose = findViewById(R.id.tvClose);
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the action, so the popup is gone by the time the next screen or
                // app appears.
                dismiss();
                if (mListener != null) {
                    mListener.onClick(v);
                } else {
                    openWeChat(v.getContext());
                }
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private static void openWeChat(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launchable activity, and in that case the user gets a toast instead.
        if (intent == null) {
            ToastUtils.show("请先安装微信");
            return;
        }
        // NEW_TASK lets startActivity work even when the view's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_good_detail_share);
    }
}
