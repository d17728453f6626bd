/*
 * Stops a pull-to-refresh spinner, then sorts the failure like GlobleError: 403 and 302 post
 * logout events on the EventBus, and other messages choose a toast. Cancelled and not-found
 * messages are ignored silently. The "time" test comes before "Not Found" here.
 */
package com.qualeza.latte;

import android.text.TextUtils;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.net.callback.IError;
import com.hjq.toast.ToastUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class GlobleRefreshError implements IError {

    /**
     * Held weakly so a pending request does not keep the layout reachable; a collected layout is
     * simply skipped.
     */
    private WeakReference<SwipeRefreshLayout> mSwipeRefreshLayout;

    public GlobleRefreshError(SwipeRefreshLayout swipeRefreshLayout) {
        mSwipeRefreshLayout = new WeakReference<>(swipeRefreshLayout);
    }

    @Override
    public void onError(int code, String msg) {
        // Stopped first, before any event or toast, and only while the spinner is still showing.
        if (mSwipeRefreshLayout.get() != null && mSwipeRefreshLayout.get().isRefreshing()){
            mSwipeRefreshLayout.get().setRefreshing(false);
        }

        if (code == 403) {
            EventBus.getDefault().post(new MessageEvent<>("logout_token", msg));
        } else if (code == 302) {//直播token过期,再次登录直播
            EventBus.getDefault().post(new MessageEvent<>("live_logout_token", msg));
        } else if (!TextUtils.isEmpty(msg) && msg.contains("Internal Server Error")) {
            ToastUtils.show("网络错误");
        } else if (!TextUtils.isEmpty(msg) && "Canceled".equals(msg)) {
            // cancelled requests are ignored
        } else if (!TextUtils.isEmpty(msg) && (msg.contains("UnknownHostException") || msg.contains("Unable to resolve host") || msg.contains("connect") || msg.contains("only-if-cached"))) {
            ToastUtils.show("请检查网络");
        } else if (!TextUtils.isEmpty(msg) && msg.contains("time")) {
            // With "time" tested before "Not Found", a message containing both gets the timeout
            // toast instead of being ignored.
            ToastUtils.show("网络超时，请重试");
        } else if (!TextUtils.isEmpty(msg) && msg.contains("Not Found")) {
            // not found errors are ignored
        } else {
            // A null or empty message fails every text test and lands here, shown as given.
            ToastUtils.show(msg);
        }
    }
}
