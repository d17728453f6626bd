/*
 * Turns a DialogFragment into a full-width dialog docked at the bottom of the screen. onCreate
 * applies a no-title style, and onCreateView inflates the subclass layout and hands it to
 * bindView. onStart then sizes and docks the window. The height, dim, outside-cancel and tag
 * getters are hooks with defaults that subclasses override.
 */
package com.qualeza.latte.ui.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.qualeza.latte.ui.R;

/**
 * A dialog fragment that sits at the bottom of the screen, full width: subclasses give the layout
 * and bind its views; the dim behind it and whether a tap outside closes it are theirs to choose.
 */
public abstract class BaseBottomDialog extends DialogFragment {

    /**
     * Dim amount on a 0 to 1 scale, where 0 means no dimming.
     */
    private static final float DEFAULT_DIM = 0.2f;
    private static final String TAG = "base_bottom_dialog";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Widgets_BottomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Dialog dialog = getDialog();
        if (dialog != null) {
            // Read through the getCancelOutside hook here, so an override takes effect each time
            // the view is made.
            dialog.setCanceledOnTouchOutside(getCancelOutside());
        }
        // Inflated against the container for its layout params but not attached to it; the
        // fragment attaches the returned view.
        final View v = inflater.inflate(getLayoutRes(), container, false);
        bindView(v);
        return v;
    }

    @LayoutRes
    public abstract int getLayoutRes();

    public abstract void bindView(View v);

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        final Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            // Without a window there is nothing to resize, so the defaults stay.
            return;
        }
        final WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = getDimAmount();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // A height of zero or less, such as the default -1, falls back to wrap content; a positive
        // value is taken as pixels.
        params.height = getHeight() > 0 ? getHeight() : WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    public int getHeight() {
        return -1;
    }

    public float getDimAmount() {
        return DEFAULT_DIM;
    }

    public boolean getCancelOutside() {
        return true;
    }

    public String getFragmentTag() {
        return TAG;
    }

    /**
     * Shows under getFragmentTag(), so every instance that keeps the default tag uses the same
     * tag.
     */
    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, getFragmentTag());
    }
}
