/*
 * Binds an OrderReturnDelegate's views from a root view and wires its back icon. The one-argument
 * constructor uses the activity window's decor view as the root. The two-argument constructor
 * looks up the title, back icon, toolbar, indicator, pager and confirm button by id, casts each
 * one to its field's type and stores it on the target. It also attaches a debouncing listener that
 * calls onBackClick. unbind() clears those fields and that listener, and it works only once.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;
import com.joanzapata.iconify.widget.IconTextView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class OrderReturnDelegate_ViewBinding implements Unbinder {
  private OrderReturnDelegate target;

  /**
   * Kept so that unbind() can still detach the back icon's click listener after the target's
   * mIconBack field has been set to null.
   */
  private View viewIconBack;

  @UiThread
  public OrderReturnDelegate_ViewBinding(OrderReturnDelegate target) {
    // getWindow() means the target is an activity, so every id below is searched in the whole
    // window's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderReturnDelegate_ViewBinding(final OrderReturnDelegate target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", AppCompatTextView.class);
    // Looked up untyped first because the same view both fills mIconBack and takes the click
    // listener. The message names both uses for the exception thrown when iconBack is missing.
    view = Utils.findRequiredView(source, R.id.iconBack, "field 'mIconBack' and method 'onBackClick'");
    target.mIconBack = Utils.castView(view, R.id.iconBack, "field 'mIconBack'", IconTextView.class);
    viewIconBack = view;
    // The debouncing listener drops a click that closely follows another one, so a fast double tap
    // calls onBackClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.layoutToolbar, "field 'mLayoutToolbar'", RelativeLayout.class);
    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.magicIndicator, "field 'mMagicIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager2.class);
    target.mBtnSure = Utils.findRequiredViewAsType(source, R.id.btnSure, "field 'mBtnSure'", AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderReturnDelegate target = this.target;
    // A second unbind() throws here instead of writing nulls again. Clearing this.target on the
    // next line is what makes the guard hold.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mIconBack = null;
    target.mLayoutToolbar = null;
    target.mMagicIndicator = null;
    target.mViewPager = null;
    target.mBtnSure = null;

    // viewIconBack is non-null here because the constructor always sets it. Removing the listener
    // releases the anonymous class, which holds the target.
    viewIconBack.setOnClickListener(null);
    viewIconBack = null;
  }
}
