/*
 * Binds a search screen's toolbar, two tag flow layouts, a search box and three clickable icons
 * from a root view onto fields of a SearchDelegate, and forwards each icon's clicks to a handler
 * method on it. The constructor stores each clickable view so that unbind can later remove its
 * listener. unbind must be called at most once; it nulls the target's fields and detaches every
 * listener.
 */
package com.qualeza.latte.ec.main.delegate;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;
import com.qualeza.latte.ui.widget.SearchView;
import com.joanzapata.iconify.widget.IconTextView;
import com.zhy.view.flowlayout.TagFlowLayout;

public class SearchDelegate_ViewBinding implements Unbinder {
  private SearchDelegate target;

  private View iconDeleteView;

  private View iconBackView;

  private View tvCancelView;

  public SearchDelegate_ViewBinding(SearchDelegate target) {
    // Uses the target's window decor view as the lookup root, so the target's window content must
    // already be set up when this is built.
    this(target, target.getWindow().getDecorView());
  }

  public SearchDelegate_ViewBinding(final SearchDelegate target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the root, and the quoted text names
    // the field or method in that error.
    target.mLayoutToolbar = Utils.findRequiredView(source, R.id.layoutToolbar, "field 'mLayoutToolbar'");
    target.mLayoutHistory = Utils.findRequiredViewAsType(source, R.id.layoutHistory, "field 'mLayoutHistory'", TagFlowLayout.class);
    target.mLayoutGuess = Utils.findRequiredViewAsType(source, R.id.layoutGuess, "field 'mLayoutGuess'", TagFlowLayout.class);
    view = Utils.findRequiredView(source, R.id.iconDelete, "field 'mIconDelete' and method 'onDelete'");
    target.mIconDelete = Utils.castView(view, R.id.iconDelete, "field 'mIconDelete'", IconTextView.class);
    iconDeleteView = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap does not run onDelete
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDelete();
      }
    });
    target.mSearchEdit = Utils.findRequiredViewAsType(source, R.id.et_search_view, "field 'mSearchEdit'", SearchView.class);
    // Only a click handler is bound here and no field is set on the target, so the view is kept
    // just for unbind.
    view = Utils.findRequiredView(source, R.id.iconBack, "method 'onBackClick'");
    iconBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCancel, "method 'onClickBack'");
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  public void unbind() {
    SearchDelegate target = this.target;
    // The target is cleared before the other steps, so a second unbind call fails here instead of
    // touching views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutToolbar = null;
    target.mLayoutHistory = null;
    target.mLayoutGuess = null;
    target.mIconDelete = null;
    target.mSearchEdit = null;

    // Removing the listeners stops these views from keeping the target alive through the click
    // callbacks.
    iconDeleteView.setOnClickListener(null);
    iconDeleteView = null;
    iconBackView.setOnClickListener(null);
    iconBackView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
