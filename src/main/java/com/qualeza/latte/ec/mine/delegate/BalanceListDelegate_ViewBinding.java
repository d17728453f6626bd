// Generated code from Butter Knife. Do not modify!
package com.qualeza.latte.ec.mine.delegate;

import android.view.View;
import android.widget.RelativeLayout;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.diabin.latte.ec.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Wires BalanceListDelegate's toolbar, title, recycler and swipe-refresh fields and its back
 * click. These fields are not declared in BalanceListDelegate itself, so they belong to its
 * superclass.
 */
public class BalanceListDelegate_ViewBinding implements Unbinder {
  private BalanceListDelegate target;

  /**
   * Holds the back icon so that unbind can remove its listener.
   */
  private View view7f0a01d0;

  @UiThread
  public BalanceListDelegate_ViewBinding(BalanceListDelegate target) {
    // Uses the activity's decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BalanceListDelegate_ViewBinding(final BalanceListDelegate target, View source) {
    this.target = target;

    View view;
    target.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.layoutToolbar, "field 'mLayoutToolbar'", RelativeLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", AppCompatTextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // The swipe-refresh view must exist in the layout, or binding fails.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.iconBack, "method 'onBackClick'");
    view7f0a01d0 = view;
    // Back taps go through a debouncing listener to onBackClick. BalanceListDelegate does not
    // declare that method either, so it is inherited.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BalanceListDelegate target = this.target;
    // Throws on a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the four fields and removes the listener, so the views no longer hold the activity
    // through the callback.
    target.mLayoutToolbar = null;
    target.mTvTitle = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;

    view7f0a01d0.setOnClickListener(null);
    view7f0a01d0 = null;
  }
}
