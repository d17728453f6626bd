/*
 * Looks up the views of a SearchResultDelegate layout, stores them in the delegate's fields, and
 * sends taps on eight views to the delegate's handler methods; unbind undoes all of it. The
 * constructor does every lookup and sets every listener in one pass, and unbind may be called only
 * once afterwards. The eight tapped views are also kept in this object so their listeners can be
 * detached later.
 */
package com.qualeza.latte.ec.main.delegate;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayoutCompat;

import com.diabin.latte.ec.R;
import com.qualeza.latte.ui.widget.SearchView;
import com.joanzapata.iconify.widget.IconTextView;

public class SearchResultDelegate_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind clears it, which is how a second unbind call
   * is detected.
   */
  private SearchResultDelegate target;

  /**
   * These hold each view that got a click listener, including views with no matching field on the
   * target, so unbind can remove the listeners.
   */
  private View peopleClickView;
  private View yongClickView;
  private View rightClickView;
  private View priceClickView;
  private View chooiceClickView;
  private View backClickView;
  private View sureClickView;
  private View resetClickView;

  /**
   * Uses the target's window decor view as the search root, so each id may be found anywhere in
   * that window.
   */
  public SearchResultDelegate_ViewBinding(SearchResultDelegate target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchResultDelegate_ViewBinding(final SearchResultDelegate target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception that quotes the description string when the id is
    // missing. The typed lookups also fail when the view is not of the given class.
    target.mLayoutToolbar = Utils.findRequiredView(source, R.id.layoutToolbar, "field 'mLayoutToolbar'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mRecyclerViewChooice = Utils.findRequiredViewAsType(source, R.id.recyclerViewChooice, "field 'mRecyclerViewChooice'", RecyclerView.class);
    // A view that is both a field and a click target is found once as a plain View. It is then
    // cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.tvPeople, "field 'mTvPeople' and method 'onPeopleClick'");
    target.mTvPeople = Utils.castView(view, R.id.tvPeople, "field 'mTvPeople'", AppCompatTextView.class);
    peopleClickView = view;
    // The debouncing listener drops a repeat tap that arrives before it re-enables itself, so a
    // fast double tap calls onPeopleClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPeopleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvYong, "field 'mTvYong' and method 'onYongClick'");
    target.mTvYong = Utils.castView(view, R.id.tvYong, "field 'mTvYong'", AppCompatTextView.class);
    yongClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onYongClick();
      }
    });
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'mTvPrice'", AppCompatTextView.class);
    target.mTvChooice = Utils.findRequiredViewAsType(source, R.id.tvChooice, "field 'mTvChooice'", AppCompatTextView.class);
    target.mEtSearchView = Utils.findRequiredViewAsType(source, R.id.et_search_view, "field 'mEtSearchView'", SearchView.class);
    target.mIconChooice = Utils.findRequiredViewAsType(source, R.id.iconChooice, "field 'mIconChooice'", IconTextView.class);
    target.mIconPriceDown = Utils.findRequiredViewAsType(source, R.id.iconPriceDown, "field 'mIconPriceDown'", IconTextView.class);
    target.mIconPriceUp = Utils.findRequiredViewAsType(source, R.id.iconPriceUp, "field 'mIconPriceUp'", IconTextView.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'mDrawerLayout'", DrawerLayout.class);
    view = Utils.findRequiredView(source, R.id.layoutRight, "field 'mLayoutRight' and method 'onRightClick'");
    target.mLayoutRight = Utils.castView(view, R.id.layoutRight, "field 'mLayoutRight'", BGABadgeLinearLayoutCompat.class);
    rightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightClick();
      }
    });
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // From here on the views only receive clicks. The target gets no field for them, so these
    // member fields are the only references kept.
    view = Utils.findRequiredView(source, R.id.layoutPrice, "method 'onPriceClick'");
    priceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPriceClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutChooice, "method 'onChooiceClick'");
    chooiceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChooiceClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iconBack, "method 'onIconBackClick'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIconBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSure, "method 'onChooiceSureClick'");
    sureClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChooiceSureClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvReset, "method 'onChooiceResetClick'");
    resetClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChooiceResetClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field is cleared before any other work, so the
    // binder counts as cleared from that point on.
    SearchResultDelegate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields stops the delegate from referring to views of a layout that is going
    // away.
    target.mLayoutToolbar = null;
    target.mRecyclerView = null;
    target.mRecyclerViewChooice = null;
    target.mTvPeople = null;
    target.mTvYong = null;
    target.mTvPrice = null;
    target.mTvChooice = null;
    target.mEtSearchView = null;
    target.mIconChooice = null;
    target.mIconPriceDown = null;
    target.mIconPriceUp = null;
    target.mDrawerLayout = null;
    target.mLayoutRight = null;
    target.mSwipeRefreshLayout = null;

    // Each anonymous listener captures the target, so detaching it stops the views from holding on
    // to the delegate.
    peopleClickView.setOnClickListener(null);
    peopleClickView = null;
    yongClickView.setOnClickListener(null);
    yongClickView = null;
    rightClickView.setOnClickListener(null);
    rightClickView = null;
    priceClickView.setOnClickListener(null);
    priceClickView = null;
    chooiceClickView.setOnClickListener(null);
    chooiceClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
    sureClickView.setOnClickListener(null);
    sureClickView = null;
    resetClickView.setOnClickListener(null);
    resetClickView = null;
  }
}
