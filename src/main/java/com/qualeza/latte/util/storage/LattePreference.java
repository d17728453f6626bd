/*
 * Reads and writes one private preferences file, "latte_profile", opened through the application
 * context. Writes use apply(), which saves to disk in the background.
 */
package com.qualeza.latte.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.qualeza.latte.app.Latte;

/**
 * The app's key-value store.
 */
public final class LattePreference {

    private static SharedPreferences getAppPreference() {
        return Latte.getApplicationContext().getSharedPreferences("latte_profile", Context.MODE_PRIVATE);
    }

    public static void setAppFlag(String key, boolean flag) {
        getAppPreference().edit().putBoolean(key, flag).apply();
    }

    public static boolean getAppFlag(String key) {
        // A key that was never set reads as false.
        return getAppPreference().getBoolean(key, false);
    }

    public static void addCustomAppProfile(String key, String val) {
        getAppPreference().edit().putString(key, val).apply();
    }

    public static String getCustomAppProfile(String key) {
        // A key that was never set reads as "" rather than null.
        return getAppPreference().getString(key, "");
    }
}
