/*
 * Turns a JSON response into a flat section list for a grouped goods list. Each entry of data.list
 * becomes a header bean that carries its datetime, followed by one item bean for each entry in its
 * own data array. The audit flag passed in is copied onto every header and every goods item, and
 * every item starts unselected. The last goods item of each section is marked as that section's
 * footer.
 */
package com.qualeza.latte.ec.mine.convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualeza.latte.ec.mine.MineFooterItemFileds;
import com.qualeza.latte.ec.mine.adapter.MineFooterSectionBean;
import com.qualeza.latte.ui.entiy.CommonOb.MultipleFields;
import com.qualeza.latte.ui.entiy.CommonOb.OrderItemFields;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;
import java.util.List;

public class MineFooterDataConvert {
    /**
     * Expects boughtData to contain data.list, where each element holds a datetime string and a
     * data array. The auidt value is stored on each header and, under AUDIT, on each goods item.
     */
    public final List<MineFooterSectionBean> convert(String boughtData, boolean auidt) {
        final List<MineFooterSectionBean> dataList = new ArrayList<>();
        final JSONObject json = JSON.parseObject(boughtData);
        final JSONObject jsonList = json.getJSONObject("data");
        final JSONArray jsonArray = jsonList.getJSONArray("list");
        final int size = jsonArray.size();
        // This value is never reassigned, so both TAG and SELECTED start as false for every goods
        // item.
        Boolean isSelected=false;
        for (int i = 0; i < size; i++) {
            final JSONObject sectionJsonObject = jsonArray.getJSONObject(i);
            // The true flag marks this bean as a section header, while goods beans are built with
            // the single-item constructor.
            final MineFooterSectionBean headerItemEntity = new MineFooterSectionBean(true, "");
            headerItemEntity.setTime(sectionJsonObject.getString("datetime"));
            headerItemEntity.setAudit(auidt);
            headerItemEntity.setSelect(false);
            dataList.add(headerItemEntity);
            final JSONArray jsonArrayGoods = sectionJsonObject.getJSONArray("data");
            final int sizeGoods = jsonArrayGoods.size();

            for (int j = 0; j < sizeGoods; j++) {
                final JSONObject jsonObject = jsonArrayGoods.getJSONObject(j);
                final String thumb = jsonObject.getString("thumb");
                final String title = jsonObject.getString("title");
                final String sku = jsonObject.getString("sku");
                // getDoubleValue and getIntValue return 0 when the key is absent, so a missing
                // price or id becomes 0 instead of raising an error.
                final double price = jsonObject.getDoubleValue("shop_price");
                final int id = jsonObject.getIntValue("id");
                final int goodId = jsonObject.getIntValue("goods_id");
                // Example: with three goods, only j equal to 2 gets FOOTER true. A section with no
                // goods adds only its header and no footer item.
                boolean isFooter = false;
                if (j == sizeGoods - 1) isFooter = true;

                final MultipleItemEntity goodsItem = MultipleItemEntity.builder()
                        .setField(MultipleFields.IMAGE_URL, thumb)
                        .setField(MultipleFields.TITLE, title)
                        .setField(MultipleFields.TEXT, sku)
                        .setField(OrderItemFields.PRICE, price)
                        .setField(MultipleFields.TAG, isSelected)
                        .setField(MineFooterItemFileds.AUDIT, auidt)
                        .setField(MineFooterItemFileds.SELECTED, isSelected)
                        .setField(MineFooterItemFileds.FOOTER, isFooter)
                        .setField(MultipleFields.ID,id)
                        .setField(MultipleFields.GOODS_ID,goodId)
                        .build();
                dataList.add(new MineFooterSectionBean(goodsItem));


            }

        }
        return dataList;
    }

}
