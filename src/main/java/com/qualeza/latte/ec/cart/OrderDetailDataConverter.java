/*
 * Builds the flat row list for an order-detail screen from the server's data object. Rows are told
 * apart by ITEM_TYPE: 8 is a spacer, 6 is a section title, 75 is a header, 1 is a goods row, 7 is
 * the order-number row and 2 is a label/value row. Each entry point first adds the goods section,
 * then a spacer, then the order rows and a closing spacer. The order rows are either the points
 * layout or the money layout. Neither entry point clears the inherited ENTITIES list, so calling
 * again on the same converter appends a second copy of every row.
 */
package com.qualeza.latte.ec.cart;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.DataConverter;
import com.qualeza.latte.ui.recycler.MultipleEntityBuilder;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;

public class OrderDetailDataConverter extends DataConverter {


    @Override
    public ArrayList<MultipleItemEntity> convert() {
        // Reads the JSON stored on the converter, unlike convertTuan, which takes its input as an
        // argument.
        final String jsonData = getJsonData();

        // With empty input the list is returned unchanged; it is not cleared here.
        if (TextUtils.isEmpty(jsonData)) return ENTITIES;
        final JSONObject object = JSON.parseObject(jsonData);

        // Requires a data object; without one, the next line fails with a NullPointerException.
        JSONObject dataObj=object.getJSONObject("data");

        // A missing type reads as 0, which takes the money layout below.
        int type=dataObj.getIntValue("type");
        final JSONArray orderExtendlist = dataObj.getJSONArray("orderExtend");

        // One spacer instance is added here, again inside the detail method, and once more at the
        // end, so the same object reference appears three times in the list.
        final MultipleItemEntity mWhiteEntity = MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.ITEM_TYPE, 8)
                .build();
        //商品信息
        convertGoodInfo(orderExtendlist,type);

        // Added after the goods rows that convertGoodInfo has already appended, separating them
        // from the order rows.
        ENTITIES.add(mWhiteEntity);

        // Only type 4 gets the points layout; every other value, including 0, uses the money
        // layout.
        if(type==4){
            //积分兑换
            convertOrderIntegralInfo(dataObj, mWhiteEntity);
        }else{
            convertOrderInfo(dataObj, mWhiteEntity);
        }

        ENTITIES.add(mWhiteEntity);
        return ENTITIES;
    }
    /**
     * Same row order as convert, except that the input comes from the jsonData argument, the
     * spacer also carries the order type in TAG, and the money layout is used whatever the type
     * is.
     */
    public ArrayList<MultipleItemEntity> convertTuan(String jsonData ,int tuanStatus) {
        if (TextUtils.isEmpty(jsonData)) return ENTITIES;
        final JSONObject object = JSON.parseObject(jsonData);

        JSONObject dataObj=object.getJSONObject("data");

        int type=dataObj.getIntValue("type");
        // Must be present, because convertGoodInfo calls size() on it.
        final JSONArray orderExtendlist = dataObj.getJSONArray("orderExtend");
        final MultipleItemEntity mWhiteEntity = MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.ITEM_TYPE, 8)
                .setField(CommonOb.MultipleFields.TAG, type)
                .build();
        //商品信息
        convertGoodInfo(orderExtendlist,type);
        ENTITIES.add(mWhiteEntity);
        convertOrderInfo(dataObj,mWhiteEntity);
        ENTITIES.add(mWhiteEntity);
        return ENTITIES;
    }

    /**
     * Rows for a points-paid order. The goods total and the order amount both show pay_integral
     * with a points suffix, so pay_integral 500 gives "500积分" in both rows. Unlike the money
     * layout, it adds no insurance, freight, income, coupon or discount rows.
     */
    private void convertOrderIntegralInfo(JSONObject datas, MultipleItemEntity mWhiteEntity) {
        //订单总额
        final int payIntegral=datas.getIntValue("pay_integral");
        //订单号
        final String orderSn=datas.getString("order_sn");
        //订单编号
        MultipleItemEntity itemOrderNumber = MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.ITEM_TYPE, 7)
                .setField(CommonOb.MultipleFields.ID, "copy")
                .setField(CommonOb.MultipleFields.TITLE, "订单编号:")
                .setField(CommonOb.MultipleFields.TEXT, orderSn)
                .build();
        // Type 7 with the key "copy" marks the order-number row apart from the plain label/value
        // rows.
        ENTITIES.add(itemOrderNumber);

        datas.getString("goods_fee");
        //商品合计:
        MultipleItemEntity item_good_total = MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.ITEM_TYPE, 2)
                .setField(CommonOb.MultipleFields.TITLE, "商品合计:")
                .setField(CommonOb.MultipleFields.TEXT, payIntegral+"积分")
                .build();
        ENTITIES.add(item_good_total);



        //提交时间
        final String createdAt=datas.getString("created_at");

        //订单提交时间
        MultipleItemEntity mOrderCommitTime = MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.ITEM_TYPE, 2)
                .setField(CommonOb.MultipleFields.TITLE, "提交时间:")
                .setField(CommonOb.MultipleFields.TEXT, createdAt)
                .build();
        // The submission time row is always added, even when created_at is missing.
        ENTITIES.add(mOrderCommitTime);

        //付款时间
        final String payTime=datas.getString("pay_time");
        // Payment, shipping and completion times each get a row only when non-empty, so an unpaid
        // order has none of these three rows.
        if (!TextUtils.isEmpty(payTime)) {
            MultipleItemEntity mOrderPayTime = MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.ITEM_TYPE, 2)
                    .setField(CommonOb.MultipleFields.TITLE, "付款时间:")
                    .setField(CommonOb.MultipleFields.TEXT, payTime)
                    .build();
            ENTITIES.add(mOrderPayTime);
        }

        //发货时间
        final String sendTime=datas.getString("send_time");
        if (!TextUtils.isEmpty(sendTime)) {
            MultipleItemEntity mOrderSendTime = MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.ITEM_TYPE, 2)
                    .setField(CommonOb.MultipleFields.TITLE, "发货时间:")
                    .setField(CommonOb.MultipleFields.TEXT, sendTime)
                    .build();
            ENTITIES.add(mOrderSendTime);
        }
        //成交时间
        final String takeTime=datas.getString("take_time");
        if (!TextUtils.isEmpty(takeTime)) {
            MultipleItemEntity mOrderTakeTime = MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.ITEM_TYPE, 2)
                    .setField(CommonOb.MultipleFields.TITLE, "成交时间:")
                    .setField(CommonOb.MultipleFields.TEXT, takeTime)
                    .build();
            ENTITIES.add(mOrderTakeTime);
        }
        //占位
        ENTITIES.add(mWhiteEntity);
        //商品总件数
        final int nums=datas.getIntValue("nums");

        // The fixed ID strings give particular type-2 rows a key; label/value rows without one
        // carry no ID.
        MultipleItemEntity goodCount = MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.ITEM_TYPE, 2)
                .setField(CommonOb.MultipleFields.ID, "spzjs")
                .setField(CommonOb.MultipleFields.TITLE, "商品总件数:")
                .setField(CommonOb.MultipleFields.TEXT, String.valueOf(nums))
                .build();
        ENTITIES.add(goodCount);

        //订单金额
        MultipleItemEntity goodOfFee = MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.ITEM_TYPE, 2)
                .setField(CommonOb.MultipleFields.ID, "sphj")
                .setField(CommonOb.MultipleFields.TITLE, "订单金额:")
                .setField(CommonOb.MultipleFields.TEXT, payIntegral+"积分")
        .build();
        // Shows the same pay_integral figure as the goods-total row above.
        ENTITIES.add(goodOfFee);

        //支付方式
        final String payType=datas.getString("pay_type");
        MultipleItemEntity mOrderPayType = MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.ITEM_TYPE, 2)
                .setField(CommonOb.MultipleFields.TITLE, "支付方式:")
                .setField(CommonOb.MultipleFields.TEXT, payType)
                .build();
        // pay_type is shown as received, without mapping.
        ENTITIES.add(mOrderPayType);
    }

    /**
     * Rows for a money-paid order, in fixed order: order number, goods total, shipping insurance,
     * submission time, then the optional payment, shipping and completion times. A spacer follows,
     * then item count, order amount, payment method, freight, income, coupon and discount.
     */
    private void convertOrderInfo(JSONObject datas, MultipleItemEntity mWhiteEntity) {
        //订单号
        final String orderSn=datas.getString("order_sn");
        //订单编号
        MultipleItemEntity itemOrderNumber = MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.ITEM_TYPE, 7)
                .setField(CommonOb.MultipleFields.ID, "copy")
                .setField(CommonOb.MultipleFields.TITLE, "订单编号:")
                .setField(CommonOb.MultipleFields.TEXT, orderSn)
                .build();
        ENTITIES.add(itemOrderNumber);

        //商品合计:
        final String goods_fee=datas.getString("goods_fee");
        // goods_fee is read as a string and shown exactly as the server sent it, after the
        // currency sign.
        MultipleItemEntity item_good_total = MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.ITEM_TYPE, 2)
                .setField(CommonOb.MultipleFields.TITLE, "商品合计:")
                .setField(CommonOb.MultipleFields.TEXT, "￥"+goods_fee)
                .build();
        ENTITIES.add(item_good_total);

        //运费险
        final double insurance_fee=datas.getDoubleValue("insurance_fee");
        MultipleItemEntity mOrderInsuranceFee = MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.ITEM_TYPE, 2)
                .setField(CommonOb.MultipleFields.ID, "yfx")
                .setField(CommonOb.MultipleFields.TITLE, "运费险:")
                .setField(CommonOb.MultipleFields.TEXT, "￥"+insurance_fee)
                .build();
        ENTITIES.add(mOrderInsuranceFee);


        //提交时间
        final String createdAt=datas.getString("created_at");

        //订单提交时间
        MultipleItemEntity mOrderCommitTime = MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.ITEM_TYPE, 2)
                .setField(CommonOb.MultipleFields.TITLE, "提交时间:")
                .setField(CommonOb.MultipleFields.TEXT, createdAt)
                .build();
        ENTITIES.add(mOrderCommitTime);

        //付款时间
        final String payTime=datas.getString("pay_time");
        if (!TextUtils.isEmpty(payTime)) {
            MultipleItemEntity mOrderPayTime = MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.ITEM_TYPE, 2)
                    .setField(CommonOb.MultipleFields.TITLE, "付款时间:")
                    .setField(CommonOb.MultipleFields.TEXT, payTime)
                    .build();
            ENTITIES.add(mOrderPayTime);
        }

        //发货时间
        final String sendTime=datas.getString("send_time");
        if (!TextUtils.isEmpty(sendTime)) {
            MultipleItemEntity mOrderSendTime = MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.ITEM_TYPE, 2)
                    .setField(CommonOb.MultipleFields.TITLE, "发货时间:")
                    .setField(CommonOb.MultipleFields.TEXT, sendTime)
                    .build();
            ENTITIES.add(mOrderSendTime);
        }
        //成交时间
        final String takeTime=datas.getString("take_time");
        if (!TextUtils.isEmpty(takeTime)) {
            MultipleItemEntity mOrderTakeTime = MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.ITEM_TYPE, 2)
                    .setField(CommonOb.MultipleFields.TITLE, "成交时间:")
                    .setField(CommonOb.MultipleFields.TEXT, takeTime)
                    .build();
            ENTITIES.add(mOrderTakeTime);
        }
        //占位
        ENTITIES.add(mWhiteEntity);
        //商品总件数
        final int nums=datas.getIntValue("nums");

        // nums here is the order-level count, separate from the per-goods nums read in
        // convertGoodInfo.
        MultipleItemEntity goodCount = MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.ITEM_TYPE, 2)
                .setField(CommonOb.MultipleFields.ID, "spzjs")
                .setField(CommonOb.MultipleFields.TITLE, "商品总件数:")
                .setField(CommonOb.MultipleFields.TEXT, String.valueOf(nums))
                .build();
        ENTITIES.add(goodCount);

        //消费额
        final double actual_fee=datas.getDoubleValue("actual_fee");
        // The order amount comes from actual_fee, not goods_fee, so it can differ from the
        // goods-total row.
        MultipleItemEntity goodOfFee = MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.ITEM_TYPE, 2)
                .setField(CommonOb.MultipleFields.ID, "sphj")
                .setField(CommonOb.MultipleFields.TITLE, "订单金额:")
                .setField(CommonOb.MultipleFields.TEXT, "￥"+actual_fee)
        .build();
        ENTITIES.add(goodOfFee);

        //支付方式
        final String payType=datas.getString("pay_type");
        MultipleItemEntity mOrderPayType = MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.ITEM_TYPE, 2)
                .setField(CommonOb.MultipleFields.TITLE, "支付方式:")
                .setField(CommonOb.MultipleFields.TEXT, payType)
                .build();
        ENTITIES.add(mOrderPayType);

        final double freight_fee=datas.getDoubleValue("freight_fee");
        // Freight and the income row below both use the key "yf".
        MultipleItemEntity goodOfFreight = MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.ITEM_TYPE, 2)
                .setField(CommonOb.MultipleFields.ID, "yf")
                .setField(CommonOb.MultipleFields.TITLE, "运费:")
                .setField(CommonOb.MultipleFields.TEXT, "￥"+freight_fee)
                .build();
        ENTITIES.add(goodOfFreight);

        final double diff_fee=datas.getDoubleValue("diff_fee");
        // The income row carries diff_fee as its value and a fixed text in TAG, which is set the
        // same way whatever the order data is.
        MultipleItemEntity goodOfLifeFee = MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.ITEM_TYPE, 2)
                .setField(CommonOb.MultipleFields.ID, "yf")
                .setField(CommonOb.MultipleFields.TITLE, "收益")
                .setField(CommonOb.MultipleFields.TEXT, "￥"+diff_fee)
                .setField(CommonOb.MultipleFields.TAG, "满88元免邮")
                .build();
        ENTITIES.add(goodOfLifeFee);

        final double coupon_fee=datas.getDoubleValue("coupon_fee");
        // A missing coupon_fee shows as "￥0.0" rather than the row being left out.
        MultipleItemEntity goodOfYohuijuan = MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.ITEM_TYPE, 2)
                .setField(CommonOb.MultipleFields.ID, "yfj")
                .setField(CommonOb.MultipleFields.TITLE, "优惠券")
                .setField(CommonOb.MultipleFields.TEXT, "￥"+coupon_fee)
                .build();
        ENTITIES.add(goodOfYohuijuan);

        final double discount_fee=datas.getDoubleValue("discount_fee");
        // Discount is always added as the last row of the money layout.
        MultipleItemEntity goodOfManjian = MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.ITEM_TYPE, 2)
                .setField(CommonOb.MultipleFields.ID, "hdyh")
                .setField(CommonOb.MultipleFields.TITLE, "优惠金额:")
                .setField(CommonOb.MultipleFields.TEXT, "￥"+discount_fee)
                .build();
        ENTITIES.add(goodOfManjian);
    }

    /**
     * Appends the goods section: a spacer, a "商品信息" title row, a type-75 header with fixed
     * LEFT/RIGHT 12 and NAME 1, then one row per goods object. Every row in the section except the
     * goods rows carries the order type in TAG, and the goods rows carry it too. Returns the
     * spacer it created.
     */
    private MultipleItemEntity convertGoodInfo(JSONArray goods,int type) {
        final MultipleItemEntity mWhiteEntity = MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.ITEM_TYPE, 8)
                .setField(CommonOb.MultipleFields.TAG, type)
                .build();
        ENTITIES.add(mWhiteEntity);
        //标题
        MultipleItemEntity titleEntity = MultipleItemEntity.builder()
                .setItemType(6)
                .setField(CommonOb.MultipleFields.TITLE, "商品信息")
                .setField(CommonOb.MultipleFields.TAG, type)
                .build();
        ENTITIES.add(titleEntity);
        final MultipleItemEntity myEntity = MultipleItemEntity.builder()
                .setItemType(75)
                .setField(CommonOb.MultipleFields.LEFT, 12)
                .setField(CommonOb.MultipleFields.RIGHT, 12)
                .setField(CommonOb.MultipleFields.NAME,  1)
                .setField(CommonOb.MultipleFields.TAG, type)
                .build();
        ENTITIES.add(myEntity);

        // An empty array leaves only the three leading rows; a null array fails here with a
        // NullPointerException.
        final int size = goods.size();
        for (int index = 0; index < size; index++) {
            final JSONObject datas = goods.getJSONObject(index);
            final String thumb=datas.getString("goods_thumb");
            final String truethumb= thumb;
            final String shortname=datas.getString("goods_name");
            final String specName=datas.getString("sku_properties_name");
            final int goodsId=datas.getIntValue("goods_id");
            // Per-goods quantity, stored as NUMBER.
            final int cart_num=datas.getIntValue("nums");
            // Missing need_integral reads as 0.
            final int integral=datas.getIntValue("need_integral");
            // The price shown comes from the shop_price key, whatever the local name suggests.
            final double store_price=datas.getDoubleValue("shop_price");
            // Each goods row is keyed by goods_id in ID, with the thumbnail as image, the goods
            // name as title and the SKU property text as body.
            final MultipleEntityBuilder mEntity = MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.ITEM_TYPE, 1)
                    .setField(CommonOb.MultipleFields.ID, goodsId)
                    .setField(CommonOb.MultipleFields.IMAGE_URL, truethumb)
                    .setField(CommonOb.MultipleFields.TITLE, shortname)
                    .setField(CommonOb.MultipleFields.TEXT, specName)
                    .setField(CommonOb.GoodFields.INTEGRAL, integral)
                    .setField(CommonOb.MultipleFields.TAG, type)
                    .setField(OrderSureFields.PRICE, store_price)
                    .setField(OrderSureFields.NUMBER, cart_num);
            final MultipleItemEntity mMultipleItemEntity = mEntity.build();
            ENTITIES.add(mMultipleItemEntity);
        }

        return mWhiteEntity;
    }
}
