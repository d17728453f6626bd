/*
 * Looks up frame_show under a source view and stores it on the delegate; unbind later nulls that
 * field, and can run only once per binding.
 */
package mall.jzwp.live;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds VideoDetailDelegate's fragment frame. unbind releases it.
 */
public class VideoDetailDelegate_ViewBinding implements Unbinder {
  private VideoDetailDelegate target;

  @UiThread
  public VideoDetailDelegate_ViewBinding(VideoDetailDelegate target) {
    // The decor view is the root of the whole window, so the id is searched across the activity's
    // entire layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoDetailDelegate_ViewBinding(VideoDetailDelegate target, View source) {
    this.target = target;

    target.frame_show = Utils.findRequiredViewAsType(source, R.id.frame_show, "field 'frame_show'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailDelegate target = this.target;
    // The first call nulls target, so a second unbind always lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frame_show = null;
  }
}
