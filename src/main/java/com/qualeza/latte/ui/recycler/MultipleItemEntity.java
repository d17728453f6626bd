/*
 * Holds a row's fields in its own ordered map, filled by copying the builder's map, so later
 * builder changes do not reach it.
 */
package com.qualeza.latte.ui.recycler;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.qualeza.latte.ui.entiy.CommonOb;

import java.util.LinkedHashMap;

/**
 * A list row as a map of field keys to values; its item type is the ITEM_TYPE field.
 */
public class MultipleItemEntity implements MultiItemEntity {

    private final LinkedHashMap<Object, Object> MULTIPLE_FIELDS = new LinkedHashMap<>();

    MultipleItemEntity(LinkedHashMap<Object, Object> fields) {
        MULTIPLE_FIELDS.putAll(fields);
    }

    public static MultipleEntityBuilder builder() {
        return new MultipleEntityBuilder();
    }

    @Override
    public int getItemType() {
        final Object type = MULTIPLE_FIELDS.get(CommonOb.MultipleFields.ITEM_TYPE);
        // A row without ITEM_TYPE reports type 0; a value there that is not an Integer throws
        // ClassCastException.
        return type == null ? 0 : (Integer) type;
    }

    /**
     * Unchecked cast to whatever type the caller assigns to; a wrong target type fails only where
     * the value is used, with ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public final <T> T getField(Object key) {
        return (T) MULTIPLE_FIELDS.get(key);
    }

    /**
     * Returns the live map, so changes made through it change this row.
     */
    public final LinkedHashMap<Object, Object> getFields() {
        return MULTIPLE_FIELDS;
    }

    public final MultipleItemEntity setField(Object key, Object value) {
        MULTIPLE_FIELDS.put(key, value);
        return this;
    }
}
