/*
 * Shows the recommended goods when the cart is empty, binding rows by their view type. The owner
 * pushes the member type in through setMemberType, and every goods card reads it again when it is
 * bound. Title rows set their text and show or hide a "more" link from the item's TAG flag.
 */
package com.qualeza.latte.ec.cart.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.config.ViewConfig;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;

import java.util.List;

/**
 * The empty cart's view: a "cart is empty" header (type 108), the "商品推荐" title (type 9) and
 * the recommended goods cards (type 8, bound by ViewConfig like the home feed's), paged with
 * load-more by ShopCartDelegate.
 */
public class ShopEmptyAdapter extends BaseMultiItemQuickAdapter<MultipleItemEntity, MultipleViewHolder> {

    /**
     * Which prices the cards show (ViewConfig); read on every bind.
     */
    private int mMemberType = 1;

    /**
     * Each view type gets its own layout. Type 108 has a layout, but convert binds nothing for it,
     * so the header shows exactly as inflated.
     */
    public ShopEmptyAdapter(List<MultipleItemEntity> data) {
        super(data);
        addItemType(108, R.layout.item_cart_empty_header);
        addItemType(9, R.layout.item_index_title_3);
        addItemType(8, R.layout.item_index_guess_love_wzg_3);
    }

    public int getMemberType() {
        return mMemberType;
    }

    /**
     * This only stores the value. Cards already on screen keep their old prices until they are
     * bound again, for example after notifyDataSetChanged.
     */
    public void setMemberType(int memberType) {
        this.mMemberType = memberType;
    }

    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity item) {
        // Type 108 lands in default and is left untouched. Types 9 and 8 are the only ones that
        // get data bound.
        switch (holder.getItemViewType()) {
            case 9:
                showTitle(holder, item);
                break;
            case 8:
                ViewConfig.rootGustLoveForGoal_V(mContext, getMemberType(), holder, item);
                break;
            default:
                break;
        }
    }

    private void showTitle(MultipleViewHolder holder, MultipleItemEntity item) {
        holder.setText(R.id.tvTitle, (String) item.getField(CommonOb.MultipleFields.TITLE));
        final Object more = item.getField(CommonOb.MultipleFields.TAG);
        // Only a Boolean true in TAG shows the link. If TAG is missing, false or not a Boolean,
        // the link and its arrow are hidden. For example, TAG = "yes" gives GONE.
        final int visibility = more instanceof Boolean && (Boolean) more ? View.VISIBLE : View.GONE;
        final View tvMore = holder.getView(R.id.tvMore);
        final View iconArrow = holder.getView(R.id.iconArrow);
        // These null checks let a title layout that lacks the "more" link or the arrow still bind
        // without failing.
        if (tvMore != null) {
            tvMore.setVisibility(visibility);
        }
        if (iconArrow != null) {
            iconArrow.setVisibility(visibility);
        }
    }

    @Override
    protected MultipleViewHolder createBaseViewHolder(View view) {
        return MultipleViewHolder.create(view);
    }
}
