/*
 * Finds the current process's name by matching this process's pid against the running app
 * processes that ActivityManager reports.
 */
package com.qualeza.latte.ec.config.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * Facts about the running process.
 */
public class SystemUtil {

    public static String getProcessName(Context context) {
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // Null when the service or its process list is unavailable, or when no entry matches.
        return null;
    }
}
