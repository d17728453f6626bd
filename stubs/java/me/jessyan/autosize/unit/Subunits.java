/*
 * Stand-in for AndroidAutoSize (me.jessyan.autosize), which no registry serves.
 * The sub-unit that is rescaled to the design size: PT, IN or MM (all go through
 * DisplayMetrics.xdpi), or NONE.
 */
package me.jessyan.autosize.unit;

public enum Subunits {
    NONE,
    PT,
    IN,
    MM
}
