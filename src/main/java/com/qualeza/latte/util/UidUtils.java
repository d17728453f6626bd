package com.qualeza.latte.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.UUID;

/**
 * Device facts sent with a login.
 */
public final class UidUtils {

    /**
     * An id made from the build's fields, the same on every start of the same device.
     */
    public static String getUniquePsuedoID() {
        String devIdShort = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + Build.DEVICE.length() % 10 + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        return new UUID(devIdShort.hashCode(), Build.FINGERPRINT.hashCode()).toString();
    }

    public static String getDeveiceBrand() {
        return Build.BRAND;
    }

    public static boolean isTabletDevice(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
