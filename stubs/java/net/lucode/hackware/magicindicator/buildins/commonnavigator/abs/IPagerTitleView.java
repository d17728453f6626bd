/*
 * Stand-in for MagicIndicator's IPagerTitleView, which no registry serves: one title of a
 * CommonNavigator. onEnter/onLeave report how far a swipe has moved onto or off the title
 * (1 at rest).
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
