/*
 * Stand-in for material-calendarview 2.x (com.prolificinteractive.materialcalendarview), which no
 * registry serves: a one-month calendar. It shows a top bar (month title between previous and
 * next arrows), a row of weekday names (Sunday first) and the month's days in a grid of six
 * weeks, each day a TextView whose text is its number. Every decorator is asked about every day
 * shown; a matching decorator's facade draws its drawable behind the day (as a square centred in
 * the tile, kept in the day view's mDayBackground) and can hide the number. A move to another
 * month (setCurrentDate or an arrow) rebuilds the grid, applies the decorators again and reports
 * the month's first day to the OnMonthChangedListener. In single-selection mode (the default) a
 * tap selects a day and reports it to the OnDateSelectedListener; SELECTION_MODE_NONE ignores
 * taps. Months change only through setCurrentDate and the arrows: the stand-in has no swipe
 * paging, so setPagingEnabled only records the flag.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.TextStyle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Unlike the library's view, code can neither set nor read the selection (no setSelectedDate or
 * getSelectedDate) nor set the first day of the week, so a selection comes only from a tap on a
 * day.
 */
public class MaterialCalendarView extends LinearLayout {
    public static final int SELECTION_MODE_NONE = 0;
    private static final int SELECTION_MODE_SINGLE = 1;
    private static final int WEEKS = 6;
    private static final int TILE_DP = 44;

    private final LinearLayout mTopbar;
    private final TextView mTitle;
    private final TextView[] mWeekDayViews = new TextView[7];
    private final DayView[] mDayViews = new DayView[WEEKS * 7];
    private final LocalDate[] mDayDates = new LocalDate[WEEKS * 7];
    private final List<DayViewDecorator> mDecorators = new ArrayList<>();
    private ColorStateList mDayTextColors;

    private LocalDate mCurrentMonth;
    private CalendarDay mSelectedDate;
    private int mSelectionMode = SELECTION_MODE_SINGLE;
    private boolean mPagingEnabled = true;
    private OnDateSelectedListener mOnDateSelectedListener;
    private OnMonthChangedListener mOnMonthChangedListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int tile = dp(TILE_DP);

        mTopbar = new LinearLayout(context);
        mTopbar.setOrientation(HORIZONTAL);
        mTopbar.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = arrow(context, "‹");
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonth(mCurrentMonth.minusMonths(1), true);
            }
        });
        TextView next = arrow(context, "›");
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonth(mCurrentMonth.plusMonths(1), true);
            }
        });
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTopbar.addView(previous, new LayoutParams(tile, tile));
        mTopbar.addView(mTitle, new LayoutParams(0, tile, 1f));
        mTopbar.addView(next, new LayoutParams(tile, tile));
        addView(mTopbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout weekRow = new LinearLayout(context);
        weekRow.setOrientation(HORIZONTAL);
        // The labels always start on Sunday whatever the locale, whereas the library by default
        // takes the first day of the week from the default locale, so in Monday-first locales the
        // columns differ from the library's.
        for (int i = 0; i < 7; i++) {
            TextView label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            // Sunday first.
            DayOfWeek dow = DayOfWeek.SUNDAY.plus(i);
            label.setText(dow.getDisplayName(TextStyle.SHORT, Locale.getDefault()));
            mWeekDayViews[i] = label;
            weekRow.addView(label, new LayoutParams(0, tile, 1f));
        }
        addView(weekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for (int w = 0; w < WEEKS; w++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (int d = 0; d < 7; d++) {
                final int index = w * 7 + d;
                DayView day = new DayView(context);
                day.setGravity(Gravity.CENTER);
                day.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDayClick(index);
                    }
                });
                mDayViews[index] = day;
                row.addView(day, new LayoutParams(0, tile, 1f));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mDayTextColors = mDayViews[0].getTextColors();
        showMonth(LocalDate.now(), false);
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        mOnDateSelectedListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        mOnMonthChangedListener = listener;
    }

    public void setTopbarVisible(boolean visible) {
        mTopbar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSelectionMode(int mode) {
        // Any mode other than SELECTION_MODE_NONE becomes single selection, so the library's
        // multiple and range modes behave here like single selection.
        mSelectionMode = mode == SELECTION_MODE_NONE ? SELECTION_MODE_NONE : SELECTION_MODE_SINGLE;
        if (mSelectionMode == SELECTION_MODE_NONE && mSelectedDate != null) {
            mSelectedDate = null;
            applyDecorators();
        }
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        mPagingEnabled = pagingEnabled;
    }

    public void setDateTextAppearance(int resourceId) {
        for (DayView day : mDayViews) {
            day.setTextAppearance(resourceId);
        }
        mDayTextColors = mDayViews[0].getTextColors();
        applyDecorators();
    }

    public void setHeaderTextAppearance(int resourceId) {
        mTitle.setTextAppearance(resourceId);
    }

    public void setWeekDayTextAppearance(int resourceId) {
        for (TextView label : mWeekDayViews) {
            label.setTextAppearance(resourceId);
        }
    }

    /**
     * Shows the month holding this date, reporting the change if it is another month.
     */
    public void setCurrentDate(LocalDate date) {
        if (date != null) {
            showMonth(date, true);
        }
    }

    public void addDecorators(DayViewDecorator... decorators) {
        if (decorators == null) {
            return;
        }
        for (DayViewDecorator decorator : Arrays.asList(decorators)) {
            if (decorator != null) {
                mDecorators.add(decorator);
            }
        }
        applyDecorators();
    }

    private void showMonth(LocalDate date, boolean notify) {
        LocalDate month = date.withDayOfMonth(1);
        boolean changed = mCurrentMonth == null || !mCurrentMonth.equals(month);
        mCurrentMonth = month;
        // The title is the year and the zero-padded month number joined by a hyphen, while the
        // library's default title spells out the month's name followed by the year.
        mTitle.setText(String.format(Locale.US, "%d-%02d", month.getYear(), month.getMonthValue()));

        // DayOfWeek values run Monday 1 to Sunday 7; with Sunday first, Sunday sits in column 0.
        int offset = month.getDayOfWeek().getValue() % 7;
        int length = month.lengthOfMonth();
        for (int i = 0; i < mDayViews.length; i++) {
            int dayOfMonth = i - offset + 1;
            DayView view = mDayViews[i];
            if (dayOfMonth >= 1 && dayOfMonth <= length) {
                mDayDates[i] = month.withDayOfMonth(dayOfMonth);
                view.setText(String.valueOf(dayOfMonth));
                view.setVisibility(VISIBLE);
                view.setClickable(true);
            } else {
                mDayDates[i] = null;
                view.setText("");
                view.setVisibility(INVISIBLE);
                view.setClickable(false);
            }
        }
        applyDecorators();
        if (changed && notify && mOnMonthChangedListener != null) {
            mOnMonthChangedListener.onMonthChanged(this, CalendarDay.from(month));
        }
    }

    private void applyDecorators() {
        for (int i = 0; i < mDayViews.length; i++) {
            DayView view = mDayViews[i];
            LocalDate date = mDayDates[i];
            if (date == null) {
                view.setDayBackground(null);
                continue;
            }
            CalendarDay day = CalendarDay.from(date);
            DayViewFacade facade = new DayViewFacade();
            for (DayViewDecorator decorator : mDecorators) {
                if (decorator.shouldDecorate(day)) {
                    decorator.decorate(facade);
                }
            }
            Drawable background = copy(facade.getBackgroundDrawable());
            boolean selected = day.equals(mSelectedDate);
            if (background == null && selected) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(0x33F51F19);
                background = circle;
            }
            view.setDayBackground(background);
            view.setSelected(selected);
            if (facade.isHideText()) {
                view.setTextColor(Color.TRANSPARENT);
            } else {
                view.setTextColor(mDayTextColors);
            }
        }
    }

    private void onDayClick(int index) {
        LocalDate date = mDayDates[index];
        if (date == null || mSelectionMode == SELECTION_MODE_NONE) {
            return;
        }
        CalendarDay day = CalendarDay.from(date);
        // A tap on the day already selected clears it and reports selected as false, whereas the
        // library in single mode keeps the tapped day selected and always reports true.
        boolean selected = !day.equals(mSelectedDate);
        mSelectedDate = selected ? day : null;
        applyDecorators();
        if (mOnDateSelectedListener != null) {
            mOnDateSelectedListener.onDateSelected(this, day, selected);
        }
    }

    /**
     * Each day gets its own copy, since one Drawable cannot back several views.
     */
    private Drawable copy(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Drawable.ConstantState state = drawable.getConstantState();
        return state == null ? drawable : state.newDrawable(getResources()).mutate();
    }

    /**
     * A day: its number over the decorators' drawable, drawn as a square centred in the tile.
     */
    private static final class DayView extends TextView {
        private Drawable mDayBackground;

        DayView(Context context) {
            super(context);
        }

        void setDayBackground(Drawable drawable) {
            if (mDayBackground != null) {
                mDayBackground.setCallback(null);
            }
            mDayBackground = drawable;
            if (drawable != null) {
                drawable.setCallback(this);
            }
            invalidate();
        }

        @Override
        protected boolean verifyDrawable(Drawable who) {
            return who == mDayBackground || super.verifyDrawable(who);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mDayBackground != null) {
                int size = Math.min(getWidth(), getHeight());
                int left = (getWidth() - size) / 2;
                int top = (getHeight() - size) / 2;
                mDayBackground.setBounds(left, top, left + size, top + size);
                mDayBackground.draw(canvas);
            }
            super.onDraw(canvas);
        }
    }

    private TextView arrow(Context context, String text) {
        TextView arrow = new TextView(context);
        arrow.setGravity(Gravity.CENTER);
        arrow.setText(text);
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        return arrow;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
