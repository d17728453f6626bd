/*
 * Binds the sign-calendar activity's views into its fields and wires two click handlers, then
 * undoes both on unbind. The constructor looks up each view by id in the given root and casts it
 * to the field's type. It also stores the two clickable views in its own fields so unbind can
 * detach their listeners. Unbind clears every field it set and may run only once, since a second
 * call throws.
 */
package com.qualeza.latte.ec.signcalender;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;
import com.google.android.material.appbar.AppBarLayout;
import com.joanzapata.iconify.widget.IconTextView;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class SignCalenderActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets this to null, which is how a repeated unbind is
   * detected.
   */
  private SignCalenderActivity target;

  /**
   * Kept only so unbind can remove the listener that forwards clicks to onIntegralClick.
   */
  private View layoutMineInfoClickView;

  /**
   * Kept only so unbind can remove the listener that forwards clicks to onBackClick.
   */
  private View iconBackClickView;

  @UiThread
  public SignCalenderActivity_ViewBinding(SignCalenderActivity target) {
    // Uses the window's decor view as the lookup root, so every id must be in the activity's
    // content hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignCalenderActivity_ViewBinding(final SignCalenderActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the quoted field, if the id is not found or the view is
    // not of the given class, so binding stops at the first mismatch.
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'mIvAvatar'", AppCompatImageView.class);
    target.mTvNickName = Utils.findRequiredViewAsType(source, R.id.tvNickName, "field 'mTvNickName'", AppCompatTextView.class);
    target.mTvSignDay = Utils.findRequiredViewAsType(source, R.id.tvSignDay, "field 'mTvSignDay'", AppCompatTextView.class);
    target.mIvGold = Utils.findRequiredViewAsType(source, R.id.ivGold, "field 'mIvGold'", AppCompatImageView.class);
    target.mTvIntegralNumber = Utils.findRequiredViewAsType(source, R.id.tvIntegralNumber, "field 'mTvIntegralNumber'", AppCompatTextView.class);
    target.mIconArrow = Utils.findRequiredViewAsType(source, R.id.iconArrow, "field 'mIconArrow'", IconTextView.class);
    // One lookup serves both the field and the click handler, so the description names both for
    // the error message.
    view = Utils.findRequiredView(source, R.id.layoutMineInfo, "field 'mLayoutMineInfo' and method 'onIntegralClick'");
    target.mLayoutMineInfo = Utils.castView(view, R.id.layoutMineInfo, "field 'mLayoutMineInfo'", ConstraintLayout.class);
    layoutMineInfoClickView = view;
    // The debouncing listener drops further clicks until the current one has been dispatched, so a
    // fast double tap runs onIntegralClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIntegralClick();
      }
    });
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'mTvDate'", AppCompatTextView.class);
    // The calendar is found under the cardView id and the pager under the recyclerView id, so
    // renaming those layout ids means changing these lookups.
    target.mMaterialCalendarView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'mMaterialCalendarView'", MaterialCalendarView.class);
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'mAppBar'", AppBarLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mViewPager'", ViewPager2.class);
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.iconBack, "field 'mIconBack' and method 'onBackClick'");
    target.mIconBack = Utils.castView(view, R.id.iconBack, "field 'mIconBack'", IconTextView.class);
    iconBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tvRight, "field 'mTvRight'", AppCompatTextView.class);
    target.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.layoutToolbar, "field 'mLayoutToolbar'", RelativeLayout.class);
    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.magicIndicator, "field 'mMagicIndicator'", MagicIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignCalenderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields so the null check above rejects any later call.
    this.target = null;

    target.mIvAvatar = null;
    target.mTvNickName = null;
    target.mTvSignDay = null;
    target.mIvGold = null;
    target.mTvIntegralNumber = null;
    target.mIconArrow = null;
    target.mLayoutMineInfo = null;
    target.mTvDate = null;
    target.mMaterialCalendarView = null;
    target.mAppBar = null;
    target.mViewPager = null;
    target.mCoordinatorLayout = null;
    target.mTvTitle = null;
    target.mIconBack = null;
    target.mTvRight = null;
    target.mLayoutToolbar = null;
    target.mMagicIndicator = null;

    // Removing the listeners drops the anonymous classes that capture the activity, so these views
    // no longer reference it.
    layoutMineInfoClickView.setOnClickListener(null);
    layoutMineInfoClickView = null;
    iconBackClickView.setOnClickListener(null);
    iconBackClickView = null;
  }
}
