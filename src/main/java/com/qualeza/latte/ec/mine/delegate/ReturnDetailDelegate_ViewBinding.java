/*
 * Binds a ReturnDetailDelegate's views from a root view; the one-argument constructor uses the
 * activity's decor view as that root. Most ids only fill a typed field. Four views also get a
 * debouncing click listener that calls a method on the target: the send text, the progress layout,
 * the left image (back) and the service layout. The last two have no field of their own. Each
 * clickable view is kept in this binding so that unbind() can remove its listener after nulling
 * every field. A second unbind() throws IllegalStateException.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.widget.AuditView;

public class ReturnDetailDelegate_ViewBinding implements Unbinder {
  private ReturnDetailDelegate target;
  /**
   * Stored here because two of these views have no field on the target, and the fields of the
   * other two are nulled before their listeners are removed.
   */
  private View viewImgLeftClickView;
  private View viewTvSendClickView;
  private View viewLayoutProgressClickView;
  private View viewLayoutServiceClickView;

  @UiThread
  public ReturnDetailDelegate_ViewBinding(ReturnDetailDelegate target) {
    // getWindow() means the target is an activity, and every id below is searched in its decor
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReturnDetailDelegate_ViewBinding(final ReturnDetailDelegate target, View source) {
    this.target = target;

    View view;
    // Unlike the other lookups, this one does no cast, so the view is stored as it is returned.
    target.mLayoutToolbar = Utils.findRequiredView(source, R.id.layout_toolbar, "field 'mLayoutToolbar'");
    target.mTv1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'mTv1'", AppCompatTextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", AppCompatTextView.class);
    target.mAuditView = Utils.findRequiredViewAsType(source, R.id.audit_view, "field 'mAuditView'", AuditView.class);
    target.mLayoutAddress = Utils.findRequiredViewAsType(source, R.id.layout_address, "field 'mLayoutAddress'", LinearLayoutCompat.class);
    target.mLayoutUser = Utils.findRequiredViewAsType(source, R.id.layout_user, "field 'mLayoutUser'", LinearLayoutCompat.class);
    target.mLayoutPhone = Utils.findRequiredViewAsType(source, R.id.layout_phone, "field 'mLayoutPhone'", LinearLayoutCompat.class);
    target.mLayoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'mLayoutBottom'", LinearLayoutCompat.class);
    target.mTvApplyTime = Utils.findRequiredViewAsType(source, R.id.tv_apply_time, "field 'mTvApplyTime'", AppCompatTextView.class);
    target.mTvNO = Utils.findRequiredViewAsType(source, R.id.tv_NO, "field 'mTvNO'", AppCompatTextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", AppCompatTextView.class);
    target.mTvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'mTvContactName'", AppCompatTextView.class);
    target.mTvGetAddress = Utils.findRequiredViewAsType(source, R.id.tv_get_address, "field 'mTvGetAddress'", AppCompatTextView.class);
    target.mTvPostCode = Utils.findRequiredViewAsType(source, R.id.tv_post_code, "field 'mTvPostCode'", AppCompatTextView.class);
    target.mTvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'mTvDescription'", AppCompatTextView.class);
    target.mTvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'mTvRemark'", AppCompatTextView.class);
    // Looked up once, untyped, so that the same instance fills mTvSend and takes the listener. The
    // message names both uses for the exception thrown when tv_send is absent.
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'mTvSend' and method 'onSendClick'");
    target.mTvSend = Utils.castView(view, R.id.tv_send, "field 'mTvSend'", AppCompatTextView.class);
    viewTvSendClickView = view;
    // The debouncing listener drops a click that closely follows another one, so a quick double
    // tap calls onSendClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendClick();
      }
    });
    target.mLayoutMoney = Utils.findRequiredViewAsType(source, R.id.layout_money, "field 'mLayoutMoney'", LinearLayoutCompat.class);
    target.mLayoutArbitration = Utils.findRequiredViewAsType(source, R.id.layout_arbitration, "field 'mLayoutArbitration'", LinearLayoutCompat.class);
    target.mTvArbitration = Utils.findRequiredViewAsType(source, R.id.tv_arbitration, "field 'mTvArbitration'", AppCompatTextView.class);
    target.mTvSplit = Utils.findRequiredViewAsType(source, R.id.tv_split, "field 'mTvSplit'", AppCompatTextView.class);
    target.mTvMoneyTitle = Utils.findRequiredViewAsType(source, R.id.tv_money_title, "field 'mTvMoneyTitle'", AppCompatTextView.class);
    // Follows the same pattern as tv_send: the field mLayoutProgress plus a listener that calls
    // onProgressClick.
    view = Utils.findRequiredView(source, R.id.layout_progress, "field 'mLayoutProgress' and method 'onProgressClick'");
    target.mLayoutProgress = Utils.castView(view, R.id.layout_progress, "field 'mLayoutProgress'", LinearLayoutCompat.class);
    viewLayoutProgressClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProgressClick();
      }
    });
    target.mTvOrderSn = Utils.findRequiredViewAsType(source, R.id.tv_order_sn, "field 'mTvOrderSn'", AppCompatTextView.class);
    target.mTvService = Utils.findRequiredViewAsType(source, R.id.tv_service, "field 'mTvService'", AppCompatTextView.class);
    // img_left has no field; only its listener is bound, so the view is kept only in
    // viewImgLeftClickView.
    view = Utils.findRequiredView(source, R.id.img_left, "method 'onBackClick'");
    viewImgLeftClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    // layout_service is likewise bound only for its click, which calls onLayoutService.
    view = Utils.findRequiredView(source, R.id.layout_service, "method 'onLayoutService'");
    viewLayoutServiceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutService();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReturnDetailDelegate target = this.target;
    // Together with clearing this.target on the next line, this check makes unbind() a one-time
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutToolbar = null;
    target.mTv1 = null;
    target.mTvTitle = null;
    target.mAuditView = null;
    target.mLayoutAddress = null;
    target.mLayoutUser = null;
    target.mLayoutPhone = null;
    target.mLayoutBottom = null;
    target.mTvApplyTime = null;
    target.mTvNO = null;
    target.mTvPrice = null;
    target.mTvContactName = null;
    target.mTvGetAddress = null;
    target.mTvPostCode = null;
    target.mTvDescription = null;
    target.mTvRemark = null;
    target.mTvSend = null;
    target.mLayoutMoney = null;
    target.mLayoutArbitration = null;
    target.mTvArbitration = null;
    target.mTvSplit = null;
    target.mTvMoneyTitle = null;
    target.mLayoutProgress = null;
    target.mTvOrderSn = null;
    target.mTvService = null;

    // The four stored views are non-null after the constructor, which throws if any of them is
    // missing, so a first unbind() never calls through null here.
    viewImgLeftClickView.setOnClickListener(null);
    viewImgLeftClickView = null;
    viewTvSendClickView.setOnClickListener(null);
    viewTvSendClickView = null;
    viewLayoutProgressClickView.setOnClickListener(null);
    viewLayoutProgressClickView = null;
    viewLayoutServiceClickView.setOnClickListener(null);
    viewLayoutServiceClickView = null;
  }
}
