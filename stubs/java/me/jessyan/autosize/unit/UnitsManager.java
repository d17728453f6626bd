/*
 * Stand-in for AndroidAutoSize (me.jessyan.autosize), which no registry serves.
 * Which units AutoSizeCompat rescales: dp (DisplayMetrics.density), sp (scaledDensity) and one
 * sub-unit (xdpi). Set from the launch task through AutoSizeConfig.getInstance().getUnitsManager().
 */
package me.jessyan.autosize.unit;

public class UnitsManager {

    private volatile boolean supportDP = true;
    private volatile boolean supportSP = true;
    private volatile Subunits supportSubunits = Subunits.NONE;

    public UnitsManager setSupportDP(boolean supportDP) {
        this.supportDP = supportDP;
        return this;
    }

    public UnitsManager setSupportSP(boolean supportSP) {
        this.supportSP = supportSP;
        return this;
    }

    public UnitsManager setSupportSubunits(Subunits supportSubunits) {
        this.supportSubunits = supportSubunits == null ? Subunits.NONE : supportSubunits;
        return this;
    }

    public boolean isSupportDP() {
        return supportDP;
    }

    public boolean isSupportSP() {
        return supportSP;
    }

    public Subunits getSupportSubunits() {
        return supportSubunits;
    }
}
