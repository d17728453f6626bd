/*
 * Stand-in for material-calendarview 2.x's CalendarDay, which no registry serves: one day, backed
 * by a threetenbp LocalDate. getMonth() is 1-based (January is 1).
 */
package com.prolificinteractive.materialcalendarview;

import androidx.annotation.NonNull;

import org.threeten.bp.LocalDate;

/**
 * Unlike the library's class, there is no getDate() or from(year, month, day) here, so the date is
 * reachable only through the getters.
 */
public final class CalendarDay {
    private final LocalDate mDate;

    private CalendarDay(LocalDate date) {
        mDate = date;
    }

    @NonNull
    public static CalendarDay today() {
        return from(LocalDate.now());
    }

    public static CalendarDay from(LocalDate date) {
        return date == null ? null : new CalendarDay(date);
    }

    public int getYear() {
        return mDate.getYear();
    }

    public int getMonth() {
        return mDate.getMonthValue();
    }

    public int getDay() {
        return mDate.getDayOfMonth();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && mDate.equals(((CalendarDay) o).mDate);
    }

    @Override
    public int hashCode() {
        return mDate.hashCode();
    }

    @Override
    public String toString() {
        return "CalendarDay{" + getYear() + "-" + getMonth() + "-" + getDay() + "}";
    }
}
