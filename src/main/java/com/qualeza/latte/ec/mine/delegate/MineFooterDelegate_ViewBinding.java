// Generated code from Butter Knife. Do not modify!
package com.qualeza.latte.ec.mine.delegate;

import android.view.View;
import android.widget.RelativeLayout;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.diabin.latte.ec.R;
import com.joanzapata.iconify.widget.IconTextView;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds MineFooterDelegate's toolbar, list, bottom bar and select-all icon, and routes four taps
 * to it: the right toolbar text to onEditClick, plus back, 全选 and delete.
 */
public class MineFooterDelegate_ViewBinding implements Unbinder {
  private MineFooterDelegate target;

  /**
   * There is one field per tap target, kept only so unbind() can detach each listener.
   */
  private View view7f0a009d;

  private View view7f0a01d0;

  private View view7f0a0266;

  private View view7f0a0269;

  @UiThread
  public MineFooterDelegate_ViewBinding(MineFooterDelegate target) {
    // Resolves ids against the activity's decor view, so binding has to follow setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineFooterDelegate_ViewBinding(final MineFooterDelegate target, View source) {
    this.target = target;

    View view;
    target.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.layoutToolbar, "field 'mLayoutToolbar'", RelativeLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", AppCompatTextView.class);
    // tvRight is both a field and a click target. It is found once as a plain view, cast for
    // mTvRight, and the same view gets the listener. castView throws if the view is not an
    // AppCompatTextView.
    view = Utils.findRequiredView(source, R.id.tvRight, "field 'mTvRight' and method 'onEditClick'");
    target.mTvRight = Utils.castView(view, R.id.tvRight, "field 'mTvRight'", AppCompatTextView.class);
    view7f0a009d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClick();
      }
    });
    // Each required lookup throws with the quoted name when its id is missing, so layoutBottom and
    // iconSelectAll must exist in the window.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mLayoutBottom = Utils.findRequiredViewAsType(source, R.id.layoutBottom, "field 'mLayoutBottom'", LinearLayoutCompat.class);
    target.mIconSelectAll = Utils.findRequiredViewAsType(source, R.id.iconSelectAll, "field 'mIconSelectAll'", IconTextView.class);
    // MineFooterDelegate does not declare onBackClick, so this binds a method from its superclass.
    view = Utils.findRequiredView(source, R.id.iconBack, "method 'onBackClick'");
    view7f0a01d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    // A debounced listener ignores a tap that lands before the main thread re-enables clicks after
    // the previous one. Taps spaced further apart each run the handler, so two separate 删除 taps
    // with ticked rows send two requests.
    view = Utils.findRequiredView(source, R.id.layoutSelectAll, "method 'onSelectAllClick'");
    view7f0a0266 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectAllClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDelete, "method 'onDeleteClick'");
    view7f0a0269 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFooterDelegate target = this.target;
    // unbind() may run once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled and the listeners detached, so neither the delegate nor the views keep
    // each other reachable after teardown.
    target.mLayoutToolbar = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mLayoutBottom = null;
    target.mIconSelectAll = null;

    view7f0a009d.setOnClickListener(null);
    view7f0a009d = null;
    view7f0a01d0.setOnClickListener(null);
    view7f0a01d0 = null;
    view7f0a0266.setOnClickListener(null);
    view7f0a0266 = null;
    view7f0a0269.setOnClickListener(null);
    view7f0a0269 = null;
  }
}
