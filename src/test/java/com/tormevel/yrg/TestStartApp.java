package com.tormevel.yrg;

import android.app.Application;

import com.qualeza.latte.launch.TaskDispatcher;
import com.tormevel.yrg.task.ArouterTask;
import com.tormevel.yrg.task.AutoSizeTask;
import com.tormevel.yrg.task.GetuiTask;
import com.tormevel.yrg.task.IconsTask;
import com.tormevel.yrg.task.LatteTask;

/**
 * Runs ExampleApp's launch tasks while ExampleApp itself is still out of the build (it needs
 * MainActivity); removed once ExampleApp compiles.
 */
public class TestStartApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        TaskDispatcher.init(this);
        TaskDispatcher.createInstance()
                .addTask(new LatteTask())
                .addTask(new ArouterTask())
                .addTask(new AutoSizeTask())
                .addTask(new IconsTask())
                .addTask(new GetuiTask())
                .start();
    }
}
