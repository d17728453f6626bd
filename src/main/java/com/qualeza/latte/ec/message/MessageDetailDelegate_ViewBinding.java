/*
 * Finds the message detail screen's views under a root view, stores them in the activity's fields,
 * and sends debounced taps on the back icon to onBackClick. It must be created after the layout is
 * set, because every lookup is required. unbind clears the fields and the back icon's listener
 * once; a second call throws.
 */
package com.qualeza.latte.ec.message;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;
import com.joanzapata.iconify.widget.IconTextView;
import com.tencent.smtt.sdk.WebView;

public class MessageDetailDelegate_ViewBinding implements Unbinder {
  private MessageDetailDelegate target;

  /**
   * Back icon, kept only so unbind can remove its click listener.
   */
  private View view7f070117;

  public MessageDetailDelegate_ViewBinding(MessageDetailDelegate target) {
    // Searches from the window's decor view, so setContentView must already have been called.
    this(target, target.getWindow().getDecorView());
  }

  public MessageDetailDelegate_ViewBinding(final MessageDetailDelegate target, View source) {
    this.target = target;

    View view;
    // Fails with an error that names the field if the id is missing or the view has a different
    // type.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.iconBack, "field 'mIconBack' and method 'onBackClick'");
    target.mIconBack = Utils.castView(view, R.id.iconBack, "field 'mIconBack'", IconTextView.class);
    view7f070117 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.layoutToolbar, "field 'mLayoutToolbar'", RelativeLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The activity later replaces this field with the WebView returned by its initializer.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    MessageDetailDelegate target = this.target;
    // A second unbind fails loudly instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mIconBack = null;
    target.mLayoutToolbar = null;
    target.mToolbar = null;
    target.mWebView = null;

    // Removing the listener drops the anonymous handler that references the activity.
    view7f070117.setOnClickListener(null);
    view7f070117 = null;
  }
}
