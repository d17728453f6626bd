/*
 * Accumulates field key-value pairs in insertion order and hands them to a new MultipleItemEntity
 * on build(). The entity copies them into its own map.
 */
package com.qualeza.latte.ui.recycler;

import com.qualeza.latte.ui.entiy.CommonOb;

import java.util.LinkedHashMap;

/**
 * Collects the fields of one MultipleItemEntity.
 */
public class MultipleEntityBuilder {

    private final LinkedHashMap<Object, Object> FIELDS = new LinkedHashMap<>();

    MultipleEntityBuilder() {
    }

    public final MultipleEntityBuilder setItemType(int itemType) {
        FIELDS.put(CommonOb.MultipleFields.ITEM_TYPE, itemType);
        return this;
    }

    /**
     * A repeated key replaces the earlier value; setItemType writes to the same ITEM_TYPE key.
     */
    public final MultipleEntityBuilder setField(Object key, Object value) {
        FIELDS.put(key, value);
        return this;
    }

    public final MultipleItemEntity build() {
        return new MultipleItemEntity(FIELDS);
    }
}
