/*
 * Connects UserProfileDelegate's annotated view fields and click handlers to the views in its
 * layout, and removes those connections again. The constructor looks up each view by id, casts it
 * to the field's type, and attaches a DebouncingOnClickListener that forwards to the matching
 * handler. Each clickable view is also kept in a view field. unbind nulls the activity's fields
 * and detaches every listener. It may run only once, because a second call throws.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;
import com.joanzapata.iconify.widget.IconTextView;
import com.zhy.view.flowlayout.TagFlowLayout;

public class UserProfileDelegate_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private UserProfileDelegate target;

  /**
   * Each of these fields keeps one clickable view so that unbind can remove its listener.
   */
  private View view2131428371;

  private View view2131428343;

  private View view2131427748;

  private View view2131427647;

  private View view2131427684;

  private View view2131428336;

  private View view2131427624;

  private View view2131428601;

  @UiThread
  public UserProfileDelegate_ViewBinding(UserProfileDelegate target) {
    // Binds against the activity's decor view, so the content layout must already be set, because
    // every lookup below is required.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserProfileDelegate_ViewBinding(final UserProfileDelegate target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has the wrong type. The quoted text names the field
    // in that error.
    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.flowLayout, "field 'mFlowLayout'", TagFlowLayout.class);
    target.mLayoutToolbar = Utils.findRequiredView(source, R.id.layoutToolbar, "field 'mLayoutToolbar'");
    // tvCity is both a field and a click target, so it is looked up once and reused for the cast
    // and the listener.
    view = Utils.findRequiredView(source, R.id.tvCity, "field 'mTvCity' and method 'onCityClick'");
    target.mTvCity = Utils.castView(view, R.id.tvCity, "field 'mTvCity'", AppCompatTextView.class);
    view2131428371 = view;
    // The debouncing listener suppresses rapid repeat clicks before it calls the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCityClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBirthday, "field 'mTvBirthday' and method 'onBirthdayClcik'");
    target.mTvBirthday = Utils.castView(view, R.id.tvBirthday, "field 'mTvBirthday'", AppCompatTextView.class);
    view2131428343 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBirthdayClcik();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivAvatar, "field 'mIvAvatar' and method 'onAvatarClick'");
    target.mIvAvatar = Utils.castView(view, R.id.ivAvatar, "field 'mIvAvatar'", AppCompatImageView.class);
    view2131427748 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvatarClick();
      }
    });
    target.mTvID = Utils.findRequiredViewAsType(source, R.id.tvID, "field 'mTvID'", AppCompatTextView.class);
    target.mEdtNickName = Utils.findRequiredViewAsType(source, R.id.edtNickName, "field 'mEdtNickName'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.iconMan, "field 'mIconMan' and method 'onManClick'");
    target.mIconMan = Utils.castView(view, R.id.iconMan, "field 'mIconMan'", IconTextView.class);
    view2131427647 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onManClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iconWomen, "field 'mIconWomen' and method 'onWoManClick'");
    target.mIconWomen = Utils.castView(view, R.id.iconWomen, "field 'mIconWomen'", IconTextView.class);
    view2131427684 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWoManClick();
      }
    });
    target.mEdtOccupation = Utils.findRequiredViewAsType(source, R.id.edtOccupation, "field 'mEdtOccupation'", AppCompatEditText.class);
    target.mEdtSign = Utils.findRequiredViewAsType(source, R.id.edtSign, "field 'mEdtSign'", AppCompatEditText.class);
    target.mTvRecommendCode = Utils.findRequiredViewAsType(source, R.id.edtRecommendCode, "field 'mTvRecommendCode'", AppCompatTextView.class);
    // tvAvatarTitle, iconBack and tvRight have click handlers but no field, so they are found
    // without a cast.
    view = Utils.findRequiredView(source, R.id.tvAvatarTitle, "method 'onAvatarTitleClick'");
    view2131428336 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvatarTitleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iconBack, "method 'onBackClick'");
    view2131427624 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvRight, "method 'onRightClick'");
    view2131428601 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProfileDelegate target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views held by the activity after unbinding.
    target.mFlowLayout = null;
    target.mLayoutToolbar = null;
    target.mTvCity = null;
    target.mTvBirthday = null;
    target.mIvAvatar = null;
    target.mTvID = null;
    target.mEdtNickName = null;
    target.mIconMan = null;
    target.mIconWomen = null;
    target.mEdtOccupation = null;
    target.mEdtSign = null;
    target.mTvRecommendCode = null;

    // Removing each listener stops the views from calling back into the activity.
    view2131428371.setOnClickListener(null);
    view2131428371 = null;
    view2131428343.setOnClickListener(null);
    view2131428343 = null;
    view2131427748.setOnClickListener(null);
    view2131427748 = null;
    view2131427647.setOnClickListener(null);
    view2131427647 = null;
    view2131427684.setOnClickListener(null);
    view2131427684 = null;
    view2131428336.setOnClickListener(null);
    view2131428336 = null;
    view2131427624.setOnClickListener(null);
    view2131427624 = null;
    view2131428601.setOnClickListener(null);
    view2131428601 = null;
  }
}
