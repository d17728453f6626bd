/*
 * Lets the bottom dialog be configured through chained setters instead of a subclass. The setters
 * store the layout, dim, outside-cancel and tag, and the overridden hooks return them to the base
 * class. create() keeps the FragmentManager for show(). Layout, dim and outside-cancel go into the
 * saved state and come back in onCreate after recreation. The view listener, tag and manager are
 * not saved, so after recreation they are back at their defaults or null.
 */
package com.qualeza.latte.ui.widget;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

/**
 * A bottom dialog built by chained calls:
 * {@code BottomDialog.create(fm).setViewListener(v -> ...).setLayoutRes(R.layout.x).setDimAmount(0.7f)
 * .setCancelOutside(true).setTag("note").show()}. The view listener binds the inflated layout each
 * time the dialog's view is made.
 */
public class BottomDialog extends BaseBottomDialog {

    /**
     * Bundle keys for the three values kept across recreation.
     */
    private static final String KEY_LAYOUT_RES = "bottom_layout_res";
    private static final String KEY_DIM = "bottom_dim";
    private static final String KEY_CANCEL_OUTSIDE = "bottom_cancel_outside";

    public interface ViewListener {
        void bindView(View v);
    }

    private FragmentManager mFragmentManager;
    @LayoutRes
    private int mLayoutRes;
    /**
     * Field initializers copy the base defaults, so a value stays at the default until its setter
     * is called; for example, dim stays 0.2 until setDimAmount.
     */
    private float mDimAmount = super.getDimAmount();
    private boolean mIsCancelOutside = super.getCancelOutside();
    private String mTag = super.getFragmentTag();
    private ViewListener mViewListener;

    /**
     * mFragmentManager is set only here, so show() needs a dialog made through this method.
     */
    public static BottomDialog create(FragmentManager manager) {
        final BottomDialog dialog = new BottomDialog();
        dialog.mFragmentManager = manager;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a first creation, and the values then come from the setters.
        if (savedInstanceState != null) {
            mLayoutRes = savedInstanceState.getInt(KEY_LAYOUT_RES);
            mDimAmount = savedInstanceState.getFloat(KEY_DIM);
            mIsCancelOutside = savedInstanceState.getBoolean(KEY_CANCEL_OUTSIDE);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Written before calling super, under the same keys that onCreate reads back.
        outState.putInt(KEY_LAYOUT_RES, mLayoutRes);
        outState.putFloat(KEY_DIM, mDimAmount);
        outState.putBoolean(KEY_CANCEL_OUTSIDE, mIsCancelOutside);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutRes() {
        // Stays 0 until setLayoutRes is called; the base onCreateView inflates whatever this
        // returns.
        return mLayoutRes;
    }

    @Override
    public void bindView(View v) {
        // With no listener, the view is shown just as it was inflated.
        if (mViewListener != null) {
            mViewListener.bindView(v);
        }
    }

    public BottomDialog setViewListener(ViewListener listener) {
        this.mViewListener = listener;
        return this;
    }

    public BottomDialog setLayoutRes(@LayoutRes int layoutRes) {
        this.mLayoutRes = layoutRes;
        return this;
    }

    public BottomDialog setDimAmount(float dim) {
        this.mDimAmount = dim;
        return this;
    }

    public BottomDialog setCancelOutside(boolean cancel) {
        this.mIsCancelOutside = cancel;
        return this;
    }

    public BottomDialog setTag(String tag) {
        this.mTag = tag;
        return this;
    }

    @Override
    public float getDimAmount() {
        return mDimAmount;
    }

    @Override
    public boolean getCancelOutside() {
        return mIsCancelOutside;
    }

    @Override
    public String getFragmentTag() {
        return mTag;
    }

    /**
     * Returns this dialog, typed as the base class, for further calls.
     */
    public BaseBottomDialog show() {
        show(mFragmentManager);
        return this;
    }
}
