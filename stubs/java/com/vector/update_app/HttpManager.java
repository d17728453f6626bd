/*
 * Stand-in for update_app (com.vector.update_app), which no registry serves.
 * The network the update check goes through; the app supplies it (DownHttpManager).
 * UpdateAppManager.checkNewApp calls asyncGet, or asyncPost when setPost(true), and handles the
 * Callback on the main thread whatever thread the implementation answers on.
 */
package com.vector.update_app;

import java.util.Map;

public interface HttpManager {

    void asyncGet(String url, Map<String, String> params, Callback callBack);

    void asyncPost(String url, Map<String, String> params, Callback callBack);

    interface Callback {
        /** The response body. */
        void onResponse(String result);

        void onError(String error);
    }
}
