// Generated code from Butter Knife. Do not modify!
package com.qualeza.latte.ec.mine.delegate;

import android.view.View;
import android.webkit.WebView;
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
 * Fills AuthDetailDelegate's toolbar, title and web view fields and sends back-icon clicks to
 * onBackClick. That method steps back in the web view before closing. unbind reverses all of it.
 */
public class AuthDetailDelegate_ViewBinding implements Unbinder {
  private AuthDetailDelegate target;

  /**
   * Holds the back icon so that unbind can remove its listener.
   */
  private View view7f0a01d0;

  @UiThread
  public AuthDetailDelegate_ViewBinding(AuthDetailDelegate target) {
    // Searches the activity's decor view when no root is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthDetailDelegate_ViewBinding(final AuthDetailDelegate target, View source) {
    this.target = target;

    View view;
    target.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.layoutToolbar, "field 'mLayoutToolbar'", RelativeLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", AppCompatTextView.class);
    // The layout must contain a WebView with this id, or binding throws.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.iconBack, "method 'onBackClick'");
    view7f0a01d0 = view;
    // Debounced, so a rapid double tap is not delivered as two back steps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthDetailDelegate target = this.target;
    // Throws if the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutToolbar = null;
    target.mTvTitle = null;
    target.mWebView = null;

    view7f0a01d0.setOnClickListener(null);
    view7f0a01d0 = null;
  }
}
