/*
 * Marks calendar days named in a list of "yyyy-MM-dd" strings by drawing a drawable as their
 * background and hiding the day number. For each day the calendar asks about, shouldDecorate
 * builds that day's string with formatDay and checks list membership; decorate then applies the
 * drawable to every matching day.
 */
package com.qualeza.latte.ec.signcalender;

import android.graphics.drawable.Drawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.ArrayList;
import java.util.List;

public class RedPackageDecorator implements DayViewDecorator {

    private Drawable redDrawable;

    private List<String> mRedDays;

    public RedPackageDecorator(Drawable drawable, List<String> redDays) {
        redDrawable = drawable;
        // A null list is replaced with an empty one, so no day matches; a non-null list is kept by
        // reference, so entries the caller adds later also match.
        if (redDays != null) {
            mRedDays = redDays;
        } else {
            mRedDays = new ArrayList<>();
        }
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Argument order is day, year, month; for year 2021, month 3, day 7 formatDay returns
        // "2021-03-07", and matching is exact string equality.
        String day2String = String.valueOf(formatDay(day.getDay(), day.getYear(), day.getMonth()));
        return mRedDays.contains(day2String);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(redDrawable);
        view.setHideText(true);
    }

    /**
     * 将更新的日期转为字符串
     *
     * @param day   日
     * @param year  年
     * @param month 月
     * @return 字符串
     */
    private String formatDay(int day, int year, int month) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(year).
                append("-");
        if (month < 10) {
            buffer.append("0");
        }
        buffer.append(month).
                append("-");

        if (day < 10) {
            buffer.append("0");
        }
        buffer.append(day);
        return buffer.toString();
    }
}
