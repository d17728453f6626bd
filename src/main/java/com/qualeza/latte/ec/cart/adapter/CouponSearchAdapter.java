/*
 * Binds item-type-8 rows from item_index_guess_love_wzg_3 by handing each holder and entity,
 * together with the current member type, to ViewConfig.rootGustLoveForGoal_V.
 */
package com.qualeza.latte.ec.cart.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.config.ViewConfig;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;

import java.util.List;

public class CouponSearchAdapter extends BaseMultiItemQuickAdapter<MultipleItemEntity, MultipleViewHolder> {

    /**
     * Defaults to 1 and is read on every bind, so a new value only reaches rows bound after the
     * change.
     */
    private int mMemberType = 1;

    /**
     * Public, unlike the other adapters here, which are built through create factories.
     */
    public CouponSearchAdapter(List<MultipleItemEntity> data) {
        super(data);
        init();
    }



    @Override
    protected void convert(final MultipleViewHolder holder, final MultipleItemEntity entity) {
        showGuessLove_V(holder, entity);
    }



    private void showGuessLove_V(MultipleViewHolder holder, MultipleItemEntity entity) {
        ViewConfig.rootGustLoveForGoal_V(mContext, getMemberType(), holder, entity);
    }


    private void init() {
        addItemType(8, R.layout.item_index_guess_love_wzg_3);
    }

    public int getMemberType() {
        return mMemberType;
    }

    public void setMemberType(int mMemberType) {
        this.mMemberType = mMemberType;
    }
}
