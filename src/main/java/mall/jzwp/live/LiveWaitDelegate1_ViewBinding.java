/*
 * The constructor fills the fragment's nine view fields from the given root once per view
 * creation. unbind must then be called exactly once, when that view goes away; a second call
 * throws.
 */
package mall.jzwp.live;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.iwgang.countdownview.CountdownView;

/**
 * Assigns LiveWaitDelegate1's view fields from the inflated activity_live_wait by id. Every
 * lookup is required, so a missing id or a wrong view type throws at bind time.
 */
public class LiveWaitDelegate1_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; clearing it is what marks this binding as released.
   */
  private LiveWaitDelegate1 target;

  @UiThread
  public LiveWaitDelegate1_ViewBinding(LiveWaitDelegate1 target, View source) {
    this.target = target;

    // The quoted field name only appears in the exception message when the id is missing or has
    // another view type.
    target.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mLayoutToolbar'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mBtnCommit = Utils.findRequiredViewAsType(source, R.id.btn_commit, "field 'mBtnCommit'", AppCompatButton.class);
    target.mIconBack = Utils.findRequiredViewAsType(source, R.id.icon_back, "field 'mIconBack'", AppCompatImageButton.class);
    // The avatar field comes from the view with id icon.
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIvAvatar'", AppCompatImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", AppCompatTextView.class);
    target.mTvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'mTvSubtitle'", AppCompatTextView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", AppCompatTextView.class);
    // The fragment's countdownView field must be declared with a type that accepts a
    // CountdownView.
    target.countdownView = Utils.findRequiredViewAsType(source, R.id.countdownView, "field 'countdownView'", CountdownView.class);
  }

  /**
   * Nulls every view field so the fragment keeps no view references after its view is destroyed.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The field is read into a local so it can be cleared first, and any later unbind then sees
    // null and throws.
    LiveWaitDelegate1 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutToolbar = null;
    target.mRecyclerView = null;
    target.mBtnCommit = null;
    target.mIconBack = null;
    target.mIvAvatar = null;
    target.mTvName = null;
    target.mTvSubtitle = null;
    target.mTvRight = null;
    target.countdownView = null;
  }
}
