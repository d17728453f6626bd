/*
 * Launch task that registers the FontAwesome and EcModule icon modules with Iconify, so the icon
 * keys used in layouts resolve to font glyphs.
 */
package com.tormevel.yrg.task;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.qualeza.latte.ec.icon.EcModule;
import com.qualeza.latte.launch.Task;

/**
 * Registers the icon fonts the IconTextViews use.
 */
public class IconsTask extends Task {

    @Override
    public void run() {
        Iconify.with(new FontAwesomeModule())
                .with(new EcModule());
    }
}
