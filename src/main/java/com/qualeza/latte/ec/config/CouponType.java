package com.qualeza.latte.ec.config;

/**
 * Where a coupon list is shown, which decides the controls of each row: taking a coupon on the
 * home page, choosing one for an order, or the user's own coupons (unused, in use, used).
 */
public enum CouponType {
    TYPE_INDEX,
    TYPE_ORDER,
    TYPE_MINE,
    TYPE_MINE_UNDO,
    TYPE_MINE_DOING,
    TYPE_MINE_DONE
}
