package com.qualeza.latte.ec.cart;

/**
 * Field keys of an address row.
 */
public enum AddressListFields {
    NAME,
    PHONE,
    /**
     * Province, city, county, street and the detail, as one line.
     */
    FULL_ADDRESS,
    /**
     * The detail part alone.
     */
    DETAIL_ADDRESS,
    IDCARD,
    /**
     * Whether this is the default address (Boolean).
     */
    DEFAULT
}
