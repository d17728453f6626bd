/*
 * Stand-in for youth Banner 1.4.x's BackgroundToForegroundTransformer, which no registry serves:
 * a page transformer where the page being left stays in place, shrinking and fading into the
 * background, while the next page slides in over it.
 */
package com.youth.banner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class BackgroundToForegroundTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float width = page.getWidth();
        page.setPivotX(width / 2f);
        page.setPivotY(page.getHeight() / 2f);
        if (position < -1f || position > 1f) {
            page.setAlpha(0f);
            return;
        }
        if (position <= 0f) {
            // Leaving (or current): hold it in place and shrink it towards 80%.
            float scale = 1f + 0.2f * position;
            page.setTranslationX(-width * position);
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(1f + position);
        } else {
            // Entering: slides in on top at full size.
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
            page.setAlpha(1f);
        }
    }
}
