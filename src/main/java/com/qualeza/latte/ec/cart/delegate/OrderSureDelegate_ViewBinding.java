/*
 * Binds the order-confirmation delegate's views and click handlers. The constructor looks up each
 * view id under a root view, stores the results in the delegate's fields, and attaches debounced
 * click listeners that call the delegate's handler methods. unbind reverses this: it clears the
 * delegate's fields, then detaches the listeners through view references held in this object. A
 * binding can be unbound only once.
 */
package com.qualeza.latte.ec.cart.delegate;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;

public class OrderSureDelegate_ViewBinding implements Unbinder {
  /**
   * Holds the delegate between binding and unbinding. unbind sets it to null, and that is how a
   * second unbind call is detected.
   */
  private OrderSureDelegate target;

  /**
   * These references are kept only for the five views that get click listeners, so unbind can
   * detach those listeners. Views bound only as fields need no such reference here.
   */
  private View tvNoAddressView;
  private View tvSubmitView;
  private View tvExchangeView;
  private View viewAddressView;
  private View iconBackView;

  public OrderSureDelegate_ViewBinding(OrderSureDelegate target) {
    // Uses the window's decor view as the search root, so every id is looked up across the whole
    // window content. The delegate's content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public OrderSureDelegate_ViewBinding(final OrderSureDelegate target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception whose message uses the given description when the
    // id is missing under source, so the layout and the delegate's fields must stay in step.
    target.mLayoutToolbar = Utils.findRequiredView(source, R.id.layoutToolbar, "field 'mLayoutToolbar'");
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.tvNoAddress, "field 'mTvNoAddress' and method 'onNoAddressClick'");
    // castView checks the found view against TextView. tvNoAddress is the one field here typed as
    // a plain TextView rather than AppCompatTextView.
    target.mTvNoAddress = Utils.castView(view, R.id.tvNoAddress, "field 'mTvNoAddress'", TextView.class);
    tvNoAddressView = view;
    // ButterKnife's debouncing listener ignores clicks until the main thread has re-enabled it, so
    // a rapid double tap reaches onNoAddressClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoAddressClick();
      }
    });
    target.mLayoutAddress = Utils.findRequiredView(source, R.id.layoutAddress, "field 'mLayoutAddress'");
    target.mTvPeopleInfo = Utils.findRequiredViewAsType(source, R.id.tvPeopleInfo, "field 'mTvPeopleInfo'", AppCompatTextView.class);
    target.mTvDefalt = Utils.findRequiredViewAsType(source, R.id.tvDefalt, "field 'mTvDefalt'", AppCompatTextView.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'mTvAddress'", AppCompatTextView.class);
    target.mLayoutGoodInfo = Utils.findRequiredViewAsType(source, R.id.layoutGoodInfo, "field 'mLayoutGoodInfo'", LinearLayoutCompat.class);
    target.mTvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tvTotalPrice, "field 'mTvTotalPrice'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.tvSubmit, "field 'mTvSubmit' and method 'onSubmitClick'");
    target.mTvSubmit = Utils.castView(view, R.id.tvSubmit, "field 'mTvSubmit'", AppCompatTextView.class);
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
    target.mLayoutBottom = Utils.findRequiredViewAsType(source, R.id.layoutBottom, "field 'mLayoutBottom'", LinearLayoutCompat.class);
    view = Utils.findRequiredView(source, R.id.tvExchange, "field 'mTvExchange' and method 'onExchangeClick'");
    target.mTvExchange = Utils.castView(view, R.id.tvExchange, "field 'mTvExchange'", AppCompatTextView.class);
    tvExchangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExchangeClick();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // viewAddress and iconBack are bound only for their click methods. The delegate has no fields
    // for them, so unbind nulls nothing on the target for these two.
    view = Utils.findRequiredView(source, R.id.viewAddress, "method 'onAddressClick'");
    viewAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddressClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iconBack, "method 'onBackClick'");
    iconBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    OrderSureDelegate target = this.target;
    // Clearing target first makes a repeated unbind throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutToolbar = null;
    target.mTvTitle = null;
    target.mTvNoAddress = null;
    target.mLayoutAddress = null;
    target.mTvPeopleInfo = null;
    target.mTvDefalt = null;
    target.mTvAddress = null;
    target.mLayoutGoodInfo = null;
    target.mTvTotalPrice = null;
    target.mTvSubmit = null;
    target.mLayoutBottom = null;
    target.mTvExchange = null;
    target.mRecyclerView = null;

    // The listeners are detached through the retained view references because the target's fields
    // were just nulled. Dropping the anonymous listeners also stops the views from holding the
    // delegate.
    tvNoAddressView.setOnClickListener(null);
    tvNoAddressView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
    tvExchangeView.setOnClickListener(null);
    tvExchangeView = null;
    viewAddressView.setOnClickListener(null);
    viewAddressView = null;
    iconBackView.setOnClickListener(null);
    iconBackView = null;
  }
}
