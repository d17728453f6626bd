/*
 * Stand-in for AndroidAutoSize (me.jessyan.autosize), which no registry serves.
 * CustomAdapt: an Activity or androidx Fragment implementing it is adapted to its own design size
 * (getSizeInDp, along the width or the height) instead of the global design width; see
 * AutoSizeConfig.init.
 */
package me.jessyan.autosize.internal;

public interface CustomAdapt {

    boolean isBaseOnWidth();

    float getSizeInDp();
}
