package com.tormevel.yrg.task;

import android.app.Application;

import com.qualeza.latte.launch.Task;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.unit.Subunits;

/**
 * The layouts are sized in pt on a 750-wide design.
 */
public class AutoSizeTask extends Task {

    @Override
    public void run() {
        AutoSizeConfig.getInstance().init((Application) mContext).getUnitsManager()
                .setSupportDP(false)
                .setSupportSP(false)
                .setSupportSubunits(Subunits.PT);
    }
}
