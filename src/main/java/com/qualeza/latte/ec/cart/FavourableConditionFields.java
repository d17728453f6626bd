package com.qualeza.latte.ec.cart;

/**
 * Field keys of a coupon row.
 */
public enum FavourableConditionFields {
    /**
     * The condition text, e.g. "满100使用" (String).
     */
    CONDITION,
    /**
     * The amount taken off (Double).
     */
    MINUS_PRICE,
    /**
     * The threshold the order has to reach.
     */
    MAX,
    /**
     * When the coupon ends.
     */
    END_TIME
}
