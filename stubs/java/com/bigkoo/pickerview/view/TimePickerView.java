/*
 * Stand-in for Android-PickerView's TimePickerView, which no registry serves: a picker dialog
 * with one wheel per unit the type turns on (year 1900-2100, month, day, hour, minute, second),
 * starting at the current time. The day wheel follows the month's length. Labels show beside the
 * wheels (isCenterLabel) or after every value. Confirm passes the chosen time to the
 * OnTimeSelectListener; units without a wheel keep the current time's value.
 */
package com.bigkoo.pickerview.view;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private final NumberPicker[] mUnitWheels = new NumberPicker[6];
    private final Calendar mDate = Calendar.getInstance();

    public TimePickerView(PickerOptions options) {
        super(options);
        int[][] ranges = {{START_YEAR, END_YEAR}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int unit = 0; unit < 6; unit++) {
            if (options.type == null || unit >= options.type.length || !options.type[unit]) {
                continue;
            }
            NumberPicker wheel = newWheel();
            wheel.setMinValue(ranges[unit][0]);
            wheel.setMaxValue(ranges[unit][1]);
            final String label = options.labels != null && unit < options.labels.length && options.labels[unit] != null
                    ? options.labels[unit] : "";
            if (!options.isCenterLabel && !label.isEmpty()) {
                wheel.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return value + label;
                    }
                });
            }
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    updateDayRange();
                }
            });
            mUnitWheels[unit] = wheel;
            mWheels.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (options.isCenterLabel && !label.isEmpty()) {
                mWheels.addView(newLabel(label));
            }
        }
    }

    @Override
    void beforeShow() {
        // Opens on the current time until a time is confirmed.
        Calendar now = mDate;
        int[] values = {now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND)};
        for (int unit = 0; unit < 6; unit++) {
            if (mUnitWheels[unit] != null && unit != 2) {
                mUnitWheels[unit].setValue(values[unit]);
            }
        }
        updateDayRange();
        if (mUnitWheels[2] != null) {
            mUnitWheels[2].setValue(Math.min(values[2], mUnitWheels[2].getMaxValue()));
        }
    }

    private void updateDayRange() {
        NumberPicker dayWheel = mUnitWheels[2];
        if (dayWheel == null) {
            return;
        }
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(Calendar.YEAR, value(0, mDate.get(Calendar.YEAR)));
        month.set(Calendar.MONTH, value(1, mDate.get(Calendar.MONTH) + 1) - 1);
        dayWheel.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private int value(int unit, int fallback) {
        return mUnitWheels[unit] != null ? mUnitWheels[unit].getValue() : fallback;
    }

    @Override
    void returnData() {
        Calendar chosen = Calendar.getInstance();
        chosen.setTimeInMillis(mDate.getTimeInMillis());
        chosen.set(Calendar.MILLISECOND, 0);
        chosen.set(Calendar.DAY_OF_MONTH, 1);
        chosen.set(Calendar.YEAR, value(0, mDate.get(Calendar.YEAR)));
        chosen.set(Calendar.MONTH, value(1, mDate.get(Calendar.MONTH) + 1) - 1);
        chosen.set(Calendar.DAY_OF_MONTH, Math.min(value(2, mDate.get(Calendar.DAY_OF_MONTH)),
                chosen.getActualMaximum(Calendar.DAY_OF_MONTH)));
        chosen.set(Calendar.HOUR_OF_DAY, value(3, mDate.get(Calendar.HOUR_OF_DAY)));
        chosen.set(Calendar.MINUTE, value(4, mDate.get(Calendar.MINUTE)));
        chosen.set(Calendar.SECOND, value(5, mDate.get(Calendar.SECOND)));
        mDate.setTimeInMillis(chosen.getTimeInMillis());
        if (mOptions.timeSelectListener != null) {
            mOptions.timeSelectListener.onTimeSelect(chosen.getTime(), null);
        }
    }
}
