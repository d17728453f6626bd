package com.qualeza.latte.ec.icon;

import com.joanzapata.iconify.Icon;

/**
 * The app's own icon glyphs, written "{icon-xxx}" in texts; each key names its code point in
 * iconfont.ttf.
 */
public enum EcIcons implements Icon {
    icon_61b('\ue61b'),
    icon_61c('\ue61c'),
    icon_645('\ue645'),
    icon_646('\ue646'),
    icon_647('\ue647'),
    icon_648('\ue648'),
    icon_651('\ue651'),
    icon_arrow_right('\u203a');

    private final char character;

    EcIcons(char character) {
        this.character = character;
    }

    @Override
    public String key() {
        return name().replace('_', '-');
    }

    @Override
    public char character() {
        return character;
    }
}
