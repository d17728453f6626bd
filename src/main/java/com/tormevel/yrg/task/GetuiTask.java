/*
 * Launch task that initializes the push SDK's PushManager with the task's context.
 */
package com.tormevel.yrg.task;

import com.igexin.sdk.PushManager;
import com.qualeza.latte.launch.Task;

/**
 * Starts the push service.
 */
public class GetuiTask extends Task {

    @Override
    public void run() {
        PushManager.getInstance().initialize(mContext);
    }
}
