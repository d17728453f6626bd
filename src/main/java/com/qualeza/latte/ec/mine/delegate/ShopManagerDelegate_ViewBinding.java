// Generated code from Butter Knife. Do not modify!
package com.qualeza.latte.ec.mine.delegate;

import android.view.View;
import android.widget.RelativeLayout;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.diabin.latte.ec.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds ShopManagerDelegate's nine view fields and its three click methods, and undoes all of it
 * in unbind.
 */
public class ShopManagerDelegate_ViewBinding implements Unbinder {
  private ShopManagerDelegate target;

  /**
   * view7f0a01d0, view7f0a02f2 and view7f0a02f3 hold the back icon, the members row and the orders
   * row. The activity has no field for these views, so these holders are the only way unbind can
   * clear their listeners.
   */
  private View view7f0a01d0;

  private View view7f0a02f2;

  private View view7f0a02f3;

  @UiThread
  public ShopManagerDelegate_ViewBinding(ShopManagerDelegate target) {
    // Binding against the decor view searches the whole window for each id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShopManagerDelegate_ViewBinding(final ShopManagerDelegate target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field when the id is absent or the view
    // has another type, so a layout mismatch fails here rather than later.
    target.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.layoutToolbar, "field 'mLayoutToolbar'", RelativeLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", AppCompatTextView.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'mIvAvatar'", AppCompatImageView.class);
    target.mTvStoreName = Utils.findRequiredViewAsType(source, R.id.tvStoreName, "field 'mTvStoreName'", AppCompatTextView.class);
    target.mTvOwner = Utils.findRequiredViewAsType(source, R.id.tvOwner, "field 'mTvOwner'", AppCompatTextView.class);
    target.mTvMemberNumber = Utils.findRequiredViewAsType(source, R.id.tvMemberNumber, "field 'mTvMemberNumber'", AppCompatTextView.class);
    target.mTvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tvOrderNumber, "field 'mTvOrderNumber'", AppCompatTextView.class);
    target.mTvMonthSales = Utils.findRequiredViewAsType(source, R.id.tvMonthSales, "field 'mTvMonthSales'", AppCompatTextView.class);
    target.mTvTotalSales = Utils.findRequiredViewAsType(source, R.id.tvTotalSales, "field 'mTvTotalSales'", AppCompatTextView.class);
    // The back icon and the two rows are looked up only for their clicks. The description string
    // names just the method that depends on each one.
    view = Utils.findRequiredView(source, R.id.iconBack, "method 'onBackClick'");
    view7f0a01d0 = view;
    // Debouncing drops taps in quick succession, so one quick double tap on a row does not open
    // its screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutMembers, "method 'onMembersClick'");
    view7f0a02f2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMembersClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutOrders, "method 'onOrdersClick'");
    view7f0a02f3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOrdersClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopManagerDelegate target = this.target;
    // Throws on a second call, since the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's view fields are null, so any code that touches them has to run
    // before unbind.
    target.mLayoutToolbar = null;
    target.mTvTitle = null;
    target.mIvAvatar = null;
    target.mTvStoreName = null;
    target.mTvOwner = null;
    target.mTvMemberNumber = null;
    target.mTvOrderNumber = null;
    target.mTvMonthSales = null;
    target.mTvTotalSales = null;

    // Each listener is detached before its holder is nulled, because the holder is the only
    // reference to that view here.
    view7f0a01d0.setOnClickListener(null);
    view7f0a01d0 = null;
    view7f0a02f2.setOnClickListener(null);
    view7f0a02f2 = null;
    view7f0a02f3.setOnClickListener(null);
    view7f0a02f3 = null;
  }
}
