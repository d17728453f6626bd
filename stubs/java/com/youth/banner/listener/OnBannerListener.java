/*
 * Stand-in for youth Banner 1.4.x's OnBannerListener, which no registry serves: told the
 * position (0-based, into the images list) of the banner page that was tapped.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
