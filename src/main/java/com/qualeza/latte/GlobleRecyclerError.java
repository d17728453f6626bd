/*
 * Handles a failed list-page request the way GlobleError does, with logout events for 403 and 302
 * and toasts chosen by message text. Here "Canceled" and "Not Found" are ignored instead of
 * logged. After any branch it marks the adapter's load-more as failed, so the list can offer
 * loading again.
 */
package com.qualeza.latte;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.net.callback.IError;
import com.hjq.toast.ToastUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class GlobleRecyclerError implements IError {

    /**
     * Held weakly so a pending request does not keep the adapter reachable; once it is collected,
     * the load-more reset is skipped.
     */
    private WeakReference<BaseQuickAdapter> mAdapter;

    public GlobleRecyclerError(BaseQuickAdapter adapter) {
        mAdapter = new WeakReference<>(adapter);
    }

    @Override
    public void onError(int code, String msg) {
        if (code == 403) {
            EventBus.getDefault().post(new MessageEvent<>("logout_token", msg));
        } else if (code == 302) {//直播token过期,再次登录直播
            EventBus.getDefault().post(new MessageEvent<>("live_logout_token", msg));
        } else if (!TextUtils.isEmpty(msg) && msg.contains("Internal Server Error")) {
            ToastUtils.show("网络错误");
        } else if (!TextUtils.isEmpty(msg) && "Canceled".equals(msg)) {
            // cancelled requests are ignored
        } else if (!TextUtils.isEmpty(msg) && (msg.contains("UnknownHostException") || msg.contains("Unable to resolve host") || msg.contains("connect") || msg.contains("only-if-cached"))) {
            // Tested before "time", so "connect timed out" gets this toast, not the timeout one.
            ToastUtils.show("请检查网络");
        } else if (!TextUtils.isEmpty(msg) && msg.contains("Not Found")) {
            // not found errors are ignored
        } else if (!TextUtils.isEmpty(msg) && msg.contains("time")) {
            ToastUtils.show("网络超时，请重试");
        } else {
            ToastUtils.show(msg);
        }

        // Runs after every branch, logout ones included, so load-more is marked failed whatever
        // the error.
        if (mAdapter.get() != null) {
            mAdapter.get().loadMoreFail();
        }
    }
}
