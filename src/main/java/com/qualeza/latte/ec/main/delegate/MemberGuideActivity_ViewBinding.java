/*
 * Binds MemberGuideActivity's title, toolbar, container and back-icon fields through ButterKnife,
 * wires the back icon's click to onBackClick, and reverses both in unbind. The one-argument
 * constructor searches the activity window's decor view, so every view in the window can be found;
 * the two-argument form accepts any root. unbind runs once after construction, and a second call
 * throws.
 */
package com.qualeza.latte.ec.main.delegate;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;
import com.joanzapata.iconify.widget.IconTextView;

public class MemberGuideActivity_ViewBinding implements Unbinder {
    private MemberGuideActivity target;

    /**
     * Held so unbind can remove the back icon's listener, which captures the activity.
     */
    private View iconBackView;

    public MemberGuideActivity_ViewBinding(MemberGuideActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MemberGuideActivity_ViewBinding(final MemberGuideActivity target, View source) {
        this.target = target;

        View view;
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", AppCompatTextView.class);
        // Fetched as a plain View so the same view gets both the cast field and the debouncing
        // click listener; a missing id makes the lookup throw with the quoted description.
        view = Utils.findRequiredView(source, R.id.iconBack, "field 'mIconBack' and method 'onBackClick'");
        target.mIconBack = Utils.castView(view, R.id.iconBack, "field 'mIconBack'", IconTextView.class);
        iconBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
        target.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.layoutToolbar, "field 'mLayoutToolbar'", RelativeLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mLayout = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        MemberGuideActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvTitle = null;
        target.mIconBack = null;
        target.mLayoutToolbar = null;
        target.mToolbar = null;
        target.mLayout = null;

        iconBackView.setOnClickListener(null);
        iconBackView = null;
    }
}
