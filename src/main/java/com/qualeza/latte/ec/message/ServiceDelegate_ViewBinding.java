/*
 * Wires ServiceDelegate's layout to its fields and tap handlers. The constructor looks up each
 * required view by id, stores it on the screen and attaches the handlers, keeping the clickable
 * views so that unbind can detach them. unbind clears every field and listener and may run only
 * once; a second call throws. Every looked-up id must exist in the layout when the binding is
 * built, since each lookup is required.
 */
package com.qualeza.latte.ec.message;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;
import com.joanzapata.iconify.widget.IconTextView;

public class ServiceDelegate_ViewBinding implements Unbinder {
  private ServiceDelegate target;

  private View viewIconBack;

  private View viewIconEmoji;

  private View viewIconMore;

  private View viewTvSend;

  public ServiceDelegate_ViewBinding(ServiceDelegate target) {
    // Uses the window's decor view as the root, so the screen's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ServiceDelegate_ViewBinding(final ServiceDelegate target, View source) {
    this.target = target;

    View view;
    // The quoted text is the description used in the error raised when this id is missing from the
    // layout.
    target.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.layout_toolbar, "field 'mLayoutToolbar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.icon_back, "field 'mIconBack' and method 'onBackClick'");
    target.mIconBack = Utils.castView(view, R.id.icon_back, "field 'mIconBack'", IconTextView.class);
    viewIconBack = view;
    // DebouncingOnClickListener drops a tap that follows another too closely, so a double tap does
    // not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", AppCompatTextView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", AppCompatTextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'mEditText'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.icon_emoji, "field 'mIconEmoji' and method 'onTextSend'");
    target.mIconEmoji = Utils.castView(view, R.id.icon_emoji, "field 'mIconEmoji'", IconTextView.class);
    viewIconEmoji = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextSend();
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_more, "field 'mIconMore' and method 'onMoreClick'");
    target.mIconMore = Utils.castView(view, R.id.icon_more, "field 'mIconMore'", IconTextView.class);
    viewIconMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreClick();
      }
    });
    target.mLayoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'mLayoutBottom'", LinearLayoutCompat.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // The send text gets a handler but no field on the screen, so only the view is kept, for
    // unbind.
    view = Utils.findRequiredView(source, R.id.tv_send, "method 'onSendMessage'");
    viewTvSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendMessage();
      }
    });
  }

  @Override
  public void unbind() {
    ServiceDelegate target = this.target;
    // Guards against a second unbind, after the views have already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared at once, so that any further unbind hits the guard above.
    this.target = null;

    target.mLayoutToolbar = null;
    target.mIconBack = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.mRecyclerView = null;
    target.mEditText = null;
    target.mIconEmoji = null;
    target.mIconMore = null;
    target.mLayoutBottom = null;
    target.mSwipeRefreshLayout = null;

    // Listeners are removed as well as fields, because each listener holds the screen and would
    // keep it reachable from the views.
    viewIconBack.setOnClickListener(null);
    viewIconBack = null;
    viewIconEmoji.setOnClickListener(null);
    viewIconEmoji = null;
    viewIconMore.setOnClickListener(null);
    viewIconMore = null;
    viewTvSend.setOnClickListener(null);
    viewTvSend = null;
  }
}
