/*
 * Stand-in for AndroidAutoSize (me.jessyan.autosize), which no registry serves.
 * Rescales a Resources' DisplayMetrics so the design size spans the screen: with DP on, 1dp is
 * screen/design; with SP on, 1sp follows (times the user's font scale); with a sub-unit on,
 * xdpi is set so 1pt (or 1in, 1mm) is screen/design. The app uses PT on a 750-wide design, so
 * 1pt = widthPixels / 750.
 */
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import me.jessyan.autosize.unit.Subunits;
import me.jessyan.autosize.unit.UnitsManager;

public final class AutoSizeCompat {

    private AutoSizeCompat() {
    }

    /** Adapts to the global design width (AutoSizeConfig.getDesignWidthInDp()). */
    public static void autoConvertDensityOfGlobal(Resources resources) {
        autoConvertDensity(resources, AutoSizeConfig.getInstance().getDesignWidthInDp(), true);
    }

    static void autoConvertDensity(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        if (resources == null || sizeInDp <= 0) {
            return;
        }
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int screenPx = isBaseOnWidth ? metrics.widthPixels : metrics.heightPixels;
        if (screenPx <= 0) {
            return;
        }
        float unit = screenPx / sizeInDp;
        UnitsManager units = AutoSizeConfig.getInstance().getUnitsManager();
        if (units.isSupportDP()) {
            metrics.density = unit;
            metrics.densityDpi = (int) (unit * DisplayMetrics.DENSITY_DEFAULT);
            if (units.isSupportSP()) {
                metrics.scaledDensity = unit * resources.getConfiguration().fontScale;
            }
        }
        Subunits subunits = units.getSupportSubunits();
        if (subunits == Subunits.PT) {
            metrics.xdpi = unit * 72f;
        } else if (subunits == Subunits.IN) {
            metrics.xdpi = unit;
        } else if (subunits == Subunits.MM) {
            metrics.xdpi = unit * 25.4f;
        }
    }
}
