/*
 * Handles clicks in the personal centre list and reaches the screen through a weak reference.
 * Actions that need the screen are skipped once it is gone. Item clicks react only to item type 8,
 * the goods cards. Child clicks branch on the clicked view's id. Sharing goes through the ARouter
 * route "/share/platform" with the goods id and does not need the screen.
 */
package com.qualeza.latte.ec.listenner;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.detail.GoodDetailDelegate;
import com.qualeza.latte.ec.mine.delegate.PersonDelegate_V;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.util.EmptyUtils;

import java.lang.ref.WeakReference;

/**
 * 个人中心列表点击：推荐商品打开详情，商品卡片上的按钮加入购物车或分享，头部「分享海报」打开海报
 */
public class PersonClickListener extends SimpleClickListener {

    /**
     * Held weakly so that the list's listener does not keep the delegate reachable after the
     * screen is closed.
     */
    private WeakReference<PersonDelegate_V> DELEGATE = null;

    public PersonClickListener(PersonDelegate_V delegate) {
        DELEGATE = new WeakReference<>(delegate);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        final int itemType = adapter.getItemViewType(position);
        //推荐商品
        if (itemType == 8 && DELEGATE.get() != null) {
            final MultipleItemEntity entity = (MultipleItemEntity) adapter.getItem(position);
            final int goodId = entity.getField(CommonOb.MultipleFields.ID);
            DELEGATE.get().startActivity(GoodDetailDelegate.newInstance(view.getContext(), goodId));
        }
    }

    @Override
    public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        final int id = view.getId();
        // The poster entry needs no item data, only the screen.
        if (id == R.id.layoutQr) {
            //分享海报
            if (DELEGATE.get() != null) {
                DELEGATE.get().onLayoutQrClick();
            }
        } else if (id == R.id.iconAddCart) {
            final MultipleItemEntity entity = (MultipleItemEntity) adapter.getItem(position);
            final int goodId = entity.getField(CommonOb.MultipleFields.ID);
            // 图标带有标签时是分享按钮，否则加入购物车
            final Object tag = view instanceof AppCompatImageView ? view.getTag() : null;
            if (EmptyUtils.isNotEmpty(tag)) {
                ARouter.getInstance().build("/share/platform")
                        .withInt("id", goodId)
                        .navigation();
            } else if (DELEGATE.get() != null) {
                final Integer skuId = entity.getField(CommonOb.MultipleFields.GOODS_ID);
                // A missing GOODS_ID is passed as 0 rather than failing on unboxing.
                DELEGATE.get().checkSku(goodId, skuId == null ? 0 : skuId, 1);
            }
        } else if (id == R.id.layoutShare) {
            // layoutShare always shares the card's ID, whether or not the screen still exists.
            final MultipleItemEntity entity = (MultipleItemEntity) adapter.getItem(position);
            final int goodId = entity.getField(CommonOb.MultipleFields.ID);
            ARouter.getInstance().build("/share/platform")
                    .withInt("id", goodId)
                    .navigation();
        }
    }

    @Override
    public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

    }
}
