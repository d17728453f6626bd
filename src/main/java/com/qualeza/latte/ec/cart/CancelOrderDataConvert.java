package com.qualeza.latte.ec.cart;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.DataConverter;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;

/**
 * Turns the cancel-reason reply (v1/order/reason: data[]{id, name}) into type-1 rows for
 * CancelOrderAdapter: ID the reason id, TITLE its text, TAG whether it is ticked (none at first).
 */
public class CancelOrderDataConvert extends DataConverter {

    @Override
    public ArrayList<MultipleItemEntity> convert() {
        ENTITIES.clear();
        final JSONArray data = JSON.parseObject(getJsonData()).getJSONArray("data");
        final int size = data == null ? 0 : data.size();
        for (int i = 0; i < size; i++) {
            final JSONObject reason = data.getJSONObject(i);
            ENTITIES.add(MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.ITEM_TYPE, 1)
                    .setField(CommonOb.MultipleFields.ID, reason.getIntValue("id"))
                    .setField(CommonOb.MultipleFields.TITLE, reason.getString("name"))
                    .setField(CommonOb.MultipleFields.TAG, false)
                    .build());
        }
        return ENTITIES;
    }
}
