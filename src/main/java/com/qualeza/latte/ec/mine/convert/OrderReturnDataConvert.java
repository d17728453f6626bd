/*
 * Builds a section list of after-sale records from data.data. Each record adds two beans. The
 * first is a header with the start time, order number, order id, record status and record id. The
 * second is a group bean holding its goods from extend as type 6 items. Buyer and receiver details
 * come from the nested order object when it is present, and are copied into every goods item.
 * Goods items here carry the record id and a per-line status text. Empty or null input returns an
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

public class OrderReturnDataConvert {
    public final List<OrderReturnListSectionBean> convert(String boughtData) {
        final List<OrderReturnListSectionBean> dataList = new ArrayList<>();
        if (!TextUtils.isEmpty(boughtData)) {
            final JSONObject json = JSON.parseObject(boughtData);
            final JSONObject bodyObject = json.getJSONObject("data");
            final JSONArray jsonArray = bodyObject.getJSONArray("data");
            final int size = jsonArray.size();
            for (int i = 0; i < size; i++) {
                final JSONObject headerJsonObject = jsonArray.getJSONObject(i);
                //头部
                final OrderReturnListSectionBean headerSectionData = new OrderReturnListSectionBean(true, "");
                final String time = headerJsonObject.getString("start_time");
                final String order = headerJsonObject.getString("order_sn");
                // Two ids are kept apart. The id key is the after-sale record and is stored as
                // itemId. The order_id key is the order and is used as the header id.
                final int itemId = headerJsonObject.getIntValue("id");
                final int orderId = headerJsonObject.getIntValue("order_id");
                // is_aftersale feeds the group bean's flag, and also each goods item's TAG as
                // status != 1. The status key is the record's own state and is stored on both the
                // header and the group bean.
                final int status = headerJsonObject.getIntValue("is_aftersale");
                final int statusChild = headerJsonObject.getIntValue("status");
                headerSectionData.setTime(time);
                headerSectionData.setOrder(order);
                headerSectionData.setId(orderId);
                headerSectionData.setStatus(statusChild);
                headerSectionData.setItemId(itemId);
                dataList.add(headerSectionData);
                //获取订单详情
                String receiverName = "";
                String receiverPhone = "";
                String userName = "";
                String userTypeName = "";
                final JSONObject orderObject = headerJsonObject.getJSONObject("order");
                if (orderObject!=null){
                    userName=orderObject.getString("buyer_nickname");
                    userTypeName=orderObject.getString("user_type_name");
                    receiverName=orderObject.getString("receiver_name");
                    receiverPhone=orderObject.getString("receiver_mobile");
                }

                final JSONArray goodsList = headerJsonObject.getJSONArray("extend");
                ArrayList<MultipleItemEntity> entities = new ArrayList<>();
                // Every goods item of a record gets the same ID and ORDER_ID, so the lines cannot
                // be told apart by those keys.
                for (int i1 = 0; i1 < goodsList.size(); i1++) {
                    JSONObject jsonObject = goodsList.getJSONObject(i1);
                    String goodsIconUrl = jsonObject.getString("goods_thumb");
                    String goodsName = jsonObject.getString("goods_name");
                    String goodsDesc = jsonObject.getString("sku_properties_name");
                    int goodsNumber = jsonObject.getIntValue("nums");
                    int goodsId = jsonObject.getIntValue("id");
                    // STATUS here holds the text from status_desc, whereas the order-list
                    // converters store numbers under STATUS.
                    String goodsStatusDesc=jsonObject.getString("status_desc");
                    double goodsPrice = jsonObject.getDoubleValue("sale_price");
                    final MultipleItemEntity entity = MultipleItemEntity.builder()
                            .setItemType(6)
                            .setField(MultipleFields.IMAGE_URL, goodsIconUrl)
                            .setField(MultipleFields.NAME, goodsName)
                            .setField(MultipleFields.TEXT, goodsDesc)
                            .setField(OrderItemFields.NUMBER, goodsNumber)
                            .setField(OrderItemFields.PRICE, goodsPrice)
                            .setField(MultipleFields.TAG, status != 1)
                            .setField(MultipleFields.STATUS,goodsStatusDesc)
                            .setField(MultipleFields.ID, itemId)
                            .setField(MultipleFields.ORDER_ID, orderId)
                            .setField(OrderItemFields.RECEIVER_NAME, receiverName)
                            .setField(OrderItemFields.RECEIVER_MOBILE, receiverPhone)
                            .setField(OrderItemFields.BUYER_NAME, userName)
                            .setField(OrderItemFields.BUYER_NAME_TYPE, userTypeName)
                            .build();
                    entities.add(entity);
                }
                // Example: a record with id 7, order_id 30, is_aftersale 1 and status 2 yields a
                // header with id 30 and the group bean (30, true, 7, 2, goods).
                final OrderReturnListSectionBean goodListItemEntity = new OrderReturnListSectionBean(orderId, status == 1, itemId, statusChild, entities);
                dataList.add(goodListItemEntity);
            }

        }
        return dataList;
    }
}
