/*
 * Connects MineTeamOrderDetailActivity to its layout: the constructor finds each view by id, casts
 * it to the field's type and assigns it to the activity, throwing if a view is missing or of the
 * wrong type. Four of these views also get debouncing click listeners that call the activity's
 * handlers, and the binding keeps those views in its own fields. unbind reverses all of this by
 * nulling every view field on the activity, removing the four listeners and dropping its own
 * references. It can be called only once.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;
import com.joanzapata.iconify.widget.IconTextView;

public class MineTeamOrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the binding as already
   * released.
   */
  private MineTeamOrderDetailActivity target;

  /**
   * Each of these four fields holds a view that got a click listener, so unbind can remove that
   * listener.
   */
  private View view_a7d0;

  private View view_a7f4;

  private View view_a7f1;

  private View view_a7d2;

  /**
   * Uses the window's decor view as the search root, so the content view must already be set or
   * every required lookup fails.
   */
  @UiThread
  public MineTeamOrderDetailActivity_ViewBinding(MineTeamOrderDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The description strings passed to each lookup only go into the exception message raised when
   * that view is missing or of the wrong type.
   */
  @UiThread
  public MineTeamOrderDetailActivity_ViewBinding(final MineTeamOrderDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", AppCompatTextView.class);
    // Find and cast are separate steps here because the same view is also kept in view_a7d0 and
    // given a listener.
    view = Utils.findRequiredView(source, R.id.iconBack, "field 'mIconBack' and method 'onBackClicked'");
    target.mIconBack = Utils.castView(view, R.id.iconBack, "field 'mIconBack'", IconTextView.class);
    view_a7d0 = view;
    // The debouncing listener drops a click that arrives while an earlier debounced click is still
    // being handled, so a quick double tap runs finish only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    target.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.layoutToolbar, "field 'mLayoutToolbar'", RelativeLayout.class);
    target.mTvOrderTime = Utils.findRequiredViewAsType(source, R.id.tvOrderTime, "field 'mTvOrderTime'", AppCompatTextView.class);
    target.mTvStatusName = Utils.findRequiredViewAsType(source, R.id.tvStatusName, "field 'mTvStatusName'", AppCompatTextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvOrderMoneyTitle = Utils.findRequiredViewAsType(source, R.id.tvOrderMoneyTitle, "field 'mTvOrderMoneyTitle'", AppCompatTextView.class);
    target.mTvOrderMoney = Utils.findRequiredViewAsType(source, R.id.tvOrderMoney, "field 'mTvOrderMoney'", AppCompatTextView.class);
    target.mTvRewordMoneyTitle = Utils.findRequiredViewAsType(source, R.id.tvRewordMoneyTitle, "field 'mTvRewordMoneyTitle'", AppCompatTextView.class);
    target.mTvRewordMoney = Utils.findRequiredViewAsType(source, R.id.tvRewordMoney, "field 'mTvRewordMoney'", AppCompatTextView.class);
    target.mTvTotalNumber = Utils.findRequiredViewAsType(source, R.id.tvTotalNumber, "field 'mTvTotalNumber'", AppCompatTextView.class);
    target.mTvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tvTotalPrice, "field 'mTvTotalPrice'", AppCompatTextView.class);
    target.mTvOrderPrice = Utils.findRequiredViewAsType(source, R.id.tvOrderPrice, "field 'mTvOrderPrice'", AppCompatTextView.class);
    target.mTvRewordPrice = Utils.findRequiredViewAsType(source, R.id.tvRewordPrice, "field 'mTvRewordPrice'", AppCompatTextView.class);
    target.mTvMinusPrice = Utils.findRequiredViewAsType(source, R.id.tvMinusPrice, "field 'mTvMinusPrice'", AppCompatTextView.class);
    target.mTvLogisticsPrice = Utils.findRequiredViewAsType(source, R.id.tvLogisticsPrice, "field 'mTvLogisticsPrice'", AppCompatTextView.class);
    target.mTvLogisticsProtectPrice = Utils.findRequiredViewAsType(source, R.id.tvLogisticsProtectPrice, "field 'mTvLogisticsProtectPrice'", AppCompatTextView.class);
    target.mIconLeft = Utils.findRequiredViewAsType(source, R.id.iconLeft, "field 'mIconLeft'", IconTextView.class);
    target.mTvInfo = Utils.findRequiredViewAsType(source, R.id.tvInfo, "field 'mTvInfo'", AppCompatTextView.class);
    // This view and layoutLogistics, bound further down, both call handlers that open the same
    // logistics screen.
    view = Utils.findRequiredView(source, R.id.tvLogisticsNO, "field 'mTvLogisticsNO' and method 'oLogisticsCommentClick2'");
    target.mTvLogisticsNO = Utils.castView(view, R.id.tvLogisticsNO, "field 'mTvLogisticsNO'", AppCompatTextView.class);
    view_a7f4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.oLogisticsCommentClick2();
      }
    });
    // Clicks on the copy text reach onCopyClick, which reads logistics_sn at click time rather
    // than at bind time.
    view = Utils.findRequiredView(source, R.id.tvCopy, "field 'mTvCopy' and method 'onCopyClick'");
    target.mTvCopy = Utils.castView(view, R.id.tvCopy, "field 'mTvCopy'", AppCompatTextView.class);
    view_a7f1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCopyClick();
      }
    });
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'mTvTime'", AppCompatTextView.class);
    target.mIconArrow = Utils.findRequiredViewAsType(source, R.id.iconArrow, "field 'mIconArrow'", IconTextView.class);
    view = Utils.findRequiredView(source, R.id.layoutLogistics, "field 'mLayoutLogistics' and method 'oLogisticsCommentClick'");
    target.mLayoutLogistics = Utils.castView(view, R.id.layoutLogistics, "field 'mLayoutLogistics'", LinearLayoutCompat.class);
    view_a7d2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.oLogisticsCommentClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineTeamOrderDetailActivity target = this.target;
    // A second call finds target already null and throws instead of failing on null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the activity's references to its views; any use of them after
    // unbind meets null.
    target.mTvTitle = null;
    target.mIconBack = null;
    target.mLayoutToolbar = null;
    target.mTvOrderTime = null;
    target.mTvStatusName = null;
    target.mRecyclerView = null;
    target.mTvOrderMoneyTitle = null;
    target.mTvOrderMoney = null;
    target.mTvRewordMoneyTitle = null;
    target.mTvRewordMoney = null;
    target.mTvTotalNumber = null;
    target.mTvTotalPrice = null;
    target.mTvOrderPrice = null;
    target.mTvRewordPrice = null;
    target.mTvMinusPrice = null;
    target.mTvLogisticsPrice = null;
    target.mTvLogisticsProtectPrice = null;
    target.mIconLeft = null;
    target.mTvInfo = null;
    target.mTvLogisticsNO = null;
    target.mTvCopy = null;
    target.mTvTime = null;
    target.mIconArrow = null;
    target.mLayoutLogistics = null;

    // Each listener is removed before its view is dropped, because the anonymous listeners hold
    // the activity through target.
    view_a7d0.setOnClickListener(null);
    view_a7d0 = null;
    view_a7f4.setOnClickListener(null);
    view_a7f4 = null;
    view_a7f1.setOnClickListener(null);
    view_a7f1 = null;
    view_a7d2.setOnClickListener(null);
    view_a7d2 = null;
  }
}
