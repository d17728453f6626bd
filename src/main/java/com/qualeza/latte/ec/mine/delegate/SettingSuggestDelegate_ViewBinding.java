/*
 * Wires SettingSuggestDelegate's annotated fields and click handlers to views of its layout. Each
 * field is found by id in a source view and cast to its declared type, and four of the views also
 * get a listener that calls back onBackClick, onTypeClick2, onTypeClick or onSumbmintClick. unbind
 * reverses this: it nulls the target's fields, detaches the four listeners and drops its own
 * references, and may run only once.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;
import com.joanzapata.iconify.widget.IconTextView;

public class SettingSuggestDelegate_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and used there to detect a second call.
   */
  private SettingSuggestDelegate target;

  /**
   * Kept only so unbind can detach the listeners set on these four views.
   */
  private View iconBackView;
  private View tvTypeView;
  private View layoutTypeView;
  private View tvSubmitView;

  @UiThread
  public SettingSuggestDelegate_ViewBinding(SettingSuggestDelegate target) {
    // Uses the window's decor view as the source, so the layout must already be set or the
    // required lookups fail with an exception.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingSuggestDelegate_ViewBinding(final SettingSuggestDelegate target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", AppCompatTextView.class);
    View view;
    // The description string names the field and method and appears in the error if the id is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.iconBack, "field 'mIconBack' and method 'onBackClick'");
    target.mIconBack = Utils.castView(view, R.id.iconBack, "field 'mIconBack'", IconTextView.class);
    iconBackView = view;
    // The debouncing listener filters rapid repeat clicks before calling the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.layoutToolbar, "field 'mLayoutToolbar'", RelativeLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // tvType and layoutType both open the picker, through two separate handlers.
    view = Utils.findRequiredView(source, R.id.tvType, "field 'mTvType' and method 'onTypeClick2'");
    target.mTvType = Utils.castView(view, R.id.tvType, "field 'mTvType'", AppCompatTextView.class);
    tvTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTypeClick2();
      }
    });
    target.mTvPictureTitle = Utils.findRequiredViewAsType(source, R.id.tvPictureTitle, "field 'mTvPictureTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.layoutType, "field 'mLayoutType' and method 'onTypeClick'");
    target.mLayoutType = Utils.castView(view, R.id.layoutType, "field 'mLayoutType'", LinearLayoutCompat.class);
    layoutTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTypeClick();
      }
    });
    target.mEdtContent = Utils.findRequiredViewAsType(source, R.id.edtContent, "field 'mEdtContent'", AppCompatEditText.class);
    target.mEdtPhone = Utils.findRequiredViewAsType(source, R.id.edtPhone, "field 'mEdtPhone'", AppCompatEditText.class);
    target.mTvLastNumber = Utils.findRequiredViewAsType(source, R.id.tvLastNumber, "field 'mTvLastNumber'", AppCompatTextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tvSubmit, "field 'mTvSubmit' and method 'onSumbmintClick'");
    target.mTvSubmit = Utils.castView(view, R.id.tvSubmit, "field 'mTvSubmit'", AppCompatButton.class);
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSumbmintClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingSuggestDelegate target = this.target;
    // A second call throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mIconBack = null;
    target.mLayoutToolbar = null;
    target.mToolbar = null;
    target.mTvType = null;
    target.mTvPictureTitle = null;
    target.mLayoutType = null;
    target.mEdtContent = null;
    target.mEdtPhone = null;
    target.mTvLastNumber = null;
    target.mRecyclerView = null;
    target.mTvSubmit = null;

    // Detaching the listeners stops the views from keeping the activity reachable through the
    // anonymous classes that capture target.
    iconBackView.setOnClickListener(null);
    iconBackView = null;
    tvTypeView.setOnClickListener(null);
    tvTypeView = null;
    layoutTypeView.setOnClickListener(null);
    layoutTypeView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
  }
}
