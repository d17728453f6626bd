/*
 * Finds each view the activity binds and stores it in the activity's fields, and makes a back-icon
 * click call onBackClick; unbind undoes all of this. The one-argument constructor searches the
 * window's decor view, so it only works once the content view has been set. Every lookup is
 * required, so a missing id or a view of the wrong type throws an exception that names the quoted
 * field.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;
import com.joanzapata.iconify.widget.IconTextView;

public class IntegralHistoryActivity_ViewBinding implements Unbinder {
  private IntegralHistoryActivity target;

  /**
   * Holds the back icon view so unbind can remove the click listener attached to it.
   */
  private View view7f0b0128;

  public IntegralHistoryActivity_ViewBinding(IntegralHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public IntegralHistoryActivity_ViewBinding(final IntegralHistoryActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.iconBack, "field 'mIconBack' and method 'onBackClick'");
    target.mIconBack = Utils.castView(view, R.id.iconBack, "field 'mIconBack'", IconTextView.class);
    view7f0b0128 = view;
    // The debouncing listener ignores rapid repeated clicks, so one double tap does not call
    // onBackClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tvRight, "field 'mTvRight'", AppCompatTextView.class);
    target.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.layoutToolbar, "field 'mLayoutToolbar'", RelativeLayout.class);
    target.mTv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'mTv1'", AppCompatTextView.class);
    target.mIvGold = Utils.findRequiredViewAsType(source, R.id.ivGold, "field 'mIvGold'", AppCompatImageView.class);
    target.mTv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'mTv2'", AppCompatTextView.class);
    target.mTvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'mTvNumber'", AppCompatTextView.class);
    target.mLayoutNumber = Utils.findRequiredViewAsType(source, R.id.layoutNumber, "field 'mLayoutNumber'", ConstraintLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    IntegralHistoryActivity target = this.target;
    // A second unbind throws; target is cleared before the fields, so this guard trips on any
    // later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views; any later use of them by
    // the activity will hit null.
    target.mTvTitle = null;
    target.mIconBack = null;
    target.mTvRight = null;
    target.mLayoutToolbar = null;
    target.mTv1 = null;
    target.mIvGold = null;
    target.mTv2 = null;
    target.mTvNumber = null;
    target.mLayoutNumber = null;
    target.mRecyclerView = null;

    // Removing the listener drops the anonymous click handler, which keeps a reference to the
    // activity.
    view7f0b0128.setOnClickListener(null);
    view7f0b0128 = null;
  }
}
