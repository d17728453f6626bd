/*
 * Converts an address-list JSON response into display rows, one entity of item type 1 per entry in
 * data.items, in array order. The rows go into the inherited ENTITIES list, which is cleared
 * first. Each row carries the address id, the default flag, the contact name and phone, the full
 * and detail address, and the id-card text.
 */
package com.qualeza.latte.ec.cart;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.DataConverter;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;

public class AddressListDataConverter extends DataConverter {

    @Override
    public ArrayList<MultipleItemEntity> convert() {
        // Clearing first means a repeated call replaces the previous rows instead of appending
        // duplicates.
        ENTITIES.clear();
        final String jsonData = getJsonData();
        // Empty or null input returns the list just cleared, so the result is empty.
        if (TextUtils.isEmpty(jsonData)) return ENTITIES;
        final JSONObject object=JSON.parseObject(jsonData);
        // Requires a data object holding an items array; if either is absent, the chained call
        // fails with a NullPointerException.
        final JSONArray dataArry=object.getJSONObject("data").getJSONArray("items");
        for(int index=0;index<dataArry.size();index++){
            JSONObject dataObj=dataArry.getJSONObject(index);
            //["id","user_id","storehouse_id","name","phone","province_id","city_id","region_id","address",
            // "full_address","is_default","sex_str","created_at","updated_at","id_card","province",
            // "city","district","storehouse_name"]}
            final int is_default=dataObj.getIntValue("is_default");
            final int id=dataObj.getIntValue("id");
            final String name=dataObj.getString("name");
            final String full_address=dataObj.getString("full_address");
            final String address=dataObj.getString("address");

            final String idCard=dataObj.getString("id_card");

            final String phone=dataObj.getString("phone");

            // The default flag is stored twice, under TAG and under DEFAULT, with any nonzero
            // value becoming true. For example, is_default 1 or 2 gives true in both fields, and 0
            // gives false.
            final MultipleItemEntity entity = MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.ITEM_TYPE, 1)
                    .setField(CommonOb.MultipleFields.ID,id)
                    .setField(CommonOb.MultipleFields.TAG,is_default==0?false:true)
                    .setField(AddressListFields.DEFAULT,is_default==0?false:true)
                    .setField(AddressListFields.NAME,name)
                    .setField(AddressListFields.PHONE,phone)
                    .setField(AddressListFields.FULL_ADDRESS,full_address)
                    .setField(AddressListFields.DETAIL_ADDRESS,address)
                    .setField(AddressListFields.IDCARD,idCard)
                    .build();
            ENTITIES.add(entity);

        }

        return ENTITIES;
    }

}
