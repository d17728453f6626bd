package com.qualeza.latte.ec.main.convert.BP;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the home rows and their parts from the JSON objects of the home replies (and the goods
 * lists of the cart and the personal centre). Rows go into a 12-column grid: a goods card takes
 * half of it, titles take all of it.
 */
public final class IndexDataConver_BP {

    private static final int SPAN_FULL = 12;
    private static final int SPAN_HALF = 6;

    private IndexDataConver_BP() {
    }

    /**
     * A top banner {image, main_color, type, param, name}: the picture, the toolbar colour (STATUS),
     * and the target NavigationUtil opens (type in TAG, param in TEXT).
     */
    public static MultipleItemEntity getBP_Banner(JSONObject object) {
        return MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.IMAGE_URL, object.getString("image"))
                .setField(CommonOb.MultipleFields.STATUS, object.getString("main_color"))
                .setField(CommonOb.MultipleFields.TAG, object.getString("type"))
                .setField(CommonOb.MultipleFields.TEXT, object.getString("param"))
                .setField(CommonOb.MultipleFields.NAME, object.getString("name"))
                .build();
    }

    /**
     * A menu entry {icon, name, type, param}: icon and name, with its target like a banner's.
     */
    public static MultipleItemEntity getBP_Menu(JSONObject object) {
        return MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.IMAGE_URL, object.getString("icon"))
                .setField(CommonOb.MultipleFields.TITLE, object.getString("name"))
                .setField(CommonOb.MultipleFields.NAME, object.getString("name"))
                .setField(CommonOb.MultipleFields.TAG, object.getString("type"))
                .setField(CommonOb.MultipleFields.TEXT, object.getString("param"))
                .build();
    }

    /**
     * A recommended picture {imgs, type, param, name}: the picture, with its target like a
     * banner's.
     */
    public static MultipleItemEntity getBP_RecommendPic(JSONObject object) {
        return MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.IMAGE_URL, object.getString("imgs"))
                .setField(CommonOb.MultipleFields.TAG, object.getString("type"))
                .setField(CommonOb.MultipleFields.TEXT, object.getString("param"))
                .setField(CommonOb.MultipleFields.NAME, object.getString("name"))
                .build();
    }

    /**
     * A goods label {id, label}, shown by LabelTagAdapter.
     */
    public static MultipleItemEntity getBP_GusseLove_Label(JSONObject object) {
        return MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.ID, object.getIntValue("id"))
                .setField(CommonOb.MultipleFields.NAME, object.getString("label"))
                .build();
    }

    /**
     * A goods card (item type 8, half the grid) from a goods of a feed: picture, title and
     * subtitle, the four prices, the "赚" amount (commission) in TEXT, its labels, the stock as
     * text (USED_TAG, "0" marks it sold out) and the coupon-exchange flag. ID and GOODS_ID are the
     * goods id. position is the goods' place in its page.
     */
    public static MultipleItemEntity getBP_GusseLove_Detail(JSONObject object, List labels, int position) {
        final int id = object.getIntValue("id");
        final String subtitle = object.getString("subtitle");
        return MultipleItemEntity.builder()
                .setItemType(8)
                .setField(CommonOb.MultipleFields.SPAN_SIZE, SPAN_HALF)
                .setField(CommonOb.MultipleFields.ID, id)
                .setField(CommonOb.MultipleFields.GOODS_ID, id)
                .setField(CommonOb.MultipleFields.NUMBER, position)
                .setField(CommonOb.MultipleFields.IMAGE_URL, object.getString("thumb"))
                .setField(CommonOb.MultipleFields.TITLE, object.getString("title"))
                .setField(CommonOb.MultipleFields.TAG, subtitle)
                .setField(CommonOb.MultipleFields.SUBTITLE, subtitle)
                .setField(CommonOb.MultipleFields.TEXT, object.getDoubleValue("commission"))
                .setField(CommonOb.GoodFields.SHOP_PRICE, object.getDoubleValue("shop_price"))
                .setField(CommonOb.GoodFields.ORIGINAL_PRICE, object.getDoubleValue("market_price"))
                .setField(CommonOb.GoodFields.STORE_PRICE, object.getDoubleValue("store_price"))
                .setField(CommonOb.GoodFields.PATTER_PRICE, object.getDoubleValue("partner_price"))
                .setField(CommonOb.GoodFields.LIST_LABLE, labels)
                .setField(CommonOb.GoodFields.IS_COUPON_CONVERT, object.getIntValue("is_coupon_convert"))
                .setField(CommonOb.GoodFields.IS_SET_SUBSCRIBE, object.getIntValue("is_set_subscribe"))
                .setField(CommonOb.GoodFields.GOODS_SALE_TYPE, object.getIntValue("goods_sale_type"))
                .setField(CommonOb.IndexFields.LASTNUMBER, object.getIntValue("show_stock_num"))
                .setField(CommonOb.MultipleFields.USED_TAG, object.getString("show_stock_num"))
                .build();
    }

    /**
     * The goods cards of a page of goods (null: none), each with its labels (lable_list).
     */
    public static List<MultipleItemEntity> getBP_GusseLove_List(JSONArray goodsList) {
        final List<MultipleItemEntity> goods = new ArrayList<>();
        for (int i = 0; goodsList != null && i < goodsList.size(); i++) {
            final JSONObject one = goodsList.getJSONObject(i);
            final List<MultipleItemEntity> labels = new ArrayList<>();
            final JSONArray labelList = one.getJSONArray("lable_list");
            for (int j = 0; labelList != null && j < labelList.size(); j++) {
                labels.add(getBP_GusseLove_Label(labelList.getJSONObject(j)));
            }
            goods.add(getBP_GusseLove_Detail(one, labels, i));
        }
        return goods;
    }

    /**
     * A section title row (item type 9, the whole grid) without "more".
     */
    public static MultipleItemEntity getBP_GusseLove_Title(String title) {
        return MultipleItemEntity.builder()
                .setItemType(9)
                .setField(CommonOb.MultipleFields.SPAN_SIZE, SPAN_FULL)
                .setField(CommonOb.MultipleFields.TITLE, title)
                .setField(CommonOb.MultipleFields.TAG, false)
                .setField(CommonOb.MultipleFields.ID, 0)
                .build();
    }

    /**
     * The feed title row (item type 100, the whole grid) with its two tabs; STATUS 1 selects the
     * first feed (tvNew), 2 the second (tvTeam).
     */
    public static MultipleItemEntity getBP_Index_bottom_Title(String title) {
        return MultipleItemEntity.builder()
                .setItemType(100)
                .setField(CommonOb.MultipleFields.SPAN_SIZE, SPAN_FULL)
                .setField(CommonOb.MultipleFields.TITLE, title)
                .setField(CommonOb.MultipleFields.STATUS, 1)
                .build();
    }

    /**
     * One store poster of the share popup: the poster picture (the position-th of pictures), the
     * store QR code (a Bitmap in TEXT), and the user's name (NAME) and avatar (TITLE).
     */
    public static MultipleItemEntity getBP_Qc(Bitmap qrCode, List<String> pictures, String name, String avatar, int position) {
        return MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.IMAGE_URL, pictures.get(position))
                .setField(CommonOb.MultipleFields.TEXT, qrCode)
                .setField(CommonOb.MultipleFields.NAME, name)
                .setField(CommonOb.MultipleFields.TITLE, avatar)
                .setField(CommonOb.MultipleFields.NUMBER, position)
                .build();
    }

    /**
     * A goods with a video {id, title, thumb, video}: its picture is the video's cover, and TEXT
     * holds the video address.
     */
    public static MultipleItemEntity getBP_VideoGoods(JSONObject object) {
        return MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.ID, object.getIntValue("id"))
                .setField(CommonOb.MultipleFields.TITLE, object.getString("title"))
                .setField(CommonOb.MultipleFields.IMAGE_URL, object.getString("thumb"))
                .setField(CommonOb.MultipleFields.TEXT, object.getString("video"))
                .build();
    }
}
