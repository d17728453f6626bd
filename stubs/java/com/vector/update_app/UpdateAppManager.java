/*
 * Stand-in for update_app (com.vector.update_app), which no registry serves.
 * checkNewApp really asks the update URL through the app's HttpManager (GET, or POST after
 * setPost(true), with the given params) and drives the UpdateCallback on the main thread:
 * onBefore; then parseJson; hasNewApp when the bean's update is "Yes" and the activity is still
 * alive, else noNewApp; then onAfter. A request error goes to noNewApp.
 */
package com.vector.update_app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the library's manager, this one has no dialog or download methods such as
 * showDialogFragment, so a hasNewApp implementation gets nothing from it that shows or fetches the
 * update.
 */
public class UpdateAppManager {

    private final Activity mActivity;
    private final HttpManager mHttpManager;
    private final String mUpdateUrl;
    private final boolean mPost;
    private final Map<String, String> mParams;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private UpdateAppManager(Builder builder) {
        mActivity = builder.activity;
        mHttpManager = builder.httpManager;
        mUpdateUrl = builder.updateUrl;
        mPost = builder.post;
        mParams = builder.params == null ? new HashMap<String, String>() : builder.params;
    }

    public void checkNewApp(final UpdateCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback == null");
        }
        callback.onBefore();
        HttpManager.Callback httpCallback = new HttpManager.Callback() {
            @Override
            public void onResponse(final String result) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        handleResponse(result, callback);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.noNewApp(error);
                        callback.onAfter();
                    }
                });
            }
        };
        if (mPost) {
            mHttpManager.asyncPost(mUpdateUrl, mParams, httpCallback);
        } else {
            mHttpManager.asyncGet(mUpdateUrl, mParams, httpCallback);
        }
    }

    private void handleResponse(String result, UpdateCallback callback) {
        try {
            UpdateAppBean bean = callback.parseJson(result);
            if (bean == null || !bean.isUpdate()) {
                callback.noNewApp("没有新版本");
            } else if (mActivity.isFinishing()) {
                callback.noNewApp("页面已关闭");
            } else {
                callback.hasNewApp(bean, this);
            }
        } finally {
            callback.onAfter();
        }
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    /**
     * The library's builder also takes display and download options such as a top picture, a theme
     * colour and a target path; this one keeps only what the update check needs.
     */
    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private boolean post;
        private Map<String, String> params;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder setPost(boolean post) {
            this.post = post;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public UpdateAppManager build() {
            if (activity == null || httpManager == null || updateUrl == null) {
                throw new IllegalStateException("activity, httpManager and updateUrl must be set");
            }
            return new UpdateAppManager(this);
        }
    }
}
