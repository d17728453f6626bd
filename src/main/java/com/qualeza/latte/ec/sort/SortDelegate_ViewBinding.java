/*
 * Wires a SortDelegate to its layout: the constructor finds each required view under source,
 * stores it in the delegate's fields and attaches click handlers that call the delegate's
 * onSearchClick, onCartClick and onAllCategoryClick. The three clickable views are also kept here
 * so that unbind can detach their listeners. unbind clears the delegate's fields and listeners,
 * and it may run only once after construction, because a second call throws.
 */
package com.qualeza.latte.ec.sort;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayoutCompat;

import com.diabin.latte.ec.R;
import com.qualeza.latte.ui.widget.SearchView;

public class SortDelegate_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value here means the bindings are already cleared.
   */
  private SortDelegate target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View etSearchViewView;

  private View layoutAllCategoryView;

  private View layoutRightView;

  public SortDelegate_ViewBinding(final SortDelegate target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source, and the description string goes
    // into that error message.
    target.mLayoutToolbar = Utils.findRequiredView(source, R.id.layoutToolbar, "field 'mLayoutToolbar'");
    view = Utils.findRequiredView(source, R.id.et_search_view, "field 'mEtSearchView' and method 'onSearchClick'");
    target.mEtSearchView = Utils.castView(view, R.id.et_search_view, "field 'mEtSearchView'", SearchView.class);
    etSearchViewView = view;
    // The debouncing listener ignores rapid repeat taps, so one burst of taps calls onSearchClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutRight, "field 'mLayoutRight' and method 'onCartClick'");
    target.mLayoutRight = Utils.castView(view, R.id.layoutRight, "field 'mLayoutRight'", BGABadgeLinearLayoutCompat.class);
    layoutRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCartClick();
      }
    });
    target.mRecyclerViewLeft = Utils.findRequiredViewAsType(source, R.id.recyclerViewLeft, "field 'mRecyclerViewLeft'", RecyclerView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // layoutAllCategory has no field in the delegate; only its click is bound.
    view = Utils.findRequiredView(source, R.id.layoutAllCategory, "method 'onAllCategoryClick'");
    layoutAllCategoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAllCategoryClick();
      }
    });
  }

  @Override
  public void unbind() {
    SortDelegate target = this.target;
    // target is read into a local first, so this.target can be nulled before the delegate's fields
    // are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutToolbar = null;
    target.mEtSearchView = null;
    target.mLayoutRight = null;
    target.mRecyclerViewLeft = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;

    // The listeners are anonymous classes that hold target, so they are removed to stop them
    // reaching the delegate after unbind.
    etSearchViewView.setOnClickListener(null);
    etSearchViewView = null;
    layoutRightView.setOnClickListener(null);
    layoutRightView = null;
    layoutAllCategoryView.setOnClickListener(null);
    layoutAllCategoryView = null;
  }
}
