package com.qualeza.latte.ui.recycler;

import java.util.ArrayList;

/**
 * Turns a JSON reply into list rows.
 */
public abstract class DataConverter {

    protected final ArrayList<MultipleItemEntity> ENTITIES = new ArrayList<>();
    private String mJsonData = null;

    public abstract ArrayList<MultipleItemEntity> convert();

    public DataConverter setJsonData(String json) {
        this.mJsonData = json;
        return this;
    }

    /**
     * The reply set with setJsonData, or null before one is set (converters such as
     * IndexDataConverter are built empty and check for that).
     */
    protected String getJsonData() {
        return mJsonData;
    }
}
