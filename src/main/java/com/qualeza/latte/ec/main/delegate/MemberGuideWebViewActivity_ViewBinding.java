/*
 * Connects MemberGuideWebViewActivity to its layout. The constructor finds each required view by
 * id, casts it and stores it in the activity's fields, and wires the back icon to onBackClick.
 * unbind reverses this by nulling the fields and detaching the click listener, and it may run only
 * once.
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

public class MemberGuideWebViewActivity_ViewBinding implements Unbinder {
  private MemberGuideWebViewActivity target;

  /**
   * Keeps the back icon view so unbind can remove its click listener.
   */
  private View view2131427624;

  public MemberGuideWebViewActivity_ViewBinding(MemberGuideWebViewActivity target) {
    // Uses the window's decor view as the search root, so the activity's content must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public MemberGuideWebViewActivity_ViewBinding(final MemberGuideWebViewActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.iconBack, "field 'mIconBack' and method 'onBackClick'");
    target.mIconBack = Utils.castView(view, R.id.iconBack, "field 'mIconBack'", IconTextView.class);
    view2131427624 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls onBackClick once.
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
    MemberGuideWebViewActivity target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mIconBack = null;
    target.mLayoutToolbar = null;
    target.mToolbar = null;
    target.mLayout = null;

    view2131427624.setOnClickListener(null);
    view2131427624 = null;
  }
}
