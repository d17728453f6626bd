/*
 * Attaches OrderReturnApplyDelegate's eleven views to the layout and routes six of them to its
 * click methods. The back icon goes to onBackClick, the three type texts go to onTypeRefundClick,
 * onTypeReturnClick and onTypeExchangeClick, the reason text goes to onReasonClick, and the button
 * goes to onSubmitClick. unbind reverses this: it nulls the delegate's fields and then removes
 * each stored listener.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;
import com.joanzapata.iconify.widget.IconTextView;

public class OrderReturnApplyDelegate_ViewBinding implements Unbinder {
  private OrderReturnApplyDelegate target;

  /**
   * Each of these six fields keeps one clickable view, so that unbind can still reach it after the
   * delegate's field for that view has been set to null.
   */
  private View viewIconBack;

  private View viewTvTypeRefund;

  private View viewTvTypeReturn;

  private View viewTvTypeExchange;

  private View viewTvReason;

  private View viewBtnSubmit;

  @UiThread
  public OrderReturnApplyDelegate_ViewBinding(OrderReturnApplyDelegate target) {
    // The one-argument form searches from the window's decor view, which requires the content view
    // to be set already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderReturnApplyDelegate_ViewBinding(final OrderReturnApplyDelegate target, View source) {
    this.target = target;

    View view;
    // onBindView passes this view to setStatusBarHeight and sets the text of mTvTitle, so both
    // fields must be filled by this constructor before those calls run.
    target.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.layoutToolbar, "field 'mLayoutToolbar'", RelativeLayout.class);
    // If iconBack is missing, the description string becomes the error text. castView then fails
    // if the view is not an IconTextView.
    view = Utils.findRequiredView(source, R.id.iconBack, "field 'mIconBack' and method 'onBackClick'");
    target.mIconBack = Utils.castView(view, R.id.iconBack, "field 'mIconBack'", IconTextView.class);
    viewIconBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", AppCompatTextView.class);
    target.mTvOrderSn = Utils.findRequiredViewAsType(source, R.id.tvOrderSn, "field 'mTvOrderSn'", AppCompatTextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tvTypeRefund, "field 'mTvTypeRefund' and method 'onTypeRefundClick'");
    target.mTvTypeRefund = Utils.castView(view, R.id.tvTypeRefund, "field 'mTvTypeRefund'", AppCompatTextView.class);
    viewTvTypeRefund = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTypeRefundClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTypeReturn, "field 'mTvTypeReturn' and method 'onTypeReturnClick'");
    target.mTvTypeReturn = Utils.castView(view, R.id.tvTypeReturn, "field 'mTvTypeReturn'", AppCompatTextView.class);
    viewTvTypeReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTypeReturnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTypeExchange, "field 'mTvTypeExchange' and method 'onTypeExchangeClick'");
    target.mTvTypeExchange = Utils.castView(view, R.id.tvTypeExchange, "field 'mTvTypeExchange'", AppCompatTextView.class);
    viewTvTypeExchange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTypeExchangeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvReason, "field 'mTvReason' and method 'onReasonClick'");
    target.mTvReason = Utils.castView(view, R.id.tvReason, "field 'mTvReason'", AppCompatTextView.class);
    viewTvReason = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReasonClick();
      }
    });
    // mEdtDescription has no handler. Its text is read only in onSubmitClick.
    target.mEdtDescription = Utils.findRequiredViewAsType(source, R.id.edtDescription, "field 'mEdtDescription'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'mBtnSubmit' and method 'onSubmitClick'");
    target.mBtnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'mBtnSubmit'", AppCompatButton.class);
    viewBtnSubmit = view;
    // DebouncingOnClickListener drops a click that comes right after one it has just handled, so a
    // quick double tap on submit sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderReturnApplyDelegate target = this.target;
    // target works as the bound flag: null means unbind has already run, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutToolbar = null;
    target.mIconBack = null;
    target.mTvTitle = null;
    target.mTvOrderSn = null;
    target.mRecyclerView = null;
    target.mTvTypeRefund = null;
    target.mTvTypeReturn = null;
    target.mTvTypeExchange = null;
    target.mTvReason = null;
    target.mEdtDescription = null;
    target.mBtnSubmit = null;

    // Removing each listener releases an anonymous class that captured target.
    viewIconBack.setOnClickListener(null);
    viewIconBack = null;
    viewTvTypeRefund.setOnClickListener(null);
    viewTvTypeRefund = null;
    viewTvTypeReturn.setOnClickListener(null);
    viewTvTypeReturn = null;
    viewTvTypeExchange.setOnClickListener(null);
    viewTvTypeExchange = null;
    viewTvReason.setOnClickListener(null);
    viewTvReason = null;
    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;
  }
}
