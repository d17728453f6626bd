/*
 * Fills the recycler view and swipe-refresh fields of a SignGoodDelegate from the given view, and
 * clears them again on unbind. The constructor needs a view that holds both ids.
 */
package com.qualeza.latte.ec.signcalender;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;

public class SignGoodDelegate_ViewBinding implements Unbinder {
  private SignGoodDelegate target;

  public SignGoodDelegate_ViewBinding(SignGoodDelegate target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    SignGoodDelegate target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
