/*
 * Stand-in for SmartSwipe (com.billy.android.swipe.SmartSwipeBack), which no registry serves.
 * The swipe-back gesture itself is device UI (an edge drag that slides the activity away and
 * finishes it), so this stand-in is plain: activitySlidingBack registers activity lifecycle
 * callbacks on the application and records, for each activity created from then on, whether the
 * filter enables swipe-back for it (sEnabled, weak keys). It draws and intercepts nothing.
 */
package com.billy.android.swipe;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class SmartSwipeBack {
    private static final Map<Activity, Boolean> sEnabled = Collections.synchronizedMap(new WeakHashMap<Activity, Boolean>());

    private SmartSwipeBack() {
    }

    /**
     * slidingFactor (how far the previous activity follows the swipe) has no use without the
     * gesture.
     */
    public static void activitySlidingBack(Application application, final ActivitySwipeBackFilter filter, float slidingFactor) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sEnabled.put(activity, filter == null || filter.onFilter(activity));
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                sEnabled.remove(activity);
            }
        });
    }

    /**
     * Decides per activity whether swipe-back is on.
     */
    public interface ActivitySwipeBackFilter {
        boolean onFilter(Activity activity);
    }
}
