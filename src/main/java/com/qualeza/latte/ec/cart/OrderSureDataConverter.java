/*
 * Turns the order-confirmation JSON into the ordered row list that a multi-type recycler adapter
 * draws. The list starts with one goods row per item, then separator and option rows, then the fee
 * summary rows and a coupon row. The isExchange flag is set before convert() runs, and a value of
 * 1 drops the discount, freight and freight-insurance rows. Amounts are read from the "data"
 * object and shown as text prefixed with "￥". Empty JSON text gives an empty list.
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

public class OrderSureDataConverter extends DataConverter {



    /**
     * Defaults to 0, so every fee row is built unless setIsExchange(1) is called first; no value
     * other than 1 changes the output.
     */
    private int isExchange = 0;
    public void setIsExchange(int isExchange) {
        this.isExchange = isExchange;
    }

    /**
     * Each call builds a fresh list, so repeated calls don't stack rows, and the order of the adds
     * is the order on screen.
     */
    @Override
    public ArrayList<MultipleItemEntity> convert() {

        final ArrayList<MultipleItemEntity> dataList = new ArrayList<>();

        final String jsonData = getJsonData();
        // With no JSON text, nothing is parsed and the empty list is returned as is.
        if (!TextUtils.isEmpty(jsonData)) {

            final JSONObject json = JSON.parseObject(jsonData);
            final JSONObject dataObj = json.getJSONObject("data");
            //商品
            final JSONArray goodsArray = dataObj.getJSONArray("items");
            final int goodsSize = goodsArray.size();
            // Type 1 goods rows keep the server's item order; price and count use fastjson's
            // primitive getters, which give 0 for a missing key.
            for (int i = 0; i < goodsSize; i++) {
                final JSONObject goodObj = goodsArray.getJSONObject(i);
                dataList.add(MultipleItemEntity.builder()
                        .setField(CommonOb.MultipleFields.ITEM_TYPE, 1)
                        .setField(CommonOb.MultipleFields.ID, "goods")
                        .setField(CommonOb.MultipleFields.IMAGE_URL, goodObj.getString("goods_thumb"))
                        .setField(CommonOb.MultipleFields.TITLE, goodObj.getString("goods_title"))
                        .setField(CommonOb.MultipleFields.TEXT, goodObj.getString("properties_name"))
                        .setField(OrderSureFields.PRICE, goodObj.getDoubleValue("shop_price"))
                        .setField(OrderSureFields.NUMBER, goodObj.getIntValue("nums"))
                        .build());
            }

            // One type 8 separator entity is reused and added several times below, so any field
            // later set on it would show on every separator.
            MultipleItemEntity line = MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.ITEM_TYPE, 8)
                    .build();
            dataList.add(line);

            // This type 9 row sets its type through setItemType rather than the ITEM_TYPE field,
            // with empty text and a status of true.
            MultipleItemEntity fatherOhj10 = MultipleItemEntity.builder()
                    .setItemType(9)
                    .setField(CommonOb.MultipleFields.TEXT, "")
                    .setField(CommonOb.MultipleFields.STATUS, true)
                    .build();
            dataList.add(fatherOhj10);
            dataList.add(line);
            dataList.add(line);

            //商品合计
            dataList.add(MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.ITEM_TYPE, 2)
                    .setField(CommonOb.MultipleFields.ID, "sphj")
                    .setField(CommonOb.MultipleFields.TITLE, "商品合计")
                    .setField(CommonOb.MultipleFields.TEXT, "￥" + dataObj.getDoubleValue("goods_fee"))
                    .build());
            //下单立减
            if(isExchange != 1){
                // Added only outside exchange mode; a diff_fee of 3.5 becomes the text "￥3.5", and
                // the free-shipping tag sits beside it.
                dataList.add(MultipleItemEntity.builder()
                        .setField(CommonOb.MultipleFields.ITEM_TYPE, 2)
                        .setField(CommonOb.MultipleFields.ID, "xdlj")
                        .setField(CommonOb.MultipleFields.TITLE, "下单立减")
                        .setField(CommonOb.MultipleFields.TEXT, "￥" + dataObj.getDoubleValue("diff_fee"))
                        .setField(CommonOb.MultipleFields.TAG, "满88元免邮")
                        .build());
            }

            //运费
            if(isExchange != 1){
                // Freight follows the same rule: a freight_fee of 0 still produces a row reading
                // "￥0.0".
                dataList.add(MultipleItemEntity.builder()
                        .setField(CommonOb.MultipleFields.ITEM_TYPE, 2)
                        .setField(CommonOb.MultipleFields.ID, "yf")
                        .setField(CommonOb.MultipleFields.TITLE, "运费")
                        .setField(CommonOb.MultipleFields.TEXT, "￥" + dataObj.getDoubleValue("freight_fee"))
                        .setField(CommonOb.MultipleFields.TAG, "满88元免邮")
                        .build());
            }

            // A missing insurance_fee key reads as 0, which keeps the insurance row out.
            double temp = dataObj.getDoubleValue("insurance_fee");
            // The insurance row needs a positive fee and non-exchange mode; its TEXT holds the raw
            // double, not a "￥" string, and type 5 picks its layout.
            if(temp > 0L && isExchange != 1){
                //运费险
                dataList.add(MultipleItemEntity.builder()
                        .setField(CommonOb.MultipleFields.ITEM_TYPE, 5)
                        .setField(CommonOb.MultipleFields.ID, "yfx")
                        .setField(CommonOb.MultipleFields.TITLE, "运费险")
                        .setField(CommonOb.MultipleFields.TEXT, temp)
                        .setField(CommonOb.MultipleFields.TAG, "")
                        .build());
            }

            //优惠券
            dataList.add(MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.ITEM_TYPE, 3)
                    .setField(CommonOb.MultipleFields.ID, "yhj")
                    .setField(CommonOb.MultipleFields.TITLE, "优惠券")
                    .setField(CommonOb.MultipleFields.TEXT, "暂无可用优惠券")
                    .build());



            // A closing separator follows the coupon row, which is always added with fixed
            // placeholder text.
            dataList.add(line);

        }

        return dataList;
    }
}
