// Generated code from Butter Knife. Do not modify!
package com.qualeza.latte.ec.mine.delegate;

import android.view.View;
import android.widget.RelativeLayout;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.diabin.latte.ec.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the four MineAuthDelegate fields and its three tap targets, and reverses all of it in
 * unbind().
 */
public class MineAuthDelegate_ViewBinding implements Unbinder {
  private MineAuthDelegate target;

  /**
   * There is one field per clickable view, held only so unbind() can remove that view's listener.
   */
  private View view7f0a01d0;

  private View view7f0a020d;

  private View view7f0a020c;

  @UiThread
  public MineAuthDelegate_ViewBinding(MineAuthDelegate target) {
    // Takes the activity's decor view as the root, so it has to run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineAuthDelegate_ViewBinding(final MineAuthDelegate target, View source) {
    this.target = target;

    View view;
    // A missing or mistyped id throws here, with the quoted field or method name in the message. A
    // layout change that drops tvPhone, layoutPrivacyAuth or layoutRegisterAuth therefore fails as
    // soon as the screen opens.
    target.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.layoutToolbar, "field 'mLayoutToolbar'", RelativeLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", AppCompatTextView.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'mTvPhone'", AppCompatTextView.class);
    target.mTvWechat = Utils.findRequiredViewAsType(source, R.id.tvWechat, "field 'mTvWechat'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.iconBack, "method 'onBackClick'");
    view7f0a01d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    // As with back, a debounced listener ignores a tap that arrives before the main thread
    // re-enables clicks. Taps spaced further apart each start another AuthDetailDelegate.
    view = Utils.findRequiredView(source, R.id.layoutPrivacyAuth, "method 'onPrivacyClick'");
    view7f0a020d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutRegisterAuth, "method 'onRegisterClick'");
    view7f0a020c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineAuthDelegate target = this.target;
    // Calling unbind() twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutToolbar = null;
    target.mTvTitle = null;
    target.mTvPhone = null;
    target.mTvWechat = null;

    // The listeners are removed before the references are dropped, because afterwards nothing
    // points at the views to detach them.
    view7f0a01d0.setOnClickListener(null);
    view7f0a01d0 = null;
    view7f0a020d.setOnClickListener(null);
    view7f0a020d = null;
    view7f0a020c.setOnClickListener(null);
    view7f0a020c = null;
  }
}
