/*
 * Finds each required view of the delegate's layout under a root view and stores it in the
 * delegate's fields. It wires layout_collect, layout_shopping_cart, tv_addCart, tv_buy, icon_back
 * and icon_share to the delegate's click methods through debouncing listeners. unbind clears those
 * fields and listeners; a second unbind throws.
 */
package com.qualeza.latte.ec.detail;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.diabin.latte.ec.R;
import com.joanzapata.iconify.widget.IconTextView;

/**
 * Binds the @BindView fields and @OnClick methods of GoodDetailDelegate to the views of
 * delegate_good_detail, in the form ButterKnife generates.
 */
public class GoodDetailDelegate_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are in place. unbind sets it to null and uses that to detect a
   * repeated call.
   */
  private GoodDetailDelegate target;

  /**
   * The clicked views are kept only so that unbind can remove their listeners.
   */
  private View layoutCollectView;

  private View layoutShoppingCartView;

  private View tvAddCartView;

  private View tvBuyView;

  private View iconBackView;

  private View iconShareView;

  public GoodDetailDelegate_ViewBinding(GoodDetailDelegate target) {
    // With no root given, binding uses the window's decor view, which contains the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public GoodDetailDelegate_ViewBinding(final GoodDetailDelegate target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is absent from the layout; the AsType and castView
    // variants also throw if the view has another class.
    target.mIconCollect = Utils.findRequiredViewAsType(source, R.id.icon_collect, "field 'mIconCollect'", IconTextView.class);
    target.mLayoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'mLayoutBottom'", LinearLayoutCompat.class);
    // The description string only appears in the exception message when the view is missing or has
    // the wrong type.
    view = Utils.findRequiredView(source, R.id.layout_collect, "field 'mLayoutCollect' and method 'onSerrviceClick'");
    target.mLayoutCollect = Utils.castView(view, R.id.layout_collect, "field 'mLayoutCollect'", LinearLayoutCompat.class);
    layoutCollectView = view;
    // A view keeps one click listener, so a later setOnClickListener on layout_collect, such as
    // the one in GoodDetailClickListener's constructor, replaces this one.
    // DebouncingOnClickListener ignores a click that comes right after one it has just handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSerrviceClick();
      }
    });
    target.mLayoutDetail = Utils.findRequiredViewAsType(source, R.id.layout_detail, "field 'mLayoutDetail'", RelativeLayout.class);
    target.mLayoutGood = Utils.findRequiredViewAsType(source, R.id.layout_good, "field 'mLayoutGood'", RelativeLayout.class);
    target.mLayoutMaterial = Utils.findRequiredViewAsType(source, R.id.layout_material, "field 'mLayoutMaterial'", RelativeLayout.class);
    target.mLayoutPrasize = Utils.findRequiredViewAsType(source, R.id.layout_prasize, "field 'mLayoutPrasize'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_shopping_cart, "field 'mLayoutShoppingCart' and method 'onShoppingCartClick'");
    target.mLayoutShoppingCart = Utils.castView(view, R.id.layout_shopping_cart, "field 'mLayoutShoppingCart'", LinearLayoutCompat.class);
    layoutShoppingCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShoppingCartClick();
      }
    });
    // These two are bound as plain View, with no class check.
    target.mLayoutTabs = Utils.findRequiredView(source, R.id.layout_tabs, "field 'mLayoutTabs'");
    target.mLayoutToolbar = Utils.findRequiredView(source, R.id.layout_toolbar, "field 'mLayoutToolbar'");
    target.mLineDetail = Utils.findRequiredViewAsType(source, R.id.line_detail, "field 'mLineDetail'", TextView.class);
    target.mLineGood = Utils.findRequiredViewAsType(source, R.id.line_good, "field 'mLineGood'", TextView.class);
    target.mLineMaterial = Utils.findRequiredViewAsType(source, R.id.line_material, "field 'mLineMaterial'", TextView.class);
    target.mLinePrasize = Utils.findRequiredViewAsType(source, R.id.line_prasize, "field 'mLinePrasize'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_addCart, "field 'mTvAddCart' and method 'onAddCartClick'");
    target.mTvAddCart = Utils.castView(view, R.id.tv_addCart, "field 'mTvAddCart'", AppCompatTextView.class);
    tvAddCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddCartClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_buy, "field 'mTvBuy' and method 'onBuyClick'");
    target.mTvBuy = Utils.castView(view, R.id.tv_buy, "field 'mTvBuy'", AppCompatTextView.class);
    tvBuyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onBuyClick is the only handler here that receives the clicked view.
        target.onBuyClick(p0);
      }
    });
    target.mTvCollect = Utils.findRequiredViewAsType(source, R.id.tv_collect, "field 'mTvCollect'", AppCompatTextView.class);
    target.mTvDetail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'mTvDetail'", AppCompatTextView.class);
    target.mTvGood = Utils.findRequiredViewAsType(source, R.id.tv_good, "field 'mTvGood'", AppCompatTextView.class);
    target.mTvMaterial = Utils.findRequiredViewAsType(source, R.id.tv_material, "field 'mTvMaterial'", AppCompatTextView.class);
    target.mTvPrasize = Utils.findRequiredViewAsType(source, R.id.tv_prasize, "field 'mTvPrasize'", AppCompatTextView.class);
    // icon_back and icon_share have no fields; only their views are kept, for unbind.
    view = Utils.findRequiredView(source, R.id.icon_back, "method 'onBackClick'");
    iconBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_share, "method 'iconShare'");
    iconShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.iconShare();
      }
    });
  }

  @Override
  public void unbind() {
    GoodDetailDelegate target = this.target;
    // A second unbind throws here instead of failing later on the nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the activity stops holding the views after unbinding.
    target.mIconCollect = null;
    target.mLayoutBottom = null;
    target.mLayoutCollect = null;
    target.mLayoutDetail = null;
    target.mLayoutGood = null;
    target.mLayoutMaterial = null;
    target.mLayoutPrasize = null;
    target.mLayoutShoppingCart = null;
    target.mLayoutTabs = null;
    target.mLayoutToolbar = null;
    target.mLineDetail = null;
    target.mLineGood = null;
    target.mLineMaterial = null;
    target.mLinePrasize = null;
    target.mRecyclerView = null;
    target.mTvAddCart = null;
    target.mTvBuy = null;
    target.mTvCollect = null;
    target.mTvDetail = null;
    target.mTvGood = null;
    target.mTvMaterial = null;
    target.mTvPrasize = null;

    // Listeners are removed so the views no longer reference the activity.
    layoutCollectView.setOnClickListener(null);
    layoutCollectView = null;
    // Each listener is removed and then its view reference is dropped, the same for all six
    // clicked views.
    layoutShoppingCartView.setOnClickListener(null);
    layoutShoppingCartView = null;
    tvAddCartView.setOnClickListener(null);
    tvAddCartView = null;
    tvBuyView.setOnClickListener(null);
    tvBuyView = null;
    iconBackView.setOnClickListener(null);
    iconBackView = null;
    iconShareView.setOnClickListener(null);
    iconShareView = null;
  }
}
