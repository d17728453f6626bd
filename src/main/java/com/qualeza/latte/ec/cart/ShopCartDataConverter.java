/*
 * Turns the shopping-cart JSON, whose "data" field is an array of cart lines, into one type 6 row
 * per line. Each row holds the line's id, image, title, properties, count, price, checked state,
 * goods id and purchase limits. Rows are appended to the inherited ENTITIES list, and that same
 * list is returned.
 */
package com.qualeza.latte.ec.cart;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.DataConverter;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;

public class ShopCartDataConverter extends DataConverter {

    @Override
    public ArrayList<MultipleItemEntity> convert() {
        final String jsonData = getJsonData();
        // The text is parsed without an emptiness check, so the input must be JSON carrying a
        // "data" array.
        final JSONObject json = JSON.parseObject(jsonData);
        final JSONArray data = json.getJSONArray("data");
        final int size = data.size();
        for (int i = 0; i < size; i++) {
            final JSONObject itemObj = data.getJSONObject(i);
            String thumb = itemObj.getString("thumb");
            String properties_name = itemObj.getString("properties_name");
            String properties = itemObj.getString("properties");
            String title = itemObj.getString("title");
            // Integer fields use getIntValue, so a missing key reads as 0; for example, an absent
            // single_max gives a limit of 0.
            int zu_num = itemObj.getIntValue("zu_num");
            int goods_id = itemObj.getIntValue("goods_id");
            int rowid = itemObj.getIntValue("id");

            int nums = itemObj.getIntValue("nums");
            int stock = itemObj.getIntValue("stock");
            int single_min = itemObj.getIntValue("single_min");
            int single_max = itemObj.getIntValue("single_max");
            double price = itemObj.getDoubleValue("shop_price");
            // was_checked becomes the row's selected flag, so the server's checkbox state is shown
            // again.
            boolean state = itemObj.getBooleanValue("was_checked");

            // ID carries the cart row's own "id", while GOODS_ID carries the product id; POSITION
            // stores the index i, the stock value goes under SKU_ID, and TAG starts false.
            final MultipleItemEntity entity = MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.ITEM_TYPE, 6)
                    .setField(CommonOb.MultipleFields.ID, rowid)
                    .setField(CommonOb.MultipleFields.IMAGE_URL, thumb)
                    .setField(CommonOb.ShopCartItemFields.TITLE, title)
                    .setField(CommonOb.ShopCartItemFields.DESC, properties_name)
                    .setField(CommonOb.ShopCartItemFields.COUNT, nums)
                    .setField(CommonOb.ShopCartItemFields.PRICE, price)
                    .setField(CommonOb.ShopCartItemFields.IS_SELECTED, state)
                    .setField(CommonOb.ShopCartItemFields.POSITION, i)
                    .setField(CommonOb.ShopCartItemFields.GOODS_ID, goods_id)
                    .setField(CommonOb.ShopCartItemFields.PROPERTIES_ID, properties)
                    .setField(CommonOb.ShopCartItemFields.SKU_ID, stock)
                    .setField(CommonOb.ShopCartItemFields.ZU_NUM, zu_num)
                    .setField(CommonOb.ShopCartItemFields.SINGLE_MIN, single_min)
                    .setField(CommonOb.ShopCartItemFields.SINGLE_MAX, single_max)
                    .setField(CommonOb.MultipleFields.TAG, false)
                    .build();
            // ENTITIES belongs to DataConverter, and this method adds to it rather than building a
            // new list.
            ENTITIES.add(entity);
        }

        return ENTITIES;
    }
}
