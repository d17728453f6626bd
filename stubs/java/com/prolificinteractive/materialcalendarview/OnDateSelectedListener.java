/*
 * Stand-in for material-calendarview 2.x's OnDateSelectedListener, which no registry serves: told
 * when a tap selects or clears a day.
 */
package com.prolificinteractive.materialcalendarview;

import androidx.annotation.NonNull;

public interface OnDateSelectedListener {
    void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected);
}
