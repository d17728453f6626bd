/*
 * Stand-in for material-calendarview 2.x's OnMonthChangedListener, which no registry serves: told
 * the first day of the month the calendar moves to.
 */
package com.prolificinteractive.materialcalendarview;

import androidx.annotation.NonNull;

public interface OnMonthChangedListener {
    void onMonthChanged(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date);
}
