/*
 * Stand-in for MagicIndicator's IPagerIndicator, which no registry serves: the view drawn under
 * a CommonNavigator's titles. The navigator hands it each title's bounds and its text bounds
 * (both in the title row's coordinates) after every layout, then the page events.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<Rect> titleBounds, List<Rect> contentBounds);
}
