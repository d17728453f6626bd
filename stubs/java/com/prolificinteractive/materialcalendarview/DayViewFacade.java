/*
 * Stand-in for material-calendarview 2.x's DayViewFacade (with the setHideText addition the app's
 * decorators call), which no registry serves: collects what the decorators that match a day ask
 * for. MaterialCalendarView then draws the background drawable behind the day and, with hide
 * text, makes its number transparent.
 */
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

public final class DayViewFacade {
    private Drawable mBackgroundDrawable;
    private boolean mHideText;

    DayViewFacade() {
    }

    public void setBackgroundDrawable(Drawable drawable) {
        mBackgroundDrawable = drawable;
    }

    public void setHideText(boolean hideText) {
        mHideText = hideText;
    }

    Drawable getBackgroundDrawable() {
        return mBackgroundDrawable;
    }

    boolean isHideText() {
        return mHideText;
    }
}
