package com.qualeza.latte.launch;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the start-up tasks on the main thread, one after the other in the order they were added,
 * so a task may rely on those before it.
 */
public class TaskDispatcher {

    private static Context sContext;
    private final List<Task> mTasks = new ArrayList<>();

    private TaskDispatcher() {
    }

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static TaskDispatcher createInstance() {
        return new TaskDispatcher();
    }

    public TaskDispatcher addTask(Task task) {
        mTasks.add(task);
        return this;
    }

    public void start() {
        for (Task task : mTasks) {
            task.run();
        }
        mTasks.clear();
    }
}
