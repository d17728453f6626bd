/*
 * Points Iconify at iconfont.ttf and supplies every EcIcons constant as a glyph of that font.
 */
package com.qualeza.latte.ec.icon;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;

/**
 * Registers the app's icon font with Iconify.
 */
public class EcModule implements IconFontDescriptor {

    @Override
    public String ttfFileName() {
        return "iconfont.ttf";
    }

    @Override
    public Icon[] characters() {
        return EcIcons.values();
    }
}
