/*
 * Builds a section list for orders that can enter after-sale, reading them from data.items. Each
 * order adds exactly two beans. The first is a header with its creation time, order number, id and
 * an after-sale flag. The second holds all its goods as type 5 items. The flag is true only when
 * is_aftersale equals 1, and each goods item stores the opposite value in TAG. Buyer and receiver
 * details are read once per order and copied into every goods item. Empty or null input returns an
 * empty list.
 */
package com.qualeza.latte.ec.mine.convert;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualeza.latte.ec.mine.adapter.OrderReturnListSectionBean;
import com.qualeza.latte.ui.entiy.CommonOb.MultipleFields;
import com.qualeza.latte.ui.entiy.CommonOb.OrderItemFields;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;
import java.util.List;

public class OrderReturnDataApplyConvert {
    /**
     * Example: two orders yield four beans in the order header, goods, header, goods, however many
     * goods each order has.
     */
    public final List<OrderReturnListSectionBean> convert(String boughtData) {
        final List<OrderReturnListSectionBean> dataList = new ArrayList<>();
        if (!TextUtils.isEmpty(boughtData)) {
            final JSONObject json = JSON.parseObject(boughtData);
            final JSONObject bodyObject = json.getJSONObject("data");
            final JSONArray jsonArray = bodyObject.getJSONArray("items");
            final int size = jsonArray.size();
            for (int i = 0; i < size; i++) {
                final JSONObject headerJsonObject = jsonArray.getJSONObject(i);
                // The true flag makes this a header bean, while the group bean below uses the
                // constructor that takes an id, a flag and a list.
                final OrderReturnListSectionBean headerSectionData = new OrderReturnListSectionBean(true, "");
                final String time = headerJsonObject.getString("created_at");
                final String order = headerJsonObject.getString("order_sn");
                final int orderId = headerJsonObject.getIntValue("id");
                // is_aftersale drives both the header's after flag and each goods item's TAG. A
                // missing key reads as 0, which gives after false and TAG true.
                final int status = headerJsonObject.getIntValue("is_aftersale");
                final String receiverName=headerJsonObject.getString("receiver_name");
                final String receiverPhone=headerJsonObject.getString("receiver_mobile");
                final String userName=headerJsonObject.getString("buyer_nickname");
                final String userTypeName=headerJsonObject.getString("user_type_name");
                headerSectionData.setTime(time);
                headerSectionData.setOrder(order);
                headerSectionData.setId(orderId);
                headerSectionData.setAfter(status==1);
                dataList.add(headerSectionData);
                final JSONArray goodsList=headerJsonObject.getJSONArray("orderExtend");
                ArrayList<MultipleItemEntity> entities=new ArrayList<>();
                // An empty orderExtend still produces a group bean, with an empty list.
                for (int i1 = 0; i1 < goodsList.size(); i1++) {
                    JSONObject jsonObject = goodsList.getJSONObject(i1);
                    String goodsIconUrl=jsonObject.getString("goods_thumb");
                    String goodsName=jsonObject.getString("goods_name");
                    String goodsDesc=jsonObject.getString("sku_properties_name");
                    int goodsNumber=jsonObject.getIntValue("nums");
                    // ID holds the line's own id, GOODS_ID its goods_id and ORDER_ID its order_id,
                    // each read from a separate key of the orderExtend entry.
                    int goodsId=jsonObject.getIntValue("id");
                    int orderId1=jsonObject.getIntValue("order_id");
                    int goodsId1=jsonObject.getIntValue("goods_id");
                    double goodsPrice=jsonObject.getDoubleValue("sale_price");
                    final MultipleItemEntity entity = MultipleItemEntity.builder()
                            .setItemType(5)
                            .setField(MultipleFields.IMAGE_URL,goodsIconUrl)
                            .setField(MultipleFields.NAME,goodsName)
                            .setField(MultipleFields.TEXT,goodsDesc)
                            .setField(OrderItemFields.NUMBER,goodsNumber)
                            .setField(OrderItemFields.PRICE,goodsPrice)
                            .setField(MultipleFields.TAG,status!=1)
                            .setField(MultipleFields.ID,goodsId)
                            .setField(MultipleFields.GOODS_ID,goodsId1)
                            .setField(MultipleFields.ORDER_ID,orderId1)
                            .setField(OrderItemFields.BUYER_NAME,userName)
                            .setField(OrderItemFields.RECEIVER_NAME,receiverName)
                            .setField(OrderItemFields.BUYER_NAME_TYPE,userTypeName)
                            .setField(OrderItemFields.RECEIVER_MOBILE,receiverPhone)
                            .build();
                    entities.add(entity);
                }

                // This is added right after the header so that each header is directly followed by
                // its goods group.
                final OrderReturnListSectionBean goodListItemEntity = new OrderReturnListSectionBean(orderId,status==1,entities);
                dataList.add(goodListItemEntity);
            }

        }
        return dataList;
    }
}
