/*
 * Connects ShareImageSingleFragment to its layout. The constructor looks up each view in the
 * inflated source by id and assigns it to the matching fragment field, and unbind clears those
 * fields again. Lookups are made by required type, so a view missing from the layout or of another
 * class fails when the binding is created, not later.
 */
package com.qualeza.latte.ec.share;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;

public class ShareImageSingleFragment_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and the first unbind; null marks the bindings as released.
   */
  private ShareImageSingleFragment target;

  @UiThread
  public ShareImageSingleFragment_ViewBinding(ShareImageSingleFragment target, View source) {
    this.target = target;

    // The third argument names the field in the failure message if the lookup fails.
    target.mIvTitle = Utils.findRequiredViewAsType(source, R.id.ivTitle, "field 'mIvTitle'", AppCompatImageView.class);
    target.mIvTop = Utils.findRequiredViewAsType(source, R.id.ivTop, "field 'mIvTop'", AppCompatImageView.class);
    target.mIvQr = Utils.findRequiredViewAsType(source, R.id.ivQr, "field 'mIvQr'", AppCompatImageView.class);
    target.mTvShopPrice = Utils.findRequiredViewAsType(source, R.id.tvShopPrice, "field 'mTvShopPrice'", AppCompatTextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", AppCompatTextView.class);
    target.mTvMarketPrice = Utils.findRequiredViewAsType(source, R.id.tvMarketPrice, "field 'mTvMarketPrice'", AppCompatTextView.class);
    target.mLayoutInfo = Utils.findRequiredViewAsType(source, R.id.layoutInfo, "field 'mLayoutInfo'", ConstraintLayout.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'mIvAvatar'", AppCompatImageView.class);
    target.mTvNickName = Utils.findRequiredViewAsType(source, R.id.tvNickName, "field 'mTvNickName'", AppCompatTextView.class);
    target.mTvText = Utils.findRequiredViewAsType(source, R.id.tvText, "field 'mTvText'", AppCompatTextView.class);
    target.mLayoutMember = Utils.findRequiredViewAsType(source, R.id.layoutMember, "field 'mLayoutMember'", LinearLayoutCompat.class);
    target.mLayoutShare = Utils.findRequiredViewAsType(source, R.id.layoutShare, "field 'mLayoutShare'", ConstraintLayout.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'mTvTime'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    ShareImageSingleFragment target = this.target;
    // A second unbind throws rather than passing silently, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the fragment's references to the released view tree; fragment
    // code that touches these views afterwards gets null.
    target.mIvTitle = null;
    target.mIvTop = null;
    target.mIvQr = null;
    target.mTvShopPrice = null;
    target.mTvTitle = null;
    target.mTvMarketPrice = null;
    target.mLayoutInfo = null;
    target.mIvAvatar = null;
    target.mTvNickName = null;
    target.mTvText = null;
    target.mLayoutMember = null;
    target.mLayoutShare = null;
    target.mTvTime = null;
  }
}
