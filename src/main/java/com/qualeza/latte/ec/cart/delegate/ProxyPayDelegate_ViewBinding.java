/*
 * Attaches the proxy-pay screen's views to ProxyPayDelegate. One constructor searches the whole
 * window and the other searches a given root. Each fills the delegate's fields from their ids and
 * gives the back icon and the share control debounced listeners that call onViewClicked and
 * commit_share. unbind clears the fields, detaches both listeners and refuses a second call.
 */
package com.qualeza.latte.ec.cart.delegate;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;
import com.joanzapata.iconify.widget.IconTextView;

/**
 * Binds ProxyPayDelegate's views and its back and share handlers; unbind() reverses them.
 */
public class ProxyPayDelegate_ViewBinding implements Unbinder {
  private ProxyPayDelegate target;

  /**
   * Kept so unbind can take the listeners off even after the delegate's fields are nulled.
   */
  private View iconBackView;
  private View commitShareView;

  public ProxyPayDelegate_ViewBinding(ProxyPayDelegate target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProxyPayDelegate_ViewBinding(final ProxyPayDelegate target, View source) {
    this.target = target;

    View view;
    // Here and below, field names differ from the ids they come from (layoutTaoolbar from
    // layoutToolbar, proxyCommit from commit_share, mRecyclerview from recyclerview); a missing id
    // throws with the quoted description.
    target.layoutTaoolbar = Utils.findRequiredViewAsType(source, R.id.layoutToolbar, "field 'layoutTaoolbar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iconBack, "field 'iconBack' and method 'onViewClicked'");
    target.iconBack = Utils.castView(view, R.id.iconBack, "field 'iconBack'", IconTextView.class);
    iconBackView = view;
    // Debouncing stops a fast double tap from running the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    target.proxyTitleWaring = Utils.findRequiredViewAsType(source, R.id.proxy_title_waring, "field 'proxyTitleWaring'", AppCompatTextView.class);
    target.proxyTitleTip = Utils.findRequiredViewAsType(source, R.id.proxy_title_tip, "field 'proxyTitleTip'", AppCompatTextView.class);
    target.proxyTitleMoney = Utils.findRequiredViewAsType(source, R.id.proxy_title_money, "field 'proxyTitleMoney'", AppCompatTextView.class);
    target.proxyShareImg = Utils.findRequiredViewAsType(source, R.id.proxy_share_img, "field 'proxyShareImg'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.commit_share, "field 'proxyCommit' and method 'commit_share'");
    // The share control is cast to AppCompatTextView, so a view of another class under
    // commit_share fails here.
    target.proxyCommit = Utils.castView(view, R.id.commit_share, "field 'proxyCommit'", AppCompatTextView.class);
    commitShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commit_share();
      }
    });
    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ProxyPayDelegate target = this.target;
    // A non-null target marks a live binding; null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutTaoolbar = null;
    target.iconBack = null;
    target.tvTitle = null;
    target.proxyTitleWaring = null;
    target.proxyTitleTip = null;
    target.proxyTitleMoney = null;
    target.proxyShareImg = null;
    target.proxyCommit = null;
    target.mRecyclerview = null;

    // Removing the listeners drops the references to the delegate that the anonymous listener
    // classes hold through these views.
    iconBackView.setOnClickListener(null);
    iconBackView = null;
    commitShareView.setOnClickListener(null);
    commitShareView = null;
  }
}
