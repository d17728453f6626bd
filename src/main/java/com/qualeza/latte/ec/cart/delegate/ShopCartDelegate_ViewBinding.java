/*
 * Attaches the shopping cart's views and click handlers to ShopCartDelegate, using a root view the
 * caller passes in. Ten ids fill delegate fields, and five views get debounced listeners. Of those
 * five, only the edit text is also a delegate field, so the select-all area and the delete,
 * favourite and pay views are referenced only by this binding. unbind nulls the delegate's fields,
 * detaches all five listeners and throws on a second call.
 */
package com.qualeza.latte.ec.cart.delegate;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.ViewStubCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;
import com.joanzapata.iconify.widget.IconTextView;

/**
 * Binds ShopCartDelegate's views and click handlers in the fragment's root view. The source names
 * two views by raw id only (the bottom bar and the select-all area); they are
 * R.id.layout_shop_cart_bottom and R.id.layout_shop_cart_select_all in delegate_shop_cart.
 */
public class ShopCartDelegate_ViewBinding implements Unbinder {
  private ShopCartDelegate target;

  /**
   * The click-only views are held here because nothing else keeps a reference that unbind could
   * use to detach their listeners.
   */
  private View selectAllView;
  private View tvEditView;
  private View tvDeleteView;
  private View tvFavView;
  private View tvGoToPayView;

  public ShopCartDelegate_ViewBinding(final ShopCartDelegate target, View source) {
    this.target = target;

    View view;
    // Every lookup is required: an id absent from the root view throws with the quoted
    // description.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.goods_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mIconSelectAll = Utils.findRequiredViewAsType(source, R.id.icon_shop_cart_selected_all, "field 'mIconSelectAll'", IconTextView.class);
    // The empty-cart placeholder is bound as a ViewStubCompat; the field keeps that stub object
    // until unbind, even after the stub is inflated and leaves the hierarchy.
    target.mStubNoItem = Utils.findRequiredViewAsType(source, R.id.stub_no_item, "field 'mStubNoItem'", ViewStubCompat.class);
    target.mTvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_topbar_shop_cart_total_price, "field 'mTvTotalPrice'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_shop_cart_toolbar_edit, "field 'mTvEdit' and method 'onClickEdit'");
    target.mTvEdit = Utils.castView(view, R.id.tv_shop_cart_toolbar_edit, "field 'mTvEdit'", AppCompatTextView.class);
    tvEditView = view;
    // onClickEdit and onClickRemove receive the tapped view; the other handlers take no argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEdit(p0);
      }
    });
    target.mLayoutBuy = Utils.findRequiredViewAsType(source, R.id.layout_buy, "field 'mLayoutBuy'", LinearLayoutCompat.class);
    target.mLayoutEdit = Utils.findRequiredViewAsType(source, R.id.layout_edit, "field 'mLayoutEdit'", LinearLayoutCompat.class);
    // The toolbar is taken as a plain View with no cast, so any view class under that id is
    // accepted.
    target.mLayoutToolbar = Utils.findRequiredView(source, R.id.shop_toolbar, "field 'mLayoutToolbar'");
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_shop_cart, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mLayoutButtom = Utils.findRequiredViewAsType(source, R.id.layout_shop_cart_bottom, "field 'mLayoutButtom'", LinearLayoutCompat.class);
    // The select-all area is bound only for its click, so its description carries just the method
    // name.
    view = Utils.findRequiredView(source, R.id.layout_shop_cart_select_all, "method 'onClickSelectAll'");
    selectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSelectAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_shop_cart_toolbar_delete, "method 'onClickRemove'");
    tvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRemove(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_shop_cart_fav, "method 'onClickCollect'");
    tvFavView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCollect();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_shop_cart_go_to_pay, "method 'onClickPay'");
    tvGoToPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPay();
      }
    });
  }

  @Override
  public void unbind() {
    ShopCartDelegate target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind hits the exception above.
    this.target = null;

    target.mRecyclerView = null;
    target.mIconSelectAll = null;
    target.mStubNoItem = null;
    target.mTvTotalPrice = null;
    target.mTvEdit = null;
    target.mLayoutBuy = null;
    target.mLayoutEdit = null;
    target.mLayoutToolbar = null;
    target.mSwipeRefreshLayout = null;
    target.mLayoutButtom = null;

    // All five listeners are detached, releasing the anonymous classes that capture the delegate.
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    tvEditView.setOnClickListener(null);
    tvEditView = null;
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
    tvFavView.setOnClickListener(null);
    tvFavView = null;
    tvGoToPayView.setOnClickListener(null);
    tvGoToPayView = null;
  }
}
