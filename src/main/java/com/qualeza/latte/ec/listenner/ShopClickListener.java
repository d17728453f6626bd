/*
 * Each action first checks that the weakly held cart delegate still exists. It then records a
 * statistic through addCollection with the current time and the configured user id, and only after
 * that navigates or adds to the cart. Item clicks are limited to item type 8, and child clicks to
 * iconAddCart. Events are recorded under "cart_goods", except the share, which is recorded as
 * "goods_detail".
 */
package com.qualeza.latte.ec.listenner;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.diabin.latte.ec.R;
import com.qualeza.latte.app.ConfigKeys;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.ec.cart.delegate.ShopCartDelegate;
import com.qualeza.latte.ec.detail.GoodDetailDelegate;
import com.qualeza.latte.ec.statistic.DataCoverUtil;
import com.qualeza.latte.ec.statistic.action.StatisticAction;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.util.EmptyUtils;
import com.qualeza.latte.util.TimeUtils;

import java.lang.ref.WeakReference;

/**
 * Clicks on the recommendation grid of the empty cart: a goods card opens its detail, its cart
 * icon adds one piece to the cart (or shares the goods when the card made the icon a share
 * button, by giving it a tag). Does nothing once the cart screen is gone.
 */
public class ShopClickListener extends SimpleClickListener {

    /**
     * Weak so that the listener does not keep the cart screen alive, and final so that every check
     * reads the same reference.
     */
    private final WeakReference<ShopCartDelegate> DELEGATE;

    public ShopClickListener(ShopCartDelegate delegate) {
        DELEGATE = new WeakReference<>(delegate);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Titles and other row types are ignored, and so is every click after the cart screen has
        // gone.
        if (adapter.getItemViewType(position) != 8 || DELEGATE.get() == null) {
            return;
        }
        final MultipleItemEntity entity = (MultipleItemEntity) adapter.getItem(position);
        final int goodsId = entity.getField(CommonOb.MultipleFields.ID);
        // The click is logged before the detail opens, with a payload built by
        // DataCoverUtil.coverToJson_byId from the card.
        DELEGATE.get().addCollection("cart_goods", StatisticAction.ACTION_CLICK,
                DataCoverUtil.coverToJson_byId(entity), TimeUtils.getNowMills(),
                Latte.getConfiguration(ConfigKeys.USERID));
        DELEGATE.get().startActivity(GoodDetailDelegate.newInstance(view.getContext(), goodsId));
    }

    @Override
    public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Other child views of the card do nothing here.
        if (view.getId() != R.id.iconAddCart || DELEGATE.get() == null) {
            return;
        }
        final MultipleItemEntity entity = (MultipleItemEntity) adapter.getItem(position);
        final int id = entity.getField(CommonOb.MultipleFields.ID);
        final Integer goodsId = entity.getField(CommonOb.MultipleFields.GOODS_ID);
        // A tag is read only from an AppCompatImageView. Any non-empty tag makes the icon a share
        // button instead of add-to-cart.
        final Object tag = view instanceof AppCompatImageView ? view.getTag() : null;
        if (EmptyUtils.isNotEmpty(tag)) {
            DELEGATE.get().addCollection("goods_detail", StatisticAction.ACTION_SHARE,
                    DataCoverUtil.coverToJson_byId(entity), TimeUtils.getNowMills(),
                    Latte.getConfiguration(ConfigKeys.USERID));
            ARouter.getInstance().build("/share/platform")
                    .withInt("id", id)
                    .navigation();
        } else {
            // The add-to-cart payload is built for a count of 1 by coverToJson_actionAddCard.
            DELEGATE.get().addCollection("cart_goods", StatisticAction.ACTION_ADD_CARD,
                    DataCoverUtil.coverToJson_actionAddCard(entity, 1), TimeUtils.getNowMills(),
                    Latte.getConfiguration(ConfigKeys.USERID));
            // GOODS_ID is used when present, and ID otherwise. For example, a card with ID 57 and
            // no GOODS_ID calls checkSku(57, 0, 1).
            DELEGATE.get().checkSku(goodsId != null ? goodsId : id, 0, 1);
        }
    }

    @Override
    public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
    }
}
