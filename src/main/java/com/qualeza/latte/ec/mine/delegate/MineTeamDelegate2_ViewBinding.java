/*
 * Wires a MineTeamDelegate2 to its layout. The constructor looks up each required view under the
 * given root, casts it into the target's fields and attaches debounced click listeners that call
 * the target's handlers, and unbind later reverses all of it. Construction must finish before the
 * target reads any bound field. unbind may run only once, and after it the target's view fields
 * are null. The eight click views are kept here only so unbind can detach their listeners.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;
import com.joanzapata.iconify.widget.IconTextView;

public class MineTeamDelegate2_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which relies on it to detect a second unbind call.
   */
  private MineTeamDelegate2 target;

  /**
   * Each view that received a click listener is remembered so unbind can set its listener back to
   * null.
   */
  private View startTimeClickView;
  private View endTimeClickView;
  private View typeClickView;
  private View userTypeClickView;
  private View searchClickView;
  private View searchActionClickView;
  private View cancelClickView;
  /**
   * iconBack has no matching field on the target, so this is the only reference kept to that view.
   */
  private View iconBackClickView;

  /**
   * Binds against the target's window decor view, so every id is searched in the whole window
   * hierarchy.
   */
  public MineTeamDelegate2_ViewBinding(MineTeamDelegate2 target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws IllegalStateException naming the quoted field or method if the id is absent
   * under source, so a layout missing any of these ids fails here rather than later with a null
   * field.
   */
  public MineTeamDelegate2_ViewBinding(final MineTeamDelegate2 target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", AppCompatTextView.class);
    target.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.layoutToolbar, "field 'mLayoutToolbar'", RelativeLayout.class);
    View view;
    // A view that is both a field and a click target is found once, then cast and given a
    // listener, so the field and the listener use the same instance.
    view = Utils.findRequiredView(source, R.id.tvStartTime, "field 'mTvStartTime' and method 'onStartClick'");
    target.mTvStartTime = Utils.castView(view, R.id.tvStartTime, "field 'mTvStartTime'", AppCompatTextView.class);
    startTimeClickView = view;
    // Butter Knife's debouncing listener drops further clicks until the current one has been
    // handled, so a quick double tap calls onStartClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartClick();
      }
    });
    target.mTv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'mTv1'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.tvEndTime, "field 'mTvEndTime' and method 'onEndClick'");
    target.mTvEndTime = Utils.castView(view, R.id.tvEndTime, "field 'mTvEndTime'", AppCompatTextView.class);
    endTimeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEndClick();
      }
    });
    target.mTvType = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'mTvType'", AppCompatTextView.class);
    target.mIconTextView = Utils.findRequiredViewAsType(source, R.id.iconArrow, "field 'mIconTextView'", IconTextView.class);
    view = Utils.findRequiredView(source, R.id.layoutType, "field 'mLayoutType' and method 'onTypeClick'");
    target.mLayoutType = Utils.castView(view, R.id.layoutType, "field 'mLayoutType'", LinearLayoutCompat.class);
    typeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onTypeClick and onUserTypeClick receive the clicked view, while the other handlers here
        // take no argument.
        target.onTypeClick(p0);
      }
    });
    target.mLayoutUserType = Utils.findRequiredViewAsType(source, R.id.layoutUserType, "field 'mLayoutUserType'", LinearLayoutCompat.class);
    view = Utils.findRequiredView(source, R.id.tvUserType, "field 'mTvUserType' and method 'onUserTypeClick'");
    target.mTvUserType = Utils.castView(view, R.id.tvUserType, "field 'mTvUserType'", AppCompatTextView.class);
    userTypeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserTypeClick(p0);
      }
    });
    target.mIconArrowUser = Utils.findRequiredViewAsType(source, R.id.iconArrowUser, "field 'mIconArrowUser'", IconTextView.class);
    // The search icon calls onViewClicked, whereas iconSearchAction below calls onSearch, so the
    // two icons drive different handlers.
    view = Utils.findRequiredView(source, R.id.iconSearch, "field 'mIconSearch' and method 'onViewClicked'");
    target.mIconSearch = Utils.castView(view, R.id.iconSearch, "field 'mIconSearch'", IconTextView.class);
    searchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mLayoutTime = Utils.findRequiredViewAsType(source, R.id.layoutTime, "field 'mLayoutTime'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.iconSearchAction, "field 'mIconSearchAction' and method 'onSearch'");
    target.mIconSearchAction = Utils.castView(view, R.id.iconSearchAction, "field 'mIconSearchAction'", IconTextView.class);
    searchActionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    target.mEdtSearch = Utils.findRequiredViewAsType(source, R.id.et_search_view, "field 'mEdtSearch'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.tvCancel, "field 'mTvCancel' and method 'onCancel'");
    target.mTvCancel = Utils.castView(view, R.id.tvCancel, "field 'mTvCancel'", AppCompatTextView.class);
    cancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
    target.mLayoutSearch = Utils.findRequiredViewAsType(source, R.id.layoutSearch, "field 'mLayoutSearch'", LinearLayoutCompat.class);
    target.mTvNumbers = Utils.findRequiredViewAsType(source, R.id.tvNumbers, "field 'mTvNumbers'", AppCompatTextView.class);
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", ConstraintLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // iconBack is bound for its click only, and the target gets no field for it.
    view = Utils.findRequiredView(source, R.id.iconBack, "method 'onClick'");
    iconBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });

    // The string is resolved through the source view's context, so it follows that context's
    // resource configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    // numberFormate receives the raw mine_user_number text once, at bind time, and unbind does not
    // clear it.
    target.numberFormate = res.getString(R.string.mine_user_number);
  }

  @Override
  public void unbind() {
    MineTeamDelegate2 target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before any other step, so the check above trips on every later call.
    this.target = null;

    // Nulling each field lets the target outlive its views without keeping them reachable.
    target.mTvTitle = null;
    target.mLayoutToolbar = null;
    target.mTvStartTime = null;
    target.mTv1 = null;
    target.mTvEndTime = null;
    target.mTvType = null;
    target.mIconTextView = null;
    target.mLayoutType = null;
    target.mLayoutUserType = null;
    target.mTvUserType = null;
    target.mIconArrowUser = null;
    target.mIconSearch = null;
    target.mLayoutTime = null;
    target.mIconSearchAction = null;
    target.mEdtSearch = null;
    target.mTvCancel = null;
    target.mLayoutSearch = null;
    target.mTvNumbers = null;
    target.mLayout = null;
    target.mRecyclerView = null;

    // Removing the listeners breaks the path from each view back to the target through the
    // anonymous listener classes, which capture it.
    startTimeClickView.setOnClickListener(null);
    startTimeClickView = null;
    endTimeClickView.setOnClickListener(null);
    endTimeClickView = null;
    typeClickView.setOnClickListener(null);
    typeClickView = null;
    userTypeClickView.setOnClickListener(null);
    userTypeClickView = null;
    searchClickView.setOnClickListener(null);
    searchClickView = null;
    searchActionClickView.setOnClickListener(null);
    searchActionClickView = null;
    cancelClickView.setOnClickListener(null);
    cancelClickView = null;
    iconBackClickView.setOnClickListener(null);
    iconBackClickView = null;
  }
}
