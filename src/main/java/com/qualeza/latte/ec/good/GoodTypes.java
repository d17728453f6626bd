package com.qualeza.latte.ec.good;

/**
 * What the goods detail page and the spec popup offer for a good, decided by
 * GoodDetailDelegate.getGoodsType from the sale state, stock, points, coupon exchange and the
 * member type; GoodStandardPop shows its buttons and prices by it.
 */
public enum GoodTypes {
    /** 普通商品，客户购买 */
    GOOD_TYPE_NORMAL_MEMBER,
    /** 普通商品，门店（分享赚） */
    GOOD_TYPE_NORMAL_STORE,
    /** 拼团商品，客户 */
    GOOD_TYPE_PT_MEMBER,
    /** 拼团商品，门店 */
    GOOD_TYPE_PT_STORE,
    /** 拼团即将开始 */
    GOOD_TYPE_PT_PREVIEW,
    /** 兑换券兑换 */
    GOOD_TYPE_COUPON,
    /** 积分商品，积分足够 */
    GOOD_TYPE_INTEGRAL_ENOUGH,
    /** 积分商品，积分不足 */
    GOOD_TYPE_INTEGRAL_ENOUGH_NOT,
    /** 缺货，未请求补货 */
    GOOD_TYPE_NORMAL_OUT_OF_STOCK_REQUEST,
    /** 缺货，已请求补货 */
    GOOD_TYPE_NORMAL_OUT_OF_STOCK_REPLENISH_REQUEST,
    /** 预售，即将开抢 */
    GOOD_TYPE_NORMAL_PREVIEW,
    /** 已下架 */
    GOOD_TYPE_TAKE_OFF,
    /** 免费赠送 */
    GOOD_TYPE_FREE,
    /** 购物车里重新选择规格 */
    GOOD_STANDARD_RESELECT
}
