/*
 * Stand-in for material-calendarview 2.x's DayViewDecorator, which no registry serves: picks days
 * (shouldDecorate) and styles them through a DayViewFacade (decorate).
 */
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
