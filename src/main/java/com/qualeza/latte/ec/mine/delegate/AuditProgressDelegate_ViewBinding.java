/*
 * Binds AuditProgressDelegate's four views from its layout and routes back-icon clicks to
 * onBackClick, then undoes both in unbind.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;
import com.joanzapata.iconify.widget.IconTextView;

public class AuditProgressDelegate_ViewBinding implements Unbinder {
  private AuditProgressDelegate target;

  /**
   * Kept so that unbind can detach the back icon's listener.
   */
  private View viewIconBack;

  @UiThread
  public AuditProgressDelegate_ViewBinding(AuditProgressDelegate target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuditProgressDelegate_ViewBinding(final AuditProgressDelegate target, View source) {
    this.target = target;

    View view;
    target.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.layoutToolbar, "field 'mLayoutToolbar'", RelativeLayout.class);
    // The back icon is both a field and a click target. It is looked up once, cast for the field
    // and then given the listener.
    view = Utils.findRequiredView(source, R.id.iconBack, "field 'mIconBack' and method 'onBackClick'");
    // castView throws when the view is not an IconTextView.
    target.mIconBack = Utils.castView(view, R.id.iconBack, "field 'mIconBack'", IconTextView.class);
    viewIconBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", AppCompatTextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuditProgressDelegate target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared first and then the listener is removed, so nothing set here still
    // points at the activity.
    target.mLayoutToolbar = null;
    target.mIconBack = null;
    target.mTvTitle = null;
    target.mRecyclerView = null;

    viewIconBack.setOnClickListener(null);
    viewIconBack = null;
  }
}
