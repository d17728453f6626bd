/*
 * Finds each view the delegate binds and stores it in the delegate's fields, and makes a back-icon
 * click call onBackClick; unbind undoes this. The one-argument constructor searches the window's
 * decor view, so the content view must already be set. Every lookup is required, so a missing id
 * or a wrong view type throws an exception naming the quoted field.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;
import com.joanzapata.iconify.widget.IconTextView;

public class InviteCodeListDelegate_ViewBinding implements Unbinder {
  private InviteCodeListDelegate target;

  /**
   * Holds the back icon view so unbind can remove its click listener.
   */
  private View view7f0b0128;

  public InviteCodeListDelegate_ViewBinding(InviteCodeListDelegate target) {
    this(target, target.getWindow().getDecorView());
  }

  public InviteCodeListDelegate_ViewBinding(final InviteCodeListDelegate target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.iconBack, "field 'mIconBack' and method 'onBackClick'");
    target.mIconBack = Utils.castView(view, R.id.iconBack, "field 'mIconBack'", IconTextView.class);
    view7f0b0128 = view;
    // The debouncing listener ignores rapid repeated clicks, so a double tap calls onBackClick
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tvRight, "field 'mTvRight'", AppCompatTextView.class);
    target.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.layoutToolbar, "field 'mLayoutToolbar'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    InviteCodeListDelegate target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the delegate's view fields are null, so any code still using them must check
    // for null.
    target.mTvTitle = null;
    target.mIconBack = null;
    target.mTvRight = null;
    target.mLayoutToolbar = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;

    // Removing the listener releases the anonymous handler, which keeps a reference to the
    // delegate.
    view7f0b0128.setOnClickListener(null);
    view7f0b0128 = null;
  }
}
