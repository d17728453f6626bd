/*
 * Routes clicks on the account, WeChat and register rows of SignInActivity's layout to
 * onClickSignIn, onClickWeChat and onRegisterClick; no fields are bound. Each of the three ids
 * must exist in the layout, or the constructor throws. unbind may run only once: it drops the
 * target and removes the three listeners, each of which captures the activity.
 */
package com.qualeza.latte.ec.sign;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;

public class SignInActivity_ViewBinding implements Unbinder {
  private SignInActivity target;

  private View layoutAccountView;

  private View layoutWxView;

  private View layoutNoticeView;

  /**
   * Searches the window's decor view, so it only works once the activity's content view has been
   * set.
   */
  public SignInActivity_ViewBinding(SignInActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the handler in the exception thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.layoutAccount, "method 'onClickSignIn'");
    layoutAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSignIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutWx, "method 'onClickWeChat'");
    layoutWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickWeChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutNotice, "method 'onRegisterClick'");
    layoutNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterClick();
      }
    });
  }

  @Override
  public void unbind() {
    SignInActivity target = this.target;
    // A second call fails, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    layoutAccountView.setOnClickListener(null);
    layoutAccountView = null;
    layoutWxView.setOnClickListener(null);
    layoutWxView = null;
    layoutNoticeView.setOnClickListener(null);
    layoutNoticeView = null;
  }
}
