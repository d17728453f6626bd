package com.qualeza.latte.launch;

import android.content.Context;

/**
 * One piece of start-up work, run by TaskDispatcher.
 */
public abstract class Task {

    protected Context mContext = TaskDispatcher.getContext();

    public abstract void run();
}
