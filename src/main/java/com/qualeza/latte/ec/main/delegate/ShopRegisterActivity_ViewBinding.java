/*
 * Finds the views of the shop register screen under a root view, stores them in the activity's
 * fields, and sends debounced taps on the back icon and the login button to the activity's
 * onBackClick and onNextClick. The constructor must run after the activity's layout is in place,
 * because every lookup is required and fails if its id is missing. unbind undoes the work once: it
 * clears the activity's view fields and removes both click listeners, and a second call throws.
 */
package com.qualeza.latte.ec.main.delegate;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;
import com.joanzapata.iconify.widget.IconTextView;

public class ShopRegisterActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private ShopRegisterActivity target;

  /**
   * Back icon, kept only so unbind can remove its click listener.
   */
  private View view7f070117;

  /**
   * Login button, kept for the same reason as the back icon field.
   */
  private View view7f070087;

  public ShopRegisterActivity_ViewBinding(ShopRegisterActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ShopRegisterActivity_ViewBinding(final ShopRegisterActivity target, View source) {
    this.target = target;

    View view;
    // Required lookup: a missing id makes it fail, and the description names both the field and
    // the click method in that error.
    view = Utils.findRequiredView(source, R.id.iconBack, "field 'mIconBack' and method 'onBackClick'");
    target.mIconBack = Utils.castView(view, R.id.iconBack, "field 'mIconBack'", IconTextView.class);
    view7f070117 = view;
    // The debouncing listener drops repeat taps that come in before the current click has been
    // handled, so onBackClick does not fire twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    // These views only fill fields and get no listener, so no reference to them is kept here.
    target.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.layoutToolbar, "field 'mLayoutToolbar'", RelativeLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mIvLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'mIvLogo'", AppCompatImageView.class);
    target.mEdtPhone = Utils.findRequiredViewAsType(source, R.id.edtPhone, "field 'mEdtPhone'", AppCompatEditText.class);
    target.mEdtPassword = Utils.findRequiredViewAsType(source, R.id.edtPassword, "field 'mEdtPassword'", AppCompatEditText.class);
    target.mLayoutPassword = Utils.findRequiredViewAsType(source, R.id.layoutPassword, "field 'mLayoutPassword'", LinearLayoutCompat.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'mBtnLogin' and method 'onNextClick'");
    target.mBtnLogin = Utils.castView(view, R.id.btnLogin, "field 'mBtnLogin'", AppCompatButton.class);
    view7f070087 = view;
    // The login button's tap goes to onNextClick, despite the field name.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
  }

  @Override
  public void unbind() {
    ShopRegisterActivity target = this.target;
    // A second unbind fails loudly instead of clearing views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIconBack = null;
    target.mLayoutToolbar = null;
    target.mToolbar = null;
    target.mIvLogo = null;
    target.mEdtPhone = null;
    target.mEdtPassword = null;
    target.mLayoutPassword = null;
    target.mRecyclerView = null;
    target.mBtnLogin = null;

    // Removing the listeners drops the anonymous handlers, which hold a reference to the activity.
    view7f070117.setOnClickListener(null);
    view7f070117 = null;
    view7f070087.setOnClickListener(null);
    view7f070087 = null;
  }
}
