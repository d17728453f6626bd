/*
 * Keeps at most one loading dialog at a time in a singleton. showLoading first dismisses any
 * dialog still held, then shows a new one, and stopLoading dismisses it and forgets it.
 */
package com.qualeza.latte.ui.loader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * The one loading dialog shown while a request with a loader runs.
 */
public final class LatteLoader {

    private static final LatteLoader INSTANCE = new LatteLoader();
    private Dialog mDialog;

    public static LatteLoader newInstace() {
        return INSTANCE;
    }

    public void showLoading(Context context) {
        showLoading(context, LoaderStyle.BallClipRotatePulseIndicator);
    }

    public void showLoading(Context context, LoaderStyle style) {
        // Skipped for an activity that is finishing; any dialog already held is left untouched in
        // that case.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Dismisses the earlier dialog first, so repeated calls never leave two dialogs on screen.
        stopLoading();
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        // Not cancelable, so neither the back key nor a tap outside closes it; stopLoading does.
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        mDialog = dialog;
    }

    public void stopLoading() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }
}
