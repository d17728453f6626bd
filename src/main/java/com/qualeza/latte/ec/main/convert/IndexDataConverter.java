/*
 * Turns the JSON for timed flash-sale slots into a flat list of grid items, one for each product
 * in the currently active slot. convertKillData parses the string, takes the "data" array of slots
 * and hands it to showData. showData picks one slot by its is_checked flag and builds a full-width
 * type-104 entity for each entry of that slot's "goodsData". Each product entity carries its
 * prices, stock, sales, labels and image, together with the chosen slot's id. Any parsing or
 * lookup failure is caught in convertKillData, which then returns an empty list.
 */
package com.qualeza.latte.ec.main.convert;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualeza.latte.ec.main.convert.BP.IndexDataConver_BP;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.DataConverter;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.util.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public final class IndexDataConverter extends DataConverter {


    @Override
    public ArrayList<MultipleItemEntity> convert() {
        final MultipleItemEntity hotItem = MultipleItemEntity.builder()
                .setItemType(10)
                .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                .setField(CommonOb.MultipleFields.ID, 5)
                .build();
        final String jsonData = getJsonData();
        if (!TextUtils.isEmpty(jsonData)) {
            final JSONObject json = JSON.parseObject(jsonData);
            final JSONObject data = json.getJSONObject("data");
        }
        return ENTITIES;
    }

    /**
     * Builds and returns a new list on every call instead of filling the inherited ENTITIES. A
     * null or empty string returns the empty list at once. Any exception is printed and leaves the
     * list empty, because addAll runs only after showData has returned a whole list. Such
     * exceptions include malformed JSON, a missing "data" array that reaches showData as null, or
     * a slot without "goodsData".
     */
    public ArrayList<MultipleItemEntity> convertKillData(String jsonData) {
        ArrayList<MultipleItemEntity> infos = new ArrayList<>();
        if (TextUtils.isEmpty(jsonData)) {
            return infos;
        }
        try {
            JSONObject json = JSON.parseObject(jsonData);
            JSONArray data = json.getJSONArray("data");
            infos.addAll(showData(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * The argument must be non-null, since process.size() is called on it directly. The result
     * holds only the goods of a single slot, never of all slots.
     */
    private List<MultipleItemEntity> showData(JSONArray process) {
        List<MultipleItemEntity> list = new ArrayList<>();
        int processLength = process.size();
        if (processLength == 0) {
            return list;
        }
        // The loop keeps overwriting this index, so the last slot with is_checked == 1 wins. If no
        // slot is flagged, the first slot is used. For example, flags [0, 1, 1] select index 2,
        // and flags [0, 0] select index 0.
        int checkedIndex = 0;
        for (int i = 0; i < processLength; i++) {
            JSONObject object = process.getJSONObject(i);
            List<Object> goodsData = new ArrayList<>();
            int processId = object.getIntValue("process");
            //is_checked 当前时段
            int isNow = object.getIntValue("is_checked");
            if (isNow == 1) {
                //当前进行的时间段索引
                checkedIndex = i;
            }
        }
        // The selected slot must hold a "goodsData" array. If it is missing, goodsData.size()
        // throws, and the caller returns an empty list.
        JSONObject timeS = process.getJSONObject(checkedIndex);
        JSONArray goodsData = timeS.getJSONArray("goodsData");
        int len = goodsData.size();
        for (int i = 0; i < len; i++) {
            JSONObject o = goodsData.getJSONObject(i);
            List<Object> label = new ArrayList<>();
            JSONArray lable_list = o.getJSONArray("lable_list");
            // A missing "lable_list" counts as zero labels, so the entity gets an empty label
            // list. Each present entry is mapped through IndexDataConver_BP.getBP_GusseLove_Label.
            int lable_list_len = lable_list == null ? 0 : lable_list.size();
            for (int j = 0; j < lable_list_len; j++) {
                label.add(IndexDataConver_BP.getBP_GusseLove_Label(lable_list.getJSONObject(j)));
            }
            String photo = o.getString("thumb");
            String name = o.getString("title");
            String title = o.getString("subtitle");
            // fastjson's getIntValue and getDoubleValue return 0 for absent keys, so missing
            // prices, counts or flags come through as zero rather than failing.
            double oldPrice = o.getDoubleValue("market_price");
            double nowPrice = o.getDoubleValue("shop_price");
            double storePrice = o.getDoubleValue("store_price");
            double partnerPrice = o.getDoubleValue("partner_price");
            int stock = o.getIntValue("show_stock_num");
            int isConvert = o.getIntValue("is_coupon_convert");
            int saleNum = o.getIntValue("show_sale_num");
            double percent = o.getIntValue("percent");
            //差价
            double diffFee = o.getDoubleValue("diffFee");
            int goodsId = o.getIntValue("id");
            int isSetSubscribe = o.getIntValue("is_set_subscribe");
            int goods_sale_type = o.getIntValue("goods_sale_type");
            int seckillId = o.getIntValue("seckill_id");
            String longThumb = o.getString("long_thumb");
            // A non-empty long_thumb replaces thumb as the image. Otherwise, a thumb that
            // EmptyUtils judges empty is set to "", so the image field is never null.
            if (!EmptyUtils.isEmpty(longThumb)) {
                photo = longThumb;
            } else if (EmptyUtils.isEmpty(photo)) {
                photo = "";
            }

            // Every product becomes item type 104 with span 12. ID holds the selected slot's "id",
            // not the product's own; the product id goes into GOODS_ID, and seckill_id goes into
            // ORDER_ID. show_stock_num is stored twice: as an int under LASTNUMBER and as its raw
            // string under USED_TAG.
            final MultipleItemEntity huge = MultipleItemEntity.builder()
                    .setItemType(104)
                    .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                    .setField(CommonOb.MultipleFields.TITLE, name)
                    .setField(CommonOb.MultipleFields.TEXT, title)
                    .setField(CommonOb.GoodFields.STORE_PRICE, storePrice)//门店价
                    .setField(CommonOb.GoodFields.PATTER_PRICE, partnerPrice)//合商价
                    .setField(CommonOb.GoodFields.SHOP_PRICE, nowPrice)//会员惠
                    .setField(CommonOb.GoodFields.ORIGINAL_PRICE, oldPrice)//售价=兜底
                    .setField(CommonOb.GoodFields.IS_SET_SUBSCRIBE, isSetSubscribe)
                    .setField(CommonOb.GoodFields.GOODS_SALE_TYPE, goods_sale_type)
                    .setField(CommonOb.IndexFields.SUBPRICE, diffFee)
                    .setField(CommonOb.IndexFields.SALE_NUMBER, saleNum)
                    .setField(CommonOb.IndexFields.LASTNUMBER, stock)
                    .setField(CommonOb.IndexFields.PERCENT, percent)
                    .setField(CommonOb.MultipleFields.IMAGE_URL, photo)
                    .setField(CommonOb.MultipleFields.ID, process.getJSONObject(checkedIndex).getIntValue("id"))
                    .setField(CommonOb.MultipleFields.GOODS_ID, goodsId)
                    .setField(CommonOb.MultipleFields.ORDER_ID, seckillId)
                    .setField(CommonOb.GoodFields.LIST_LABLE, label)
                    .setField(CommonOb.MultipleFields.USED_TAG, o.getString("show_stock_num"))
                    .setField(CommonOb.GoodFields.IS_COUPON_CONVERT, isConvert)
                    .build();
            list.add(huge);
        }


        return list;
    }

    private void showZone(JSONObject data) {
        JSONArray firstCat = data.getJSONArray("firstCat");
        int len = firstCat == null ? 0 : firstCat.size();
        if (len == 0) {
            return;
        }
        final MultipleItemEntity title = MultipleItemEntity.builder()
                .setItemType(9)
                .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                .setField(CommonOb.MultipleFields.TITLE, "超值专区")
                .setField(CommonOb.MultipleFields.TAG, true)
                .setField(CommonOb.MultipleFields.ID, 12)
                .build();
        ENTITIES.add(title);
        for (int i = 0; i < len; i++) {
            JSONObject o = firstCat.getJSONObject(i);
            String img = o.getString("imgs");
            int id = o.getIntValue("id");
            JSONArray items = o.getJSONArray("items");
            int len2 = items == null ? 0 : items.size();
            if (len2 > 0) {
                List<MultipleItemEntity> list = new ArrayList<>();
                for (int j = 0; j < len2; j++) {
                    JSONObject one = items.getJSONObject(j);
                    final MultipleItemEntity horizontal = MultipleItemEntity.builder()
                            .setItemType(3)
                            .setField(CommonOb.MultipleFields.TITLE, one.getString("title"))
                            .setField(CommonOb.MultipleFields.IMAGE_URL, one.getString("thumb"))
                            .setField(CommonOb.MultipleFields.PRICE, one.getDoubleValue("shop_price"))
                            .setField(CommonOb.MultipleFields.ID, one.getIntValue("id"))
                            .build();
                    list.add(horizontal);
                }
                //末尾追加"更多"入口
                final MultipleItemEntity more = MultipleItemEntity.builder()
                        .setItemType(97)
                        .setField(CommonOb.MultipleFields.ID, id)
                        .build();
                list.add(more);
                final MultipleItemEntity zone = MultipleItemEntity.builder()
                        .setItemType(96)
                        .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                        .setField(CommonOb.MultipleFields.IMAGE_URL, img)
                        .setField(CommonOb.MultipleFields.ID, id)
                        .setField(CommonOb.MultipleFields.TEXT, list)
                        .build();
                ENTITIES.add(zone);
            }
        }
    }
}
