/*
 * Looks up an OrderReturnHistoryDelegate's swipe-refresh layout, recycler view and search view by
 * id in the given root and stores them in its fields. A missing id or a wrong type makes the
 * lookup throw. unbind() nulls the three fields and throws IllegalStateException if it is called a
 * second time.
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

public class OrderReturnHistoryDelegate_ViewBinding implements Unbinder {
  private OrderReturnHistoryDelegate target;

  @UiThread
  public OrderReturnHistoryDelegate_ViewBinding(OrderReturnHistoryDelegate target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mEtSearchView = Utils.findRequiredViewAsType(source, R.id.et_search_view, "field 'mEtSearchView'", SearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderReturnHistoryDelegate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the check above rejects any later call.
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEtSearchView = null;
  }
}
