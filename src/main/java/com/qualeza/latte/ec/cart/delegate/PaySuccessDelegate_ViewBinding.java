/*
 * Binds the payment-success screen's views and click handlers. The constructor finds each id under
 * a root view, fills the screen's fields, and attaches debounced listeners. One of those listeners
 * calls two handler methods in a row. unbind clears the fields and detaches the listeners, and it
 * may run only once.
 */
package com.qualeza.latte.ec.cart.delegate;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;
import com.joanzapata.iconify.widget.IconTextView;

public class PaySuccessDelegate_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A second unbind sees null here and throws.
   */
  private PaySuccessDelegate target;

  private View tvShowDetailView;
  private View tvShowHomeView;
  /**
   * Kept only to detach tvRight's listener in unbind. tvRight has no field on the screen.
   */
  private View tvRightView;

  public PaySuccessDelegate_ViewBinding(PaySuccessDelegate target) {
    // Searches the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public PaySuccessDelegate_ViewBinding(final PaySuccessDelegate target, View source) {
    this.target = target;

    View view;
    // A missing id makes the lookup throw an exception that quotes this description, so the layout
    // must contain every bound id.
    target.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.layoutToolbar, "field 'mLayoutToolbar'", RelativeLayout.class);
    target.mIconLogo = Utils.findRequiredViewAsType(source, R.id.iconLogo, "field 'mIconLogo'", IconTextView.class);
    target.mTvMethod = Utils.findRequiredViewAsType(source, R.id.tvMethod, "field 'mTvMethod'", AppCompatTextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'mTvPrice'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.tvShowDetail, "field 'mTvShowDetail' and method 'onDetailClick'");
    target.mTvShowDetail = Utils.castView(view, R.id.tvShowDetail, "field 'mTvShowDetail'", AppCompatTextView.class);
    tvShowDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDetailClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvShowHome, "field 'mTvShowHome' and method 'onHomeClick'");
    target.mTvShowHome = Utils.castView(view, R.id.tvShowHome, "field 'mTvShowHome'", AppCompatTextView.class);
    tvShowHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeClick();
      }
    });
    target.mTvSuccessTitle = Utils.findRequiredViewAsType(source, R.id.tvSuccessTitle, "field 'mTvSuccessTitle'", AppCompatTextView.class);
    target.mTvNoteTitle = Utils.findRequiredViewAsType(source, R.id.tvNoteTitle, "field 'mTvNoteTitle'", IconTextView.class);
    // Two @OnClick methods share tvRight, so one listener is attached and the view is looked up
    // only once.
    view = Utils.findRequiredView(source, R.id.tvRight, "method 'onCompleteClick' and method 'onBackClick'");
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onCompleteClick runs first and may post its EventBus message. Then onBackClick runs, and
        // each of the two calls finish.
        target.onCompleteClick();
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    PaySuccessDelegate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutToolbar = null;
    target.mIconLogo = null;
    target.mTvMethod = null;
    target.mTvPrice = null;
    target.mTvShowDetail = null;
    target.mTvShowHome = null;
    target.mTvSuccessTitle = null;
    target.mTvNoteTitle = null;

    // The views are reached through these retained references because the screen's fields were
    // cleared just above.
    tvShowDetailView.setOnClickListener(null);
    tvShowDetailView = null;
    tvShowHomeView.setOnClickListener(null);
    tvShowHomeView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;
  }
}
