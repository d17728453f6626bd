package com.qualeza.latte.ec.config.util;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collects what a screen showed while it was open (the home page sends the set as its view-depth
 * statistic when it pauses, then clears it). Each item counts once.
 */
public class ViewShowCountUtils {

    private final Set<Object> mOpenSet = new LinkedHashSet<>();

    public Set<Object> getOpenSet() {
        return mOpenSet;
    }
}
