/*
 * Connects SignAccountActivity's fields to views in its layout and routes clicks on the back icon,
 * password icon and login button to the activity's handlers. The one-argument constructor searches
 * the window's decor view, while the two-argument one searches any given root. unbind reverses
 * every assignment, so the activity no longer holds the views and the views no longer call the
 * activity.
 */
package com.qualeza.latte.ec.sign;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;
import com.joanzapata.iconify.widget.IconTextView;

public class SignAccountActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses it to tell that bindings were already cleared.
   */
  private SignAccountActivity target;

  /**
   * The three clickable views are kept so unbind can remove their listeners.
   */
  private View iconBackView;

  private View iconPasswordView;

  private View btnLoginView;

  public SignAccountActivity_ViewBinding(SignAccountActivity target) {
    // Searching the decor view only works once the activity's content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  public SignAccountActivity_ViewBinding(final SignAccountActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the quoted field, when the id is missing or the view
    // has another type. A broken layout therefore fails here, not on first use.
    target.mIvTop = Utils.findRequiredViewAsType(source, R.id.ivTop, "field 'mIvTop'", AppCompatImageView.class);
    // For click targets the view is found once, then cast for the field and kept for its listener.
    view = Utils.findRequiredView(source, R.id.iconBack, "field 'mIconBack' and method 'onBackClick'");
    target.mIconBack = Utils.castView(view, R.id.iconBack, "field 'mIconBack'", IconTextView.class);
    iconBackView = view;
    // The debouncing listener ignores a click that arrives before the previous click's main-thread
    // turn has ended.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.layoutToolbar, "field 'mLayoutToolbar'", RelativeLayout.class);
    target.mEdtPhone = Utils.findRequiredViewAsType(source, R.id.edtPhone, "field 'mEdtPhone'", AppCompatEditText.class);
    target.mEdtPassword = Utils.findRequiredViewAsType(source, R.id.edtPassword, "field 'mEdtPassword'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.iconPassword, "field 'mIconPassword' and method 'onPassworidClick'");
    target.mIconPassword = Utils.castView(view, R.id.iconPassword, "field 'mIconPassword'", IconTextView.class);
    iconPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPassworidClick();
      }
    });
    target.mLayoutPassword = Utils.findRequiredViewAsType(source, R.id.layoutPassword, "field 'mLayoutPassword'", LinearLayoutCompat.class);
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'mBtnLogin' and method 'onClickSignIn'");
    target.mBtnLogin = Utils.castView(view, R.id.btnLogin, "field 'mBtnLogin'", AppCompatButton.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSignIn();
      }
    });
  }

  @Override
  public void unbind() {
    SignAccountActivity target = this.target;
    // A second unbind fails fast, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvTop = null;
    target.mIconBack = null;
    target.mLayoutToolbar = null;
    target.mEdtPhone = null;
    target.mEdtPassword = null;
    target.mIconPassword = null;
    target.mLayoutPassword = null;
    target.mBtnLogin = null;

    // Listeners are removed as well as fields, since each listener captures target.
    iconBackView.setOnClickListener(null);
    iconBackView = null;
    iconPasswordView.setOnClickListener(null);
    iconPasswordView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
  }
}
