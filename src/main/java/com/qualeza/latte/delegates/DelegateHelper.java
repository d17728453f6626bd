/*
 * Helpers shared by BaseActivity and BaseFragment: status bar height lookup and padding, the
 * permission rationale dialog, and the shape of a statistic event.
 */
package com.qualeza.latte.delegates;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;

import permissions.dispatcher.PermissionRequest;

/**
 * What the base activity and the base fragment both do.
 */
final class DelegateHelper {

    static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name. An id of 0 means it was not
        // found, and the height then reads as 0.
        final int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Pushes a toolbar below the translucent status bar.
     */
    static void setStatusBarHeight(View view) {
        if (view == null) {
            return;
        }
        final int height = getStatusBarHeight(view.getContext());
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height,
                view.getPaddingRight(), view.getPaddingBottom());
        // A fixed height grows by the bar height so the content keeps its size: a 150 px view with
        // a 72 px bar becomes 222 px with 72 px more top padding. MATCH_PARENT and WRAP_CONTENT
        // are negative and are left alone. Each call adds the bar height again.
        if (view.getLayoutParams() != null && view.getLayoutParams().height > 0) {
            view.getLayoutParams().height += height;
            view.setLayoutParams(view.getLayoutParams());
        }
    }

    static void showRationaleDialog(Context context, final PermissionRequest request) {
        new AlertDialog.Builder(context)
                .setMessage("需要获取权限才能继续，是否允许？")
                .setPositiveButton("允许", (dialog, which) -> request.proceed())
                .setNegativeButton("拒绝", (dialog, which) -> request.cancel())
                .setCancelable(false)
                .show();
    }

    static JSONObject collection(String page, String action, String json, long time, Integer uid) {
        final JSONObject event = new JSONObject();
        event.put("page", page);
        event.put("action", action);
        event.put("data", json);
        event.put("time", time);
        event.put("uid", uid);
        return event;
    }
}
