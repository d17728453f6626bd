/*
 * Wires the view with id button in ExampleDelegate's layout to the target's onClickTest through a
 * debouncing click listener, and unbind detaches that listener again.
 */
package com.tormevel.yrg;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ExampleDelegate_ViewBinding implements Unbinder {
  private ExampleDelegate target;

  private View viewButton;

  public ExampleDelegate_ViewBinding(final ExampleDelegate target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws at bind time if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.button, "method 'onClickTest'");
    viewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTest();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewButton.setOnClickListener(null);
    viewButton = null;
  }
}
