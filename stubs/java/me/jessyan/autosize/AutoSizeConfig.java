/*
 * Stand-in for AndroidAutoSize (me.jessyan.autosize), which no registry serves.
 * The config the launch task sets: the units to rescale (getUnitsManager()) and the design width,
 * read in init from the manifest <meta-data android:name="design_width_in_dp"> (750, the app's
 * design width, when absent). init also adapts the application's resources and every activity as
 * it is created, started and resumed; an Activity or androidx Fragment that implements
 * CustomAdapt gets its own design size while it is created or resumed.
 */
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import me.jessyan.autosize.internal.CustomAdapt;
import me.jessyan.autosize.unit.UnitsManager;

/**
 * Holds the process-wide units and design width, and on init rescales the application's resources
 * and hooks activity and fragment lifecycles so that each screen is rescaled again.
 */
public final class AutoSizeConfig {

    public static final String KEY_DESIGN_WIDTH_IN_DP = "design_width_in_dp";
    private static final float DEFAULT_DESIGN_WIDTH = 750f;

    private static volatile AutoSizeConfig sInstance;

    private final UnitsManager mUnitsManager = new UnitsManager();
    private volatile float mDesignWidthInDp = DEFAULT_DESIGN_WIDTH;
    private Application mApplication;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        if (sInstance == null) {
            synchronized (AutoSizeConfig.class) {
                if (sInstance == null) {
                    sInstance = new AutoSizeConfig();
                }
            }
        }
        return sInstance;
    }

    public AutoSizeConfig init(Application application) {
        // a later Application of the same process (each Robolectric test starts one) is set up too
        if (mApplication == application) {
            return this;
        }
        mApplication = application;
        readDesignWidth(application);
        AutoSizeCompat.autoConvertDensityOfGlobal(application.getResources());
        application.registerActivityLifecycleCallbacks(new ActivityCallbacks());
        return this;
    }

    public UnitsManager getUnitsManager() {
        return mUnitsManager;
    }

    public float getDesignWidthInDp() {
        return mDesignWidthInDp;
    }

    private void readDesignWidth(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // With no design_width_in_dp meta-data, or a value that is not a positive number, the
            // width stays 750, whereas the library rejects a missing design width with an
            // exception during init.
            if (info.metaData != null && info.metaData.containsKey(KEY_DESIGN_WIDTH_IN_DP)) {
                float width = Float.parseFloat(String.valueOf(info.metaData.get(KEY_DESIGN_WIDTH_IN_DP)));
                if (width > 0) {
                    mDesignWidthInDp = width;
                }
            }
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            // Keeps the default design width.
        }
    }

    static void adapt(Activity activity) {
        if (activity instanceof CustomAdapt) {
            CustomAdapt adapt = (CustomAdapt) activity;
            AutoSizeCompat.autoConvertDensity(activity.getResources(), adapt.getSizeInDp(), adapt.isBaseOnWidth());
        } else {
            AutoSizeCompat.autoConvertDensityOfGlobal(activity.getResources());
        }
    }

    private static final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

        private final FragmentCallbacks mFragmentCallbacks = new FragmentCallbacks();

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            adapt(activity);
            if (activity instanceof FragmentActivity) {
                ((FragmentActivity) activity).getSupportFragmentManager()
                        .registerFragmentLifecycleCallbacks(mFragmentCallbacks, true);
            }
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            adapt(activity);
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            adapt(activity);
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    }

    private static final class FragmentCallbacks extends FragmentManager.FragmentLifecycleCallbacks {

        @Override
        public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
            adaptFragment(f);
        }

        @Override
        public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            adaptFragment(f);
        }

        @Override
        public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
            // Back to the host's own size once a custom-sized fragment leaves the screen.
            if (f instanceof CustomAdapt && f.getActivity() != null) {
                adapt(f.getActivity());
            }
        }

        private void adaptFragment(Fragment f) {
            if (f instanceof CustomAdapt && f.getActivity() != null) {
                CustomAdapt adapt = (CustomAdapt) f;
                AutoSizeCompat.autoConvertDensity(f.getActivity().getResources(), adapt.getSizeInDp(), adapt.isBaseOnWidth());
            }
        }
    }
}
