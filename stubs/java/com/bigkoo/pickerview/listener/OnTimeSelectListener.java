/*
 * Stand-in for Android-PickerView's OnTimeSelectListener, which no registry serves: given the
 * date the user confirmed in a TimePickerView. v is null (the picker is shown without an anchor).
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
