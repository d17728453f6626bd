/*
 * Turns a failed request's code and message into a reaction: 403 and 302 post logout events on the
 * default EventBus, and other failures are sorted by message text. The text branches lead to a
 * toast, a debug log line or the raw message. Branches are tested in order, so the first match
 * wins.
 */
package com.qualeza.latte;

import android.text.TextUtils;

import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.net.callback.IError;
import com.qualeza.latte.util.log.LatteLogger;
import com.hjq.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class GlobleError implements IError {

    private boolean isCheckLogin = true;

    /**
     * The no-argument constructor stores false, overriding the field's initial true.
     */
    public GlobleError() {
        isCheckLogin = false;
    }

    public GlobleError(boolean isCheckLogin) {
        this.isCheckLogin = isCheckLogin;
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
            LatteLogger.d("dev canceld");
        } else if (!TextUtils.isEmpty(msg) && (msg.contains("UnknownHostException") || msg.contains("Unable to resolve host") || msg.contains("connect") || msg.contains("only-if-cached"))) {
            // A message such as "connect timed out" contains "connect", so it gets this toast and
            // never reaches the later "time" branch.
            ToastUtils.show("请检查网络");
        } else if (!TextUtils.isEmpty(msg) && msg.contains("Not Found")) {
            LatteLogger.d("dev Not Found");
        } else if (!TextUtils.isEmpty(msg) && msg.contains("time")) {
            ToastUtils.show("网络超时，请重试");
        } else {
            // A null or empty message fails every text test and lands here, shown as given.
            ToastUtils.show(msg);
        }
    }
}
