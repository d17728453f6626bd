/*
 * Debug-level logging. String.valueOf turns a null message into the text "null" rather than
 * handing null to Log.
 */
package com.qualeza.latte.util.log;

import android.util.Log;

/**
 * Debug logging under one tag.
 */
public final class LatteLogger {

    private static final String TAG = "Latte";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void d(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }
}
