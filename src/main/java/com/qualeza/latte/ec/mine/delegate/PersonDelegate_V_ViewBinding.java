/*
 * Binds PersonDelegate_V's list and its SuperSwipeRefreshLayout by id from a root view, failing if
 * either is missing or of another type. unbind() nulls both fields and throws if the bindings were
 * already cleared.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.widget.SuperSwipeRefreshLayout;

public class PersonDelegate_V_ViewBinding implements Unbinder {
  private PersonDelegate_V target;

  @UiThread
  public PersonDelegate_V_ViewBinding(PersonDelegate_V target, View source) {
    this.target = target;

    target.recyclerViewList = Utils.findRequiredViewAsType(source, R.id.recyclerViewList, "field 'recyclerViewList'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SuperSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonDelegate_V target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is set to null before the fields, so a second unbind() is caught by the check above.
    this.target = null;

    target.recyclerViewList = null;
    target.mSwipeRefreshLayout = null;
  }
}
