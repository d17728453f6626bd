package com.qualeza.latte.ec;

import android.content.Context;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Converts pt, the unit the layouts are designed in, to pixels for this screen.
 */
public class Pt2px {

    public static float pt2px(Context context, int pt) {
        return AutoSizeUtils.pt2px(context, pt);
    }
}
