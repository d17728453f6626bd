/*
 * Binds the three views of OrderReturnListDelegate from an inflated layout and releases them
 * again. The constructor looks up each view by id and casts it, and unbind nulls the same fields.
 * The held target is cleared first, so a second unbind call throws instead of running twice.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;
import com.qualeza.latte.ui.widget.SearchView;

public class OrderReturnListDelegate_ViewBinding implements Unbinder {
  private OrderReturnListDelegate target;

  public OrderReturnListDelegate_ViewBinding(OrderReturnListDelegate target, View source) {
    this.target = target;

    // Each lookup is required: the helper fails instead of leaving the field null when the id is
    // missing or the view has another type.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mEtSearchView = Utils.findRequiredViewAsType(source, R.id.et_search_view, "field 'mEtSearchView'", SearchView.class);
  }

  @Override
  public void unbind() {
    OrderReturnListDelegate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEtSearchView = null;
  }
}
