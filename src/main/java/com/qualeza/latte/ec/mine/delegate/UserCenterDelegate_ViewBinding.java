// Generated code from Butter Knife. Do not modify!
package com.qualeza.latte.ec.mine.delegate;

import android.view.View;
import android.widget.RelativeLayout;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.diabin.latte.ec.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the user-centre screen: the constructor fills six view fields and sets three click
 * listeners, and unbind undoes both.
 */
public class UserCenterDelegate_ViewBinding implements Unbinder {
  private UserCenterDelegate target;

  /**
   * Views that carry click listeners, kept so unbind can detach them; unbind expects the
   * constructor to have set all three.
   */
  private View view7f0a01d0;

  private View view7f0a0301;

  private View view7f0a0302;

  @UiThread
  public UserCenterDelegate_ViewBinding(UserCenterDelegate target) {
    // Binds against the window's decor view, so every id is searched in the whole window's
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserCenterDelegate_ViewBinding(final UserCenterDelegate target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view has another type; the quoted
    // text names the member in that error.
    target.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.layoutToolbar, "field 'mLayoutToolbar'", RelativeLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", AppCompatTextView.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'mIvAvatar'", AppCompatImageView.class);
    target.mTvNickName = Utils.findRequiredViewAsType(source, R.id.tvNickName, "field 'mTvNickName'", AppCompatTextView.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'mTvPhone'", AppCompatTextView.class);
    target.mTvMemberLevel = Utils.findRequiredViewAsType(source, R.id.tvMemberLevel, "field 'mTvMemberLevel'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.iconBack, "method 'onBackClick'");
    view7f0a01d0 = view;
    // Debounced: after one click, further clicks on this or any other debounced view are dropped
    // until a re-enable posted to the main thread has run, so a double tap calls onBackClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutProfile, "method 'onProfileClick'");
    view7f0a0301 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutSetting, "method 'onSettingClick'");
    view7f0a0302 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCenterDelegate target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the target drop its view references once unbound.
    target.mLayoutToolbar = null;
    target.mTvTitle = null;
    target.mIvAvatar = null;
    target.mTvNickName = null;
    target.mTvPhone = null;
    target.mTvMemberLevel = null;

    // The listeners capture target, so they are removed to stop the views keeping it reachable.
    view7f0a01d0.setOnClickListener(null);
    view7f0a01d0 = null;
    view7f0a0301.setOnClickListener(null);
    view7f0a0301 = null;
    view7f0a0302.setOnClickListener(null);
    view7f0a0302 = null;
  }
}
