/*
 * Checks the price helpers and one goods card binding. ShopAuthorUtil picks which of four prices a
 * member type sees, and PayUtil formats amounts. bindCard builds a bare FrameLayout holding the
 * child view ids the card binder needs. It then fills a goods entity of item type 8 and binds it
 * through ViewConfig.rootGustLoveForGoal_V. Every call uses the prices 115.7, 89.0, 80.1 and 75.6,
 * so each member type maps to a different value.
 */
package com.qualeza.latte.ec.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.config.util.PayUtil;
import com.qualeza.latte.ec.config.util.ShopAuthorUtil;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;
import com.tormevel.yrg.AppTest;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The price and card rules the goods lists rest on (home feed, cart totals, H2 add to cart or
 * share): which price a member type sees, money formatting, and what the card's cart icon does.
 */
public class SharedConfigTest extends AppTest {

    @Test
    public void priceFollowsMemberTypeAndShowsTwoDecimals() {
        // member keeps the shop price, leader gets the store price, excellent the partner price
        assertEquals(89.0, ShopAuthorUtil.getHightlightPrice(ShopAuthorUtil.COMMON_MEMBER_TYPE, 115.7, 89.0, 80.1, 75.6), 0);
        assertEquals(80.1, ShopAuthorUtil.getHightlightPrice(ShopAuthorUtil.COMMON_LEADER_TYPE, 115.7, 89.0, 80.1, 75.6), 0);
        assertEquals(75.6, ShopAuthorUtil.getHightlightPrice(ShopAuthorUtil.COMMON_EXCELLENT_TYPE, 115.7, 89.0, 80.1, 75.6), 0);
        // Formatting int 89 gives "89.00", so NUMBER_COUT gives two decimals.
        assertEquals("89.00", PayUtil.formatToNumber(89, PayUtil.NUMBER_COUT));
        // 0.125 formats as 0.13, so a halfway value rounds up rather than to the even digit.
        assertEquals("0.13", PayUtil.formatToNumber(0.125, 2));
        // The double sum of 89.0 and 160.2 formats as 249.20, with the trailing zero kept.
        assertEquals("249.20", PayUtil.formatToNumber(89.0 + 160.2, 2));
    }

    @Test
    public void memberCardAddsToCartShopOwnerCardShares() {
        // A member card shows the shop price of 89.0 as ￥89.00 and leaves the cart icon without a
        // tag.
        final View member = bindCard(ShopAuthorUtil.COMMON_MEMBER_TYPE);
        // no tag: IndexClickListener3 adds the goods to the cart
        assertNull(member.findViewById(R.id.iconAddCart).getTag());
        assertEquals("￥89.00", text(member, R.id.tvPrice));

        final View leader = bindCard(ShopAuthorUtil.COMMON_LEADER_TYPE);
        // A leader card tags the icon with "分享" and shows the store price as ￥80.10. savePrice
        // shows the entity's TEXT value 8.9 as given, with one decimal, unlike tvPrice.
        assertEquals("分享", leader.findViewById(R.id.iconAddCart).getTag());
        assertEquals("￥80.10", text(leader, R.id.tvPrice));
        assertEquals("赚¥8.9", text(leader, R.id.savePrice));
    }

    private static View bindCard(int memberType) {
        // AppCompat widgets need an AppCompat theme, so the views are built on a
        // ContextThemeWrapper with the app theme.
        final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        final FrameLayout card = new FrameLayout(context);
        // Fixed height 100 and full width, so the card has layout parameters once bound.
        card.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        add(card, new FrameLayout(context), R.id.layoutItem);
        add(card, new FrameLayout(context), R.id.layoutShare);
        add(card, new AppCompatImageView(context), R.id.ivImage);
        add(card, new AppCompatImageView(context), R.id.ivImg_tag);
        add(card, new AppCompatImageView(context), R.id.iconAddCart);
        add(card, new AppCompatTextView(context), R.id.tvPrice);
        add(card, new AppCompatTextView(context), R.id.tvTitle);
        add(card, new AppCompatTextView(context), R.id.tvSubTitle);
        add(card, new AppCompatTextView(context), R.id.savePrice);
        add(card, new TagFlowLayout(context), R.id.tagFlow);
        // Item type 8 with all four prices and the TEXT value 8.9. The label list is empty, so the
        // tag flow gets no tags.
        final MultipleItemEntity goods = MultipleItemEntity.builder()
                .setItemType(8)
                .setField(CommonOb.MultipleFields.ID, 101)
                .setField(CommonOb.MultipleFields.TITLE, "坚果礼盒")
                .setField(CommonOb.MultipleFields.IMAGE_URL, "https://img.shop.example/g/101.jpg")
                .setField(CommonOb.MultipleFields.TEXT, 8.9)
                .setField(CommonOb.MultipleFields.USED_TAG, "1")
                .setField(CommonOb.GoodFields.IS_COUPON_CONVERT, 0)
                .setField(CommonOb.GoodFields.ORIGINAL_PRICE, 115.7)
                .setField(CommonOb.GoodFields.SHOP_PRICE, 89.0)
                .setField(CommonOb.GoodFields.STORE_PRICE, 80.1)
                .setField(CommonOb.GoodFields.PATTER_PRICE, 75.6)
                .setField(CommonOb.GoodFields.LIST_LABLE, new ArrayList<MultipleItemEntity>())
                .build();
        // The member type alone decides the shown price and the icon's tag on otherwise identical
        // cards.
        ViewConfig.rootGustLoveForGoal_V(context, memberType, new MultipleViewHolder(card), goods);
        return card;
    }

    private static void add(FrameLayout card, View child, int id) {
        child.setId(id);
        card.addView(child);
    }

    /**
     * Every text view in bindCard is an AppCompatTextView, so the cast holds for any id read here.
     */
    private static String text(View card, int id) {
        return ((AppCompatTextView) card.findViewById(id)).getText().toString();
    }
}
