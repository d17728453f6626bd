package com.qualeza.latte.ec.sort;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.DataConverter;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;

/**
 * Turns the reply of v1/goods/category-all ({data: [{id, name, thumb, children: [{id, name,
 * thumb}]}]}) into the rows of the all-categories grid: each first-level category as a heading
 * across the row (SPAN_SIZE 4), then the categories under it, four to a row (SPAN_SIZE 1).
 * Before a reply is set it gives no rows.
 */
public class AllCategroyDataConvert extends DataConverter {

    public static final int TYPE_TITLE = 1;
    public static final int TYPE_ITEM = 2;
    public static final int SPAN_COUNT = 4;

    @Override
    public ArrayList<MultipleItemEntity> convert() {
        ENTITIES.clear();
        final String json = getJsonData();
        final JSONArray data = json == null ? null : JSON.parseObject(json).getJSONArray("data");
        for (int i = 0; data != null && i < data.size(); i++) {
            final JSONObject first = data.getJSONObject(i);
            ENTITIES.add(row(TYPE_TITLE, SPAN_COUNT, first));
            final JSONArray children = first.getJSONArray("children");
            for (int j = 0; children != null && j < children.size(); j++) {
                ENTITIES.add(row(TYPE_ITEM, 1, children.getJSONObject(j)));
            }
        }
        // a copy: the adapter keeps the list it is given, and the next convert clears ENTITIES
        return new ArrayList<>(ENTITIES);
    }

    private static MultipleItemEntity row(int type, int span, JSONObject category) {
        return MultipleItemEntity.builder()
                .setItemType(type)
                .setField(CommonOb.MultipleFields.SPAN_SIZE, span)
                .setField(CommonOb.MultipleFields.ID, category.getIntValue("id"))
                .setField(CommonOb.MultipleFields.NAME, category.getString("name"))
                .setField(CommonOb.MultipleFields.IMAGE_URL, category.getString("thumb"))
                .build();
    }
}
