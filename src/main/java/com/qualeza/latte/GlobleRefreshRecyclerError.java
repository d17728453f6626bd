/*
 * Handles failures for a screen that has both pull-to-refresh and load-more. It sorts the code and
 * message like GlobleRefreshError: logout events for 403 and 302, and toasts by text, with "time"
 * tested before "Not Found". It logs "Canceled" instead of ignoring it. After the message is
 * handled, it marks the adapter's load-more as failed and stops the refresh spinner, so neither
 * indicator stays stuck.
 */
package com.qualeza.latte;

import android.text.TextUtils;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.net.callback.IError;
import com.qualeza.latte.util.log.LatteLogger;
import com.hjq.toast.ToastUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class GlobleRefreshRecyclerError implements IError {

    /**
     * Both references are weak so a pending request does not keep the list or its layout
     * reachable; each reset below is skipped once its object is collected.
     */
    private WeakReference<BaseQuickAdapter> mAdapter;
    private WeakReference<SwipeRefreshLayout> mRefreshLayout;

    public GlobleRefreshRecyclerError(BaseQuickAdapter adapter, SwipeRefreshLayout refreshLayout) {
        mAdapter = new WeakReference<>(adapter);
        mRefreshLayout = new WeakReference<>(refreshLayout);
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
            // Only a message exactly equal to "Canceled" is logged; one that merely contains it
            // falls through to later tests.
            LatteLogger.d("dev canceld");
        } else if (!TextUtils.isEmpty(msg) && (msg.contains("UnknownHostException") || msg.contains("Unable to resolve host") || msg.contains("connect") || msg.contains("only-if-cached"))) {
            ToastUtils.show("请检查网络");
        } else if (!TextUtils.isEmpty(msg) && msg.contains("time")) {
            ToastUtils.show("网络超时，请重试");
        } else if (!TextUtils.isEmpty(msg) && msg.contains("Not Found")) {
            // not found errors are ignored
        } else {
            ToastUtils.show(msg);
        }

        // Runs after every branch, logout ones included, so a failed page always resets load-more.
        if (mAdapter.get() != null) {
            mAdapter.get().loadMoreFail();
        }

        // Unlike GlobleRefreshError, the spinner stops only after the event or toast, and only
        // while it is still refreshing.
        if (mRefreshLayout.get() != null && mRefreshLayout.get().isRefreshing()) {
            mRefreshLayout.get().setRefreshing(false);
        }
    }
}
