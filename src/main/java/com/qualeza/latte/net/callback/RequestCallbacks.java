/*
 * Turns the outcome of a Retrofit string call into calls on the optional success, error and
 * request-end listeners given to the constructor. A successful HTTP response is parsed as a JSON
 * object, and its "code" field decides between success and error. A failed HTTP status or a
 * transport failure goes to the error listener. Both paths end in onRequestFinish, which, only
 * when a loader style was given, schedules the shared request parameters and headers to be cleared
 * and the loader dismissed after the configured delay.
 */
package com.qualeza.latte.net.callback;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualeza.latte.app.ConfigKeys;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.net.RestCreator;
import com.qualeza.latte.ui.loader.LatteLoader;
import com.qualeza.latte.ui.loader.LoaderStyle;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 处理请求回调逻辑
 */
public final class RequestCallbacks implements Callback<String> {

    private static final Handler HANDLER = Latte.getHandler();

    //请求，成功，失败，类型
    private final IRequest REQUEST;
    private final ISuccess SUCCESS;
    private final IFailure FAILURE;
    private final IError ERROR;
    private final LoaderStyle LOADER_STYLE;

    public RequestCallbacks(IRequest request, ISuccess success, IFailure failure, IError error, LoaderStyle loaderStyle) {
        this.REQUEST = request;
        this.SUCCESS = success;
        this.FAILURE = failure;
        this.ERROR = error;
        this.LOADER_STYLE = loaderStyle;
    }

    @Override
    public void onResponse(final Call<String> call, final Response<String> response) {
        LatteLoader.newInstace().stopLoading();
        if (response.isSuccessful()) {
            // With no success listener the body is never parsed, so a non-zero code is not
            // reported to the error listener either.
            if (call.isExecuted() && SUCCESS != null) {
                String res = response.body();
                boolean success = false;
                try {
                    JSONObject jsonObject = JSON.parseObject(res);
                    int code = jsonObject.getIntValue("code");
                    // Example: body {"code":3,"message":"bad"} leads to ERROR.onError(3, "bad");
                    // only code 0 reaches the success listener.
                    if (code == 0) {
                        success = true;
                    } else {
                        if (ERROR != null) {
                            ERROR.onError(code, jsonObject.getString("message"));
                        }
                    }
                } catch (Exception e) {
                    // A body that fails to parse is reported with the HTTP status code and the raw
                    // body text, e.g. onError(200, body).
                    e.printStackTrace();
                    if (ERROR != null) {
                        ERROR.onError(response.code(), res);
                    }
                }
                if (success) {
                    // An exception thrown by the success callback is logged, not reported as an
                    // error.
                    try {
                        SUCCESS.onSuccess(res);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (ERROR != null) {
                ERROR.onError(response.code(), response.message());
            }
        }
        onRequestFinish();
    }

    @Override
    public void onFailure(final Call<String> call, final Throwable t) {
        if (ERROR != null) {
            // The error code passed here is the throwable's hash code, not an HTTP status.
            ERROR.onError(t.hashCode(), t.getMessage());
        }
        if (REQUEST != null) {
            REQUEST.onRequestEnd();
        }
        onRequestFinish();
    }

    private void onRequestFinish() {

        // Read before the style check, so the delay setting is looked up on every finish even when
        // nothing is posted.
        final long delayed = (long) Latte.getConfiguration(ConfigKeys.LOADER_DELAYED);
        if (LOADER_STYLE != null) {
            HANDLER.postDelayed(new RequestFinishRunnable(), delayed);
        }
    }

    private static class RequestFinishRunnable implements Runnable {
        @Override
        public void run() {
            // Clears the request parameters and headers held by RestCreator, so the next request
            // starts from empty maps.
            RestCreator.getParams().clear();
            RestCreator.getHeaders().clear();
            LatteLoader.newInstace().stopLoading();
        }
    }
}
