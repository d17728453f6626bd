/*
 * Stand-in for material-calendarview 2.x's OnDateLongClickListener, which no registry serves. The
 * app implements it but never registers one, so the stand-in calendar has no setter for it.
 */
package com.prolificinteractive.materialcalendarview;

import androidx.annotation.NonNull;

public interface OnDateLongClickListener {
    void onDateLongClick(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date);
}
