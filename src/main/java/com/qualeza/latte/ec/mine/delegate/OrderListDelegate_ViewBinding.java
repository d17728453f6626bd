/*
 * Finds OrderListDelegate's RecyclerView, SwipeRefreshLayout and SearchView under a root view that
 * the caller passes in, and clears them in unbind. This two-argument constructor is the only one,
 * and no click handling is set up.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;
import com.qualeza.latte.ui.widget.SearchView;

public class OrderListDelegate_ViewBinding implements Unbinder {
  private OrderListDelegate target;

  @UiThread
  public OrderListDelegate_ViewBinding(OrderListDelegate target, View source) {
    this.target = target;

    // Two of these ids use snake case, recycler_view and swipe_refresh_layout, while the third is
    // etSearchView. Each one must match the layout exactly.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mEtSearchView = Utils.findRequiredViewAsType(source, R.id.etSearchView, "field 'mEtSearchView'", SearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderListDelegate target = this.target;
    // target works as the bound flag, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mEtSearchView = null;
  }
}
