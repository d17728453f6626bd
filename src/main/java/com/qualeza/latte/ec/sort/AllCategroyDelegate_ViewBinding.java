/*
 * Wires an AllCategroyDelegate to its view. The constructor assigns the title, toolbar and
 * recycler fields and attaches a debounced click handler to the back icon that calls the
 * delegate's iconBack. unbind clears those fields and detaches the handler.
 */
package com.qualeza.latte.ec.sort;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;

public class AllCategroyDelegate_ViewBinding implements Unbinder {
  private AllCategroyDelegate target;

  private View iconBackView;

  public AllCategroyDelegate_ViewBinding(final AllCategroyDelegate target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", AppCompatTextView.class);
    target.mLayoutToolbar = Utils.findRequiredView(source, R.id.layoutToolbar, "field 'mLayoutToolbar'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iconBack, "method 'iconBack'");
    // The back icon view is kept so unbind can still remove its listener after the target is
    // cleared.
    iconBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.iconBack(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    AllCategroyDelegate target = this.target;
    // Fails if unbind already ran, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mLayoutToolbar = null;
    target.mRecyclerView = null;

    iconBackView.setOnClickListener(null);
    iconBackView = null;
  }
}
