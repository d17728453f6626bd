/*
 * Binds the RecyclerView with id video_list into TestVideoDelegate.videoList, from a given root
 * view or from the window's decor view. A missing view or one of the wrong type throws. unbind
 * clears the field and the held target, and a second unbind throws IllegalStateException.
 */
package com.qualeza.latte.ec.main.delegate;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;

public class TestVideoDelegate_ViewBinding implements Unbinder {
  private TestVideoDelegate target;

  @UiThread
  public TestVideoDelegate_ViewBinding(TestVideoDelegate target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TestVideoDelegate_ViewBinding(TestVideoDelegate target, View source) {
    this.target = target;

    target.videoList = Utils.findRequiredViewAsType(source, R.id.video_list, "field 'videoList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TestVideoDelegate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoList = null;
  }
}
