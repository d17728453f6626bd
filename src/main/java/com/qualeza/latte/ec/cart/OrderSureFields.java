package com.qualeza.latte.ec.cart;

/**
 * Field keys of a goods row on the order screens.
 */
public enum OrderSureFields {
    /**
     * Unit price (Double).
     */
    PRICE,
    /**
     * Count (Integer).
     */
    NUMBER
}
