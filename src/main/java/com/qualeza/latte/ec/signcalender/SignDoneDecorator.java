/*
 * Marks calendar days that appear in a list of date strings by drawing a given background and
 * hiding the day number. The calendar asks shouldDecorate for each day, and decorate applies the
 * drawable to the days that match.
 */
package com.qualeza.latte.ec.signcalender;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.ArrayList;
import java.util.List;

//签到更新装饰器
public class SignDoneDecorator implements DayViewDecorator {

    private final Drawable signDrawable;
    /**
     * Date strings in year-month-day form with two-digit month and day; a null list becomes empty,
     * so no day is marked.
     */
    private List<String> mSelectDays;


    public SignDoneDecorator(Drawable signDrawable, List<String> selectDays) {
        this.signDrawable = signDrawable;
        if (selectDays != null) {
            mSelectDays = selectDays;
        } else {
            mSelectDays = new ArrayList<>();
        }

    }

    /*
    把日期加入到装饰器中
     */
    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // The day is rebuilt as a string in the same form as the list entries, so matching is by
        // exact text.
        String formatDay = formatDay(day.getDay(), day.getYear(), day.getMonth());
        String dayStr = String.valueOf(formatDay);
        if (mSelectDays.contains(dayStr)) {
            Log.d("hjb", "formatDay: " + formatDay + "dayStr = " + dayStr);
            return true;
        }

        return false;
    }

    private String formatDay(int day, int year, int month) {
        final StringBuffer sb = new StringBuffer();
        sb.append(year);
        sb.append("-");

        // A month or day below 10 gets a leading zero, so year Y, month 3, day 7 becomes Y-03-07.
        if (month < 10) {
            sb.append("0");
        }
        sb.append(month);
        sb.append("-");

        if (day < 10) {
            sb.append("0");
        }

        sb.append(day);
        return sb.toString();

    }

    @Override
    public void decorate(DayViewFacade view) {

        //给这一天设置icon
        view.setBackgroundDrawable(signDrawable);
        // Hiding the text leaves only the drawable visible on marked days.
        view.setHideText(true);
    }
}
