/*
 * Stand-in for AndroidAutoSize (me.jessyan.autosize), which no registry serves.
 * pt2px converts design points to pixels with the context's current DisplayMetrics, so once
 * AutoSizeCompat has rescaled xdpi, 1pt is 1/750 of the screen width.
 */
package me.jessyan.autosize.utils;

import android.content.Context;
import android.util.TypedValue;

public final class AutoSizeUtils {

    private AutoSizeUtils() {
    }

    public static int pt2px(Context context, float value) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, value,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
