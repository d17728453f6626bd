/*
 * Stand-in for the Getui push SDK (com.igexin.sdk.PushManager), which no registry serves.
 * Push is an outside service, so this is plain: no connection is made and no message ever
 * arrives. It only records which alias is bound, so that unbinding clears only that one.
 */
package com.igexin.sdk;

import android.content.Context;
import android.text.TextUtils;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private String boundAlias;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Nothing to start: there is no push service behind this stand-in. */
    public void initialize(Context context) {
    }

    /** Records the alias. Returns false for an empty alias, which is not bound. */
    public synchronized boolean bindAlias(Context context, String alias) {
        if (TextUtils.isEmpty(alias)) {
            return false;
        }
        boundAlias = alias;
        return true;
    }

    /** Clears the alias when it is the bound one. isSelf: only this device's binding is removed. */
    public synchronized boolean unBindAlias(Context context, String alias, boolean isSelf) {
        if (TextUtils.isEmpty(alias) || !alias.equals(boundAlias)) {
            return false;
        }
        boundAlias = null;
        return true;
    }
}
