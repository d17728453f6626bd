package com.qualeza.latte.ec;

import com.qualeza.latte.util.log.LatteLogger;

/**
 * Logs how long the start took, from startRecord to endRecord.
 */
public class LaunchTimer {

    private static long sTime;

    public static void startRecord() {
        sTime = System.currentTimeMillis();
    }

    public static void endRecord() {
        LatteLogger.d("LaunchTimer", "start took " + (System.currentTimeMillis() - sTime) + " ms");
    }
}
