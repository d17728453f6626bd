/*
 * Stand-in for Android-PickerView's OnOptionsSelectListener, which no registry serves: given the
 * index the user confirmed in an OptionsPickerView (options2 and options3 are 0, there being one
 * wheel). v is null (the picker is shown without an anchor).
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
