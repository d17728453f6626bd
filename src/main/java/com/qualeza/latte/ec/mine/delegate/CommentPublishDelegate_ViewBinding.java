/*
 * Fills a CommentPublishDelegate's view fields from its layout and connects the back and submit
 * views to its click handlers; unbind undoes both. Every lookup is required, so a missing or
 * wrongly typed view makes construction throw, and the quoted field or method name appears in the
 * message. The two clickable views are kept in fields only so that unbind can detach their
 * listeners. Each binding can be unbound once, and a second call throws.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;
import com.qualeza.latte.ui.widget.StarLayout;

public class CommentPublishDelegate_ViewBinding implements Unbinder {
  private CommentPublishDelegate target;

  /**
   * Back view, kept so unbind can remove its listener.
   */
  private View view7f0b0128;

  private View view7f0b052f;

  public CommentPublishDelegate_ViewBinding(CommentPublishDelegate target) {
    // Looks views up under the window's decor view, so the target's content view must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public CommentPublishDelegate_ViewBinding(final CommentPublishDelegate target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", AppCompatTextView.class);
    target.mLayoutToolbar = Utils.findRequiredView(source, R.id.layoutToolbar, "field 'mLayoutToolbar'");
    target.mEdtContent = Utils.findRequiredViewAsType(source, R.id.edtComment, "field 'mEdtContent'", AppCompatEditText.class);
    target.mTvEdtNumber = Utils.findRequiredViewAsType(source, R.id.tvEdtNumber, "field 'mTvEdtNumber'", AppCompatTextView.class);
    target.mSwitchButton = Utils.findRequiredViewAsType(source, R.id.switchButton, "field 'mSwitchButton'", SwitchCompat.class);
    target.mStarLayout = Utils.findRequiredViewAsType(source, R.id.startLayout, "field 'mStarLayout'", StarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mRecyclerVideo = Utils.findRequiredViewAsType(source, R.id.recyclerVideo, "field 'mRecyclerVideo'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iconBack, "method 'onBackClick'");
    view7f0b0128 = view;
    // The debouncing listener ignores a click that arrives before an earlier one has been handled,
    // so a quick double tap triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSubmit, "method 'onSubmitClick'");
    view7f0b052f = view;
    // Same debounce applies to submit, which guards against publishing the same comment twice from
    // a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmitClick();
      }
    });
  }

  @Override
  public void unbind() {
    CommentPublishDelegate target = this.target;
    // A null target marks this binding as already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call fails at the check above rather than touching
    // the views again.
    this.target = null;

    target.mTvTitle = null;
    target.mLayoutToolbar = null;
    target.mEdtContent = null;
    target.mTvEdtNumber = null;
    target.mSwitchButton = null;
    target.mStarLayout = null;
    target.mRecyclerView = null;
    target.mRecyclerVideo = null;

    // Removing the listeners matters because each anonymous listener captures target; leaving them
    // would keep the delegate reachable through the views.
    view7f0b0128.setOnClickListener(null);
    view7f0b0128 = null;
    view7f0b052f.setOnClickListener(null);
    view7f0b052f = null;
  }
}
