/*
 * Connects MineBalanceDelegate's annotated fields and click methods to views in its layout, and
 * undoes that connection. The constructor looks up each required view and stores it in the
 * target's matching field. For each clickable view it also sets a DebouncingOnClickListener that
 * calls the handler. unbind can follow construction only once, because it clears the target
 * reference it checks.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;
import com.joanzapata.iconify.widget.IconTextView;

public class MineBalanceDelegate_ViewBinding implements Unbinder {
  private MineBalanceDelegate target;

  /**
   * Clickable views are held here so unbind can remove their listeners after it has cleared the
   * target's fields.
   */
  private View mIconBackView;
  private View mLayoutMoneyDetailView;
  private View mBtnRechargeView;
  private View mLayoutWithDrawView;
  private View mLayoutWithDrawDetailView;

  @UiThread
  public MineBalanceDelegate_ViewBinding(MineBalanceDelegate target) {
    // Uses the activity window's decor view as the root, so every id is searched across the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineBalanceDelegate_ViewBinding(final MineBalanceDelegate target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // string names the field in that error message.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.iconBack, "field 'mIconBack' and method 'onBackClick'");
    target.mIconBack = Utils.castView(view, R.id.iconBack, "field 'mIconBack'", IconTextView.class);
    mIconBackView = view;
    // DebouncingOnClickListener ignores further clicks until its posted reset runs, so a burst of
    // rapid taps calls onBackClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.layoutToolbar, "field 'mLayoutToolbar'", RelativeLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvTotalMoney = Utils.findRequiredViewAsType(source, R.id.tvTotalMoney, "field 'mTvTotalMoney'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.layoutMoneyDetail, "field 'mLayoutMoneyDetail' and method 'onMoneyDetailClick'");
    target.mLayoutMoneyDetail = Utils.castView(view, R.id.layoutMoneyDetail, "field 'mLayoutMoneyDetail'", LinearLayoutCompat.class);
    mLayoutMoneyDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoneyDetailClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRecharge, "field 'mBtnRecharge' and method 'onRechargeClick'");
    target.mBtnRecharge = Utils.castView(view, R.id.btnRecharge, "field 'mBtnRecharge'", AppCompatButton.class);
    mBtnRechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRechargeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutWithDraw, "field 'mLayoutWithDraw' and method 'onWithDrawClick'");
    target.mLayoutWithDraw = Utils.castView(view, R.id.layoutWithDraw, "field 'mLayoutWithDraw'", AppCompatButton.class);
    mLayoutWithDrawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWithDrawClick();
      }
    });
    // layoutWithDrawDetail has a click handler but no field in the target, so only the view is
    // kept here for unbinding.
    view = Utils.findRequiredView(source, R.id.layoutWithDrawDetail, "method 'onWithdrawDetailClick'");
    mLayoutWithDrawDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWithdrawDetailClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineBalanceDelegate target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the target's references to its views.
    target.mTvTitle = null;
    target.mIconBack = null;
    target.mLayoutToolbar = null;
    target.mToolbar = null;
    target.mTvTotalMoney = null;
    target.mLayoutMoneyDetail = null;
    target.mBtnRecharge = null;
    target.mLayoutWithDraw = null;

    // Each listener is removed before its view reference is dropped, so none of the views keeps a
    // listener that still refers to the target.
    mIconBackView.setOnClickListener(null);
    mIconBackView = null;
    mLayoutMoneyDetailView.setOnClickListener(null);
    mLayoutMoneyDetailView = null;
    mBtnRechargeView.setOnClickListener(null);
    mBtnRechargeView = null;
    mLayoutWithDrawView.setOnClickListener(null);
    mLayoutWithDrawView = null;
    mLayoutWithDrawDetailView.setOnClickListener(null);
    mLayoutWithDrawDetailView = null;
  }
}
