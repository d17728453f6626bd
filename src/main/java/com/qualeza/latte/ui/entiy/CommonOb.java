/*
 * Groups enums whose constants serve as keys in MultipleItemEntity field maps, one enum per kind
 * of row. Keys compare by enum type as well as by name. So CommonFields.ID and MultipleFields.ID
 * are different keys, and a value stored under one is not found under the other.
 */
package com.qualeza.latte.ui.entiy;

/**
 * The field keys of MultipleItemEntity rows, one enum per kind of row.
 */
public final class CommonOb {

    public enum CommonFields {
        ID,
        LIST,
        NUMBER,
        PRICE,
        SUBTITLE,
        TAG,
        TEXT,
        TIME,
        TIME_END,
        TIME_START,
        TITLE,
        TYPE,
        URL,
        USERID
    }

    public enum MultipleFields {
        /**
         * ITEM_TYPE is the key that MultipleEntityBuilder.setItemType writes and
         * MultipleItemEntity.getItemType reads; its value must be an Integer.
         */
        ITEM_TYPE,
        BANNERS,
        GOODS_ID,
        ID,
        IMAGE_ARRAYS,
        IMAGE_BITMAP,
        IMAGE_URL,
        LEFT,
        LIST,
        NAME,
        NUMBER,
        ORDER_ID,
        PRICE,
        RIGHT,
        SPAN_SIZE,
        STATUS,
        SUBTITLE,
        TAG,
        TEXT,
        TIME,
        TITLE,
        TYPE,
        USED_TAG,
        WAY
    }

    public enum GoodFields {
        COLLECTED,
        END_TIME,
        GOODS_SALE_TYPE,
        INTEGRAL,
        IS_COUPON_CONVERT,
        IS_SET_SUBSCRIBE,
        LIST_LABLE,
        NUMBER,
        ORIGINAL_PRICE,
        PARAMS,
        PATTER_PRICE,
        PROPERTY,
        RANK,
        SHOP_PRICE,
        SIMILAR,
        STOCK,
        STORE_PRICE
    }

    public enum IndexFields {
        LASTNUMBER,
        PERCENT,
        SALE_NUMBER,
        SUBPRICE
    }

    public enum ExtendFields {
        EXTEND_1
    }

    public enum LiveFields {
        LIVE_ROOM_LIKE
    }

    public enum OrderItemFields {
        BUYER_NAME,
        BUYER_NAME_TYPE,
        NUMBER,
        PRICE,
        RECEIVER_MOBILE,
        RECEIVER_NAME
    }

    public enum ShopCartItemFields {
        COUNT,
        DESC,
        GOODS_ID,
        IS_SELECTED,
        POSITION,
        PRICE,
        PROPERTIES_ID,
        SINGLE_MAX,
        SINGLE_MIN,
        SKU_ID,
        TITLE,
        ZU_NUM
    }
}
