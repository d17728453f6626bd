/*
 * Flattens an order-list response from getJsonData into the inherited ENTITIES list for a
 * multi-type recycler. Each order in data.items adds three kinds of entry, in this order. First
 * comes a type 11 header with the order number and status. Then comes one type 12 item for each
 * goods line in orderExtend. Last comes a type 5 summary with the paid amount, other-payer data
 * and logistics codes. The items of one order are always contiguous, and several field keys hold
 * different values depending on item type. Empty or null input leaves ENTITIES unchanged.
 */
package com.qualeza.latte.ec.mine.convert;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualeza.latte.ec.cart.OrderSureFields;
import com.qualeza.latte.ui.entiy.CommonOb.GoodFields;
import com.qualeza.latte.ui.entiy.CommonOb.MultipleFields;
import com.qualeza.latte.ui.recycler.DataConverter;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;
import java.util.List;

public class OrderListDataConverter extends DataConverter {
    @Override
    public ArrayList<MultipleItemEntity> convert() {
        final String text = getJsonData();
        if (!TextUtils.isEmpty(text)) {

            //使用Fastjson
            final JSONObject json = JSON.parseObject(text);
            final JSONObject data = json.getJSONObject("data");
            final JSONArray dataArray = data.getJSONArray("items");
            List<String> thumbs=new ArrayList<>();
            //开启循环
            final int size = dataArray.size();
            for (int i = 0; i < size; i++) {
                final JSONObject data2 = dataArray.getJSONObject(i);

                final String orderCode = data2.getString("order_sn");
                // fastjson's getIntValue returns 0 for an absent key, so any missing numeric field
                // reads as 0 instead of throwing.
                final int status = data2.getIntValue("status");
                final int bussinessType = data2.getIntValue("goods_sale_type");
                final String statusName = data2.getString("status_name");
                final int orderId = data2.getIntValue("id");
                final int type = data2.getIntValue("type");
                final int integral = data2.getIntValue("give_integral");
                final int paymentIntegral = data2.getIntValue("pay_integral");
                final String logisticsCode = data2.getString("express_code");
                final String logisticsNo = data2.getString("logistics_sn");
                final String reciverName = data2.getString("receiver_name");
                final String reciverPhone = data2.getString("receiver_mobile");
                //item数据
                final MultipleItemEntity item = MultipleItemEntity.builder()
                        .setItemType(11)
                        .setField(MultipleFields.TEXT, orderCode)
                        .setField(MultipleFields.STATUS, status)
                        .setField(MultipleFields.NAME, statusName)
                        .setField(MultipleFields.ID,orderId)
                        .setField(MultipleFields.TAG, type)
                        .setField(MultipleFields.TYPE, bussinessType)
                        .build();
                ENTITIES.add(item);
                final JSONArray dataGoods = data2.getJSONArray("orderExtend");
                final int sizeGoods = dataGoods.size();
                // Declared outside the inner loop so that the summary item receives the goods_id
                // of the last goods line, or 0 if the order has no lines.
                int goodsId=0;
                for (int j = 0; j < sizeGoods; j++) {
                    final JSONObject dataGoodsItem = dataGoods.getJSONObject(j);
                    final int id = dataGoodsItem.getIntValue("id");
                    goodsId = dataGoodsItem.getIntValue("goods_id");
                    final int number = dataGoodsItem.getIntValue("nums");
                    final int frontIntegral = dataGoodsItem.getIntValue("need_integral");
                    final String url = dataGoodsItem.getString("goods_thumb");
                    final String title = dataGoodsItem.getString("goods_name");
                    final String desc = dataGoodsItem.getString("sku_properties_name");
                    final double price = dataGoodsItem.getDoubleValue("shop_price");


                    //child item数据
                    final MultipleItemEntity childItemData = MultipleItemEntity.builder()
                            .setItemType(12)
                            .setField(MultipleFields.ID, orderId)
                            .setField(MultipleFields.IMAGE_URL, url)
                            .setField(MultipleFields.TITLE, title)
                            .setField(MultipleFields.TEXT, desc)
                            .setField(OrderSureFields.PRICE, price)
                            .setField(OrderSureFields.NUMBER, number)
                            .setField(MultipleFields.GOODS_ID, id)
                            .setField(MultipleFields.NAME, reciverName)
                            .setField(MultipleFields.TAG, reciverPhone)
                            .setField(GoodFields.INTEGRAL, frontIntegral)
                            .setField(MultipleFields.STATUS, type)
                            .setField(MultipleFields.TYPE, bussinessType)
                            .build();
                    ENTITIES.add(childItemData);
                    thumbs.add(url);

                }
                final double amount = data2.getDoubleValue("actual_fee");
                final String thumb = data2.getString("otherpay_avatar");
                final int otherPayUid = data2.getIntValue("otherpay_uid");
                // The summary reuses keys differently. TITLE holds the amount, TEXT the order type
                // and TAG the order number. LEFT and RIGHT hold the express code and logistics
                // number, ORDER_ID the other payer's uid, and INTEGRAL the points paid.
                final MultipleItemEntity data3Item = MultipleItemEntity.builder()
                        .setItemType(5)
                        .setField(MultipleFields.TITLE, amount)
                        .setField(MultipleFields.IMAGE_URL, thumb)
                        .setField(MultipleFields.ORDER_ID, otherPayUid)
                        .setField(MultipleFields.STATUS, status)
                        .setField(MultipleFields.ID, orderId)
                        .setField(MultipleFields.LEFT,logisticsCode)
                        .setField(MultipleFields.RIGHT,logisticsNo)
                        .setField(MultipleFields.GOODS_ID,goodsId)
                        .setField(MultipleFields.TEXT, type)
                        .setField(MultipleFields.TAG,orderCode)
                        .setField(GoodFields.INTEGRAL,paymentIntegral)
                        .setField(MultipleFields.TYPE, bussinessType)
                        .build();
                ENTITIES.add(data3Item);


            }


        }

        // ENTITIES is inherited and filled in place, and this same list object is returned.
        return ENTITIES;
    }
}
