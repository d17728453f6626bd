/*
 * Wrapper that exposes only receiver registration and forwards it to androidx's local broadcast
 * manager.
 */
package com.tormevel.yrg.push.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * The in-app broadcasts push messages arrive on; androidx's LocalBroadcastManager does the work.
 */
public final class LocalBroadcastManager {

    private final androidx.localbroadcastmanager.content.LocalBroadcastManager mManager;

    private LocalBroadcastManager(Context context) {
        mManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context);
    }

    /**
     * A new wrapper on each call is harmless, because the androidx manager it wraps is one shared
     * instance per process.
     */
    public static LocalBroadcastManager getInstance(Context context) {
        return new LocalBroadcastManager(context);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        mManager.registerReceiver(receiver, filter);
    }
}
