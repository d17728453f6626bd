/*
 * Connects SettingsDelegate to its layout. The constructor finds each bound view, stores it in the
 * activity's fields and attaches a click listener for every handler method, and unbind clears both
 * fields and listeners. Views that have a handler are also kept in this class's own view fields so
 * their listeners can be removed later. Views that have only a field, such as the cache-size text,
 * get no listener.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;
import com.joanzapata.iconify.widget.IconTextView;

public class SettingsDelegate_ViewBinding implements Unbinder {
  private SettingsDelegate target;

  /**
   * There is one such field per clickable view, kept only so unbind can detach its listener; the
   * names are used as they stand.
   */
  private View view2131427624;

  private View view2131427835;

  private View view2131427948;

  private View view2131427976;

  private View view2131427981;

  private View view2131427914;

  private View view2131427905;

  private View view2131427922;

  private View view2131427928;

  private View view2131427442;

  /**
   * Searches from the window's decor view, so the activity's content must already be set or the
   * required lookups throw.
   */
  public SettingsDelegate_ViewBinding(SettingsDelegate target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingsDelegate_ViewBinding(final SettingsDelegate target, View source) {
    this.target = target;

    View view;
    // Every lookup is required: a missing id or a view of another type throws at once, and the
    // quoted text names the field or method involved.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", AppCompatTextView.class);
    target.mTvCacheSize = Utils.findRequiredViewAsType(source, R.id.tvCacheSize, "field 'mTvCacheSize'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.iconBack, "field 'mIconBack' and method 'onBackClick'");
    target.mIconBack = Utils.castView(view, R.id.iconBack, "field 'mIconBack'", IconTextView.class);
    view2131427624 = view;
    // Each listener is a DebouncingOnClickListener, which ignores a second click arriving right
    // after the first. A quick double tap therefore does not open a screen or dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.layoutToolbar, "field 'mLayoutToolbar'", RelativeLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The cache row's handler only opens the confirmation dialog; deletion starts from that
    // dialog's positive button.
    view = Utils.findRequiredView(source, R.id.layoutCache, "field 'mLayoutCache' and method 'onCacheClick'");
    target.mLayoutCache = Utils.castView(view, R.id.layoutCache, "field 'mLayoutCache'", LinearLayoutCompat.class);
    view2131427835 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCacheClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutSuggest, "field 'mLayoutSuggest' and method 'onSuggestClick'");
    target.mLayoutSuggest = Utils.castView(view, R.id.layoutSuggest, "field 'mLayoutSuggest'", LinearLayoutCompat.class);
    view2131427948 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSuggestClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutUs, "field 'mLayoutUs' and method 'onUsClick'");
    target.mLayoutUs = Utils.castView(view, R.id.layoutUs, "field 'mLayoutUs'", LinearLayoutCompat.class);
    view2131427976 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutVersion, "field 'mLayoutVersion' and method 'onVersionClick'");
    target.mLayoutVersion = Utils.castView(view, R.id.layoutVersion, "field 'mLayoutVersion'", LinearLayoutCompat.class);
    view2131427981 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVersionClick();
      }
    });
    // Bound as a field only; no method is attached to this row here.
    target.mLayoutGoodComment = Utils.findRequiredViewAsType(source, R.id.layoutGoodComment, "field 'mLayoutGoodComment'", LinearLayoutCompat.class);
    // The exit button's handler clears the sign-in state and the database, then finishes the
    // activity.
    view = Utils.findRequiredView(source, R.id.btnExit, "field 'mBtnExit' and method 'onExitClick'");
    target.mBtnExit = Utils.castView(view, R.id.btnExit, "field 'mBtnExit'", AppCompatTextView.class);
    view2131427442 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExitClick();
      }
    });
    // These three text views are bound without listeners; SettingsDelegate writes the version name
    // into mTvText.
    target.mBtnChange = Utils.findRequiredViewAsType(source, R.id.btnChangeHttp, "field 'mBtnChange'", AppCompatTextView.class);
    target.mTvText = Utils.findRequiredViewAsType(source, R.id.tvText, "field 'mTvText'", AppCompatTextView.class);
    target.mTvNotification = Utils.findRequiredViewAsType(source, R.id.tvNotification, "field 'mTvNotification'", AppCompatTextView.class);
    // From here on the views have a handler but no field in SettingsDelegate, so each view is kept
    // only in this binding's own fields.
    view = Utils.findRequiredView(source, R.id.layoutNotification, "method 'onNotificationClick'");
    view2131427905 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotificationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutPhone, "method 'onPhoneClick'");
    view2131427914 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutPrivacyAuth, "method 'onlayoutPrivacyAuthClick'");
    view2131427922 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onlayoutPrivacyAuthClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutRegisterAuth, "method 'onlayoutRegisterAuthClick'");
    view2131427928 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onlayoutRegisterAuthClick();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsDelegate target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding its views after unbind.
    target.mTvTitle = null;
    target.mTvCacheSize = null;
    target.mIconBack = null;
    target.mLayoutToolbar = null;
    target.mToolbar = null;
    target.mLayoutCache = null;
    target.mLayoutSuggest = null;
    target.mLayoutUs = null;
    target.mLayoutVersion = null;
    target.mLayoutGoodComment = null;
    target.mBtnExit = null;
    target.mBtnChange = null;
    target.mTvText = null;
    target.mTvNotification = null;

    // Removing each listener breaks the link from the view back to the activity that the anonymous
    // listeners captured. The order of removal does not matter because the listeners are
    // independent.
    view2131427624.setOnClickListener(null);
    view2131427624 = null;
    view2131427835.setOnClickListener(null);
    view2131427835 = null;
    view2131427948.setOnClickListener(null);
    view2131427948 = null;
    view2131427976.setOnClickListener(null);
    view2131427976 = null;
    view2131427981.setOnClickListener(null);
    view2131427981 = null;
    view2131427442.setOnClickListener(null);
    view2131427442 = null;
    view2131427905.setOnClickListener(null);
    view2131427905 = null;
    view2131427914.setOnClickListener(null);
    view2131427914 = null;
    view2131427922.setOnClickListener(null);
    view2131427922 = null;
    view2131427928.setOnClickListener(null);
    view2131427928 = null;
  }
}
