/*
 * Connects the sign-up screen's views to its fields and routes three button clicks to its handler
 * methods. The constructor looks up each view by id in a root view, stores it on the target, and
 * attaches debounced click listeners to the back icon, send-code text and sign-up button. unbind()
 * reverses this: it nulls every target field and removes the three listeners, and it can run only
 * once.
 */
package com.qualeza.latte.ec.sign;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;
import com.joanzapata.iconify.widget.IconTextView;

public class SignUpDelegate_ViewBinding implements Unbinder {
  private SignUpDelegate target;

  /**
   * Keeps the raw clickable views, separate from the target's typed fields, so unbind() can detach
   * their listeners after those fields are nulled.
   */
  private View iconBackView;

  private View sendView;

  private View loginView;

  /**
   * Uses the activity window's decor view as the search root, so the content view must already be
   * set before this runs.
   */
  public SignUpDelegate_ViewBinding(SignUpDelegate target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignUpDelegate_ViewBinding(final SignUpDelegate target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted text names the field in that error.
    target.mIvTop = Utils.findRequiredViewAsType(source, R.id.ivTop, "field 'mIvTop'", AppCompatImageView.class);
    View view;
    // The view is fetched untyped first and then cast, so the same View object can be kept for its
    // listener as well as stored as the typed field.
    view = Utils.findRequiredView(source, R.id.iconBack, "field 'mIconBack' and method 'onBackClick'");
    target.mIconBack = Utils.castView(view, R.id.iconBack, "field 'mIconBack'", IconTextView.class);
    iconBackView = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so a double tap calls onBackClick once
    // rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.layoutToolbar, "field 'mLayoutToolbar'", RelativeLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'mTv1'", AppCompatTextView.class);
    target.mEdtUserName = Utils.findRequiredViewAsType(source, R.id.edtUserName, "field 'mEdtUserName'", AppCompatEditText.class);
    target.mSplit1 = Utils.findRequiredViewAsType(source, R.id.split1, "field 'mSplit1'", AppCompatTextView.class);
    target.mEdtPhone = Utils.findRequiredViewAsType(source, R.id.edtPhone, "field 'mEdtPhone'", AppCompatEditText.class);
    target.mSplit2 = Utils.findRequiredViewAsType(source, R.id.split2, "field 'mSplit2'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.tvSend, "field 'mBtnSend' and method 'onSendClick'");
    target.mBtnSend = Utils.castView(view, R.id.tvSend, "field 'mBtnSend'", AppCompatTextView.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendClick();
      }
    });
    target.mEdtCode = Utils.findRequiredViewAsType(source, R.id.edtCode, "field 'mEdtCode'", AppCompatEditText.class);
    target.mSplit3 = Utils.findRequiredViewAsType(source, R.id.split3, "field 'mSplit3'", AppCompatTextView.class);
    target.mEdtPassword = Utils.findRequiredViewAsType(source, R.id.edtPassword, "field 'mEdtPassword'", AppCompatEditText.class);
    target.mIconPassword = Utils.findRequiredViewAsType(source, R.id.iconPassword, "field 'mIconPassword'", IconTextView.class);
    target.mLayoutPassword = Utils.findRequiredViewAsType(source, R.id.layoutPassword, "field 'mLayoutPassword'", LinearLayoutCompat.class);
    // The button stored as mBtnLogin triggers onClickSignUp, not a login handler.
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'mBtnLogin' and method 'onClickSignUp'");
    target.mBtnLogin = Utils.castView(view, R.id.btnLogin, "field 'mBtnLogin'", AppCompatButton.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSignUp();
      }
    });
  }

  @Override
  public void unbind() {
    SignUpDelegate target = this.target;
    // Reading target into a local and clearing the field makes a second unbind() fail with
    // IllegalStateException instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvTop = null;
    target.mIconBack = null;
    target.mLayoutToolbar = null;
    target.mToolbar = null;
    target.mTv1 = null;
    target.mEdtUserName = null;
    target.mSplit1 = null;
    target.mEdtPhone = null;
    target.mSplit2 = null;
    target.mBtnSend = null;
    target.mEdtCode = null;
    target.mSplit3 = null;
    target.mEdtPassword = null;
    target.mIconPassword = null;
    target.mLayoutPassword = null;
    target.mBtnLogin = null;

    // Removing the listeners drops the anonymous classes' captured reference to the target, so the
    // views no longer hold it.
    iconBackView.setOnClickListener(null);
    iconBackView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    loginView.setOnClickListener(null);
    loginView = null;
  }
}
