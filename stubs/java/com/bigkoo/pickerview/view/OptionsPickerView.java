/*
 * Stand-in for Android-PickerView's OptionsPickerView, which no registry serves: a picker dialog
 * with one wheel over the items given to setPicker, each shown by its toString(). It opens on
 * the last confirmed item, or on setSelectOptions' index at first. Confirm passes the chosen
 * index to the OnOptionsSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker mWheel;
    private List<T> mItems = new ArrayList<>();
    private int mSelected;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        mSelected = options.option1;
        mWheel = newWheel();
        mWheels.addView(mWheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setPicker(List<T> optionsItems) {
        mItems = optionsItems == null ? new ArrayList<T>() : optionsItems;
        refill();
    }

    private void refill() {
        int size = mItems.size();
        // displayedValues must be cleared before shrinking the range, and set after growing it.
        mWheel.setDisplayedValues(null);
        mWheel.setMinValue(0);
        mWheel.setMaxValue(Math.max(0, size - 1));
        if (size > 0) {
            String[] texts = new String[size];
            for (int i = 0; i < size; i++) {
                texts[i] = String.valueOf(mItems.get(i));
            }
            mWheel.setDisplayedValues(texts);
            mWheel.setValue(Math.min(Math.max(mSelected, 0), size - 1));
        }
        mWheel.setWrapSelectorWheel(mOptions.cyclic1);
    }

    @Override
    void beforeShow() {
        // The list may have changed in place since setPicker.
        refill();
    }

    @Override
    void returnData() {
        if (mItems.isEmpty()) {
            return;
        }
        mSelected = mWheel.getValue();
        if (mOptions.optionsSelectListener != null) {
            mOptions.optionsSelectListener.onOptionsSelect(mSelected, 0, 0, null);
        }
    }
}
