/*
 * Wires the order-success screen to OrderSuccessDelegate. The constructor finds each required view
 * under a root view and casts it into the delegate's field. It gives the back icon and the pay
 * button debounced listeners that call onBackClick and onPayClick. unbind then nulls those fields
 * and detaches both listeners. Binding only works once the layout is in place, and unbind may run
 * only once.
 */
package com.qualeza.latte.ec.cart.delegate;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.iwgang.countdownview.CountdownView;

import com.diabin.latte.ec.R;
import com.joanzapata.iconify.widget.IconTextView;

/**
 * Binds OrderSuccessDelegate's views and its back and pay handlers; unbind() reverses them.
 */
public class OrderSuccessDelegate_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as already cleared.
   */
  private OrderSuccessDelegate target;

  /**
   * The two clickable views are kept here, not only in the delegate, so unbind can still remove
   * their listeners after the delegate's fields are nulled.
   */
  private View mIconBackView;
  private View mBtnPayView;

  /**
   * Uses the window's decor view as the search root, so any id in the whole window can be found.
   */
  public OrderSuccessDelegate_ViewBinding(OrderSuccessDelegate target) {
    this(target, target.getWindow().getDecorView());
  }

  public OrderSuccessDelegate_ViewBinding(final OrderSuccessDelegate target, View source) {
    this.target = target;

    View view;
    // Throws an exception naming this description when the layout lacks the id, rather than
    // leaving a null field behind.
    view = Utils.findRequiredView(source, R.id.mIconBack, "field 'mIconBack' and method 'onBackClick'");
    target.mIconBack = Utils.castView(view, R.id.mIconBack, "field 'mIconBack'", IconTextView.class);
    mIconBackView = view;
    // The listener is debounced, so a quick double tap does not call onBackClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    // Each plain field is found and cast in one step; a view of a different class than the one
    // declared fails the cast with an exception.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.mTvTitle, "field 'mTvTitle'", AppCompatTextView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.mTvRight, "field 'mTvRight'", AppCompatTextView.class);
    target.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.mLayoutToolbar, "field 'mLayoutToolbar'", RelativeLayout.class);
    target.mTvNote = Utils.findRequiredViewAsType(source, R.id.mTvNote, "field 'mTvNote'", AppCompatTextView.class);
    target.mTvOrderTitle = Utils.findRequiredViewAsType(source, R.id.mTvOrderTitle, "field 'mTvOrderTitle'", AppCompatTextView.class);
    target.mTvOrderNumber = Utils.findRequiredViewAsType(source, R.id.mTvOrderNumber, "field 'mTvOrderNumber'", AppCompatTextView.class);
    target.mTvLastTime = Utils.findRequiredViewAsType(source, R.id.mTvLastTime, "field 'mTvLastTime'", AppCompatTextView.class);
    target.mCountdownView = Utils.findRequiredViewAsType(source, R.id.mCountdownView, "field 'mCountdownView'", CountdownView.class);
    target.mTvPriceTitle = Utils.findRequiredViewAsType(source, R.id.mTvPriceTitle, "field 'mTvPriceTitle'", AppCompatTextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.mTvPrice, "field 'mTvPrice'", AppCompatTextView.class);
    target.mTvPayTitle = Utils.findRequiredViewAsType(source, R.id.mTvPayTitle, "field 'mTvPayTitle'", AppCompatTextView.class);
    target.mTvPay = Utils.findRequiredViewAsType(source, R.id.mTvPay, "field 'mTvPay'", AppCompatTextView.class);
    target.mTvMethodTitle = Utils.findRequiredViewAsType(source, R.id.mTvMethodTitle, "field 'mTvMethodTitle'", AppCompatTextView.class);
    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.mRecyclerview, "field 'mRecyclerview'", RecyclerView.class);
    // Same pattern as the back icon: a delegate field, a view kept here, and a debounced listener
    // that calls onPayClick.
    view = Utils.findRequiredView(source, R.id.mBtnPay, "field 'mBtnPay' and method 'onPayClick'");
    target.mBtnPay = Utils.castView(view, R.id.mBtnPay, "field 'mBtnPay'", AppCompatButton.class);
    mBtnPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayClick();
      }
    });
    target.mLayout1 = Utils.findRequiredViewAsType(source, R.id.mLayout1, "field 'mLayout1'", LinearLayoutCompat.class);
  }

  @Override
  public void unbind() {
    OrderSuccessDelegate target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above trips on any later call.
    this.target = null;

    target.mIconBack = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.mLayoutToolbar = null;
    target.mTvNote = null;
    target.mTvOrderTitle = null;
    target.mTvOrderNumber = null;
    target.mTvLastTime = null;
    target.mCountdownView = null;
    target.mTvPriceTitle = null;
    target.mTvPrice = null;
    target.mTvPayTitle = null;
    target.mTvPay = null;
    target.mTvMethodTitle = null;
    target.mRecyclerview = null;
    target.mBtnPay = null;
    target.mLayout1 = null;

    // The listeners are removed through the kept views, because the delegate's own references were
    // just nulled.
    mIconBackView.setOnClickListener(null);
    mIconBackView = null;
    mBtnPayView.setOnClickListener(null);
    mBtnPayView = null;
  }
}
