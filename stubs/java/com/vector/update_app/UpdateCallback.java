/*
 * Stand-in for update_app (com.vector.update_app), which no registry serves.
 * The app's hooks into UpdateAppManager.checkNewApp, all called on the main thread:
 * onBefore, then parseJson on the answer, then hasNewApp (bean says "Yes") or noNewApp,
 * then onAfter.
 */
package com.vector.update_app;

public abstract class UpdateCallback {

    /** Turns the server's answer into a bean; null counts as no new version. */
    protected abstract UpdateAppBean parseJson(String json);

    protected abstract void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager);

    protected void onBefore() {
    }

    protected void onAfter() {
    }

    /** error: why there is nothing to offer (no newer version, or the request failed). */
    protected void noNewApp(String error) {
    }
}
