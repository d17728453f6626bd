/*
 * Application entry point that keeps a static reference to itself and a static list of live
 * activities. Only in the main process does it run the startup tasks through TaskDispatcher, timed
 * by LaunchTimer, and enable swipe-back for every activity except MainActivity, SignInActivity and
 * SharePlatformDelegate instances. In every process it clears StatisticManager's loading flag and
 * registers lifecycle callbacks. Those callbacks add each activity on create and remove it on
 * destroy, and static finish() relies on that list to close them all.
 */
package com.tormevel.yrg;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.billy.android.swipe.SmartSwipeBack;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.ec.LaunchTimer;
import com.qualeza.latte.ec.config.util.SystemUtil;
import com.qualeza.latte.ec.share.SharePlatformDelegate;
import com.qualeza.latte.ec.sign.SignInActivity;
import com.qualeza.latte.launch.TaskDispatcher;
import com.qualeza.latte.mannger.StatisticManager;
import com.tormevel.yrg.task.ArouterTask;
import com.tormevel.yrg.task.AutoSizeTask;
import com.tormevel.yrg.task.GetuiTask;
import com.tormevel.yrg.task.IconsTask;
import com.tormevel.yrg.task.LatteTask;

import java.util.ArrayList;
import java.util.List;

public class ExampleApp extends Application {
    private static ExampleApp mInstance;
    public static List<Activity> activities = new ArrayList<>();
    private Context mContext;

    public static ExampleApp app() {
        return mInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // app() returns null until this runs.
        mInstance = this;
        // isMainProcess reads mContext, so it must be set before that check below.
        mContext = this;

        //仅在主进程里做初始化操作
        if (isMainProcess()) {
            LaunchTimer.startRecord();
            TaskDispatcher.init(this);
            TaskDispatcher dispatcher = TaskDispatcher.createInstance();
            dispatcher.addTask(new LatteTask())
                    .addTask(new ArouterTask())
                    .addTask(new AutoSizeTask())
                    .addTask(new IconsTask())
                    .addTask(new GetuiTask())
                    .start();
            // The predicate returns true only for activities that should get sliding back.
            SmartSwipeBack.activitySlidingBack(this, activity -> !(activity instanceof MainActivity)&&
                    !(activity instanceof SignInActivity)&&
                    !(activity instanceof SharePlatformDelegate), 0);
            LaunchTimer.endRecord();
        }
        // Sits outside the process check, so every process resets the loading flag.
        StatisticManager.getInstance().setLoading(false);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.d(activity.getLocalClassName(), "onStart");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.d(activity.getLocalClassName(), "onResume");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.d(activity.getLocalClassName(), "onPause");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.d(activity.getLocalClassName(), "onStop");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.d(activity.getLocalClassName(), "onDestroyed");
                // Without this removal the static list would keep destroyed activities reachable.
                activities.remove(activity);
            }
        });
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, so this clear does not run on
        // production devices.
        Latte.clear();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Asks every tracked activity to finish; each one leaves the list later, when its
     * onActivityDestroyed fires.
     */
    public static void finish() {
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    private boolean isMainProcess() {
        return mContext.getPackageName().equals(SystemUtil.getProcessName(mContext));
    }
}
