/*
 * Stand-in for update_app (com.vector.update_app), which no registry serves.
 * The network the update check goes through; the app supplies it (DownHttpManager).
 * UpdateAppManager.checkNewApp calls asyncGet, or asyncPost when setPost(true), and handles the
 * Callback on the main thread whatever thread the implementation answers on. download is for
 * fetching a package file; the app's update dialog opens the store link instead.
 */
package com.vector.update_app;

import java.io.File;
import java.util.Map;

public interface HttpManager {

    void asyncGet(String url, Map<String, String> params, Callback callBack);

    void asyncPost(String url, Map<String, String> params, Callback callBack);

    /** Downloads url into path/fileName, reporting through callback. */
    void download(String url, String path, String fileName, FileCallback callback);

    interface Callback {
        /** The response body. */
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        void onBefore();

        /** progress in 0..1 of total bytes. */
        void onProgress(float progress, long total);

        void onResponse(File file);

        void onError(String error);
    }
}
