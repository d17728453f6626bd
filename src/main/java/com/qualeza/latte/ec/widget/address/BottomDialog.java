package com.qualeza.latte.ec.widget.address;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;

import com.diabin.latte.ec.R;

/**
 * The address picker in a dialog at the bottom of the screen, e.g.
 * {@code new BottomDialog(context, "1")}: the string is the id of the root area whose children
 * (the provinces) are offered first. The picker's state stays between shows, so reopening it shows
 * the last choice.
 */
public class BottomDialog extends AppCompatDialog {

    private final AddressSelector mSelector;

    public BottomDialog(Context context, String rootId) {
        super(context, R.style.Widgets_BottomDialog);
        mSelector = new AddressSelector(context, rootId);
        setContentView(mSelector.getView());
        final Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void show() {
        super.show();
        mSelector.retryIfEmpty();
    }

    public void setTextSize(int sp) {
        mSelector.setTextSize(sp);
    }

    public void setTextSelectedColor(int colorRes) {
        mSelector.setTextSelectedColor(colorRes);
    }

    public void setTextUnSelectedColor(int colorRes) {
        mSelector.setTextUnSelectedColor(colorRes);
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        mSelector.setOnAddressSelectedListener(listener);
    }

    public void setDialogDismisListener(AddressSelector.OnDialogCloseListener listener) {
        mSelector.setOnDialogCloseListener(listener);
    }
}
