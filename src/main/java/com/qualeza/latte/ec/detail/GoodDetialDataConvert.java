/*
 * Turns a goods-detail JSON response into the ordered list of MultipleItemEntity rows that a
 * multi-type list renders, one entry per on-screen section. Three entry points fill the inherited
 * ENTITIES list: convert reads the standard response from getJsonData, convertIntegral reads a
 * points-goods response passed as a string, and convertBargain reads the bargain response from
 * getJsonData. Each reads the nested data.data object and appends a banner, a price block and
 * title rows in screen order. convert and convertIntegral then hand the lower sections to
 * addTitleBelowContent, whose call order fixes their order. The spec code also stores the first
 * SKU's properties string in standardProperies, so getStandardProperies reflects the most recent
 * conversion, and setUserProfile must run before convert or convertIntegral for the header row to
 * get an avatar and name.
 */
package com.qualeza.latte.ec.detail;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualeza.latte.ec.bean.StandardListBean;
import com.qualeza.latte.ec.database.UserProfile;
import com.qualeza.latte.ec.main.TitleTextFields;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.DataConverter;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.util.EmptyUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps state across calls: ENTITIES and standardProperies are written during conversion and
 * userProfile is read during it, so the result of one conversion depends on what was set before
 * it.
 */
public class GoodDetialDataConvert extends DataConverter {

    /**
     * Starts at 1 and is exposed through getType and setType; the convert methods declare their
     * own local type read from the response instead.
     */
    private int type = 1;
    /**
     * Holds the "properties" string of the first SKU after a conversion, or "0:0" when the SKU
     * list is empty; it is empty until the first conversion runs.
     */
    private String standardProperies = "";
    /**
     * Null by default, in which case addGoHome builds its row with an empty avatar URL and an
     * empty name.
     */
    private UserProfile userProfile = null;

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStandardProperies() {
        // Maps null to "", which covers a first SKU object that has no "properties" key, because
        // getString then returns null and that null is stored.
        return standardProperies == null ? "" : standardProperies;
    }

    public void setStandardProperies(String standardProperies) {
        this.standardProperies = standardProperies;
    }

    @Override
    public ArrayList<MultipleItemEntity> convert() {
        // Parses getJsonData and walks data then data; either level being absent makes the
        // following calls fail with a NullPointerException. Rows are appended to ENTITIES without
        // clearing it first, unlike convertIntegral and convertBargain, so anything already in the
        // list stays ahead of them.
        final JSONObject jsonObject = JSON.parseObject(getJsonData());
        final JSONObject infoList = jsonObject.getJSONObject("data");
        final JSONObject info = infoList.getJSONObject("data");
        // The sale type is read from the outer "data" object and defaults to 2 when the key is
        // missing, which makes the countdown use the end time below.
        int type = infoList.containsKey("goods_sale_type") ? infoList.getIntValue("goods_sale_type") : 2;
        final String id = info.getString("id");
        final String title = info.getString("title");
        final String subtitle = info.getString("subtitle");
        final String content = info.getString("content");
        final double originalPrice = info.getDoubleValue("market_price");
        final double shopPrice = info.getDoubleValue("shop_price");
        final double storePrice = info.getDoubleValue("store_price");
        final double pattnerPrice = info.getDoubleValue("partner_price");
        final double diffFee = info.getDoubleValue("diffFee");
        final int stock = info.getIntValue("stock");
        final int showStockNum = info.getIntValue("show_stock_num");
        final int showSaleNum = info.getIntValue("show_sale_num");
        final long end_at = info.getLongValue("end_at");
        // The raw value is multiplied by 1000 before use as the countdown value; a missing field
        // yields 0 from getLongValue, so the product is also 0.
        final long end = info.getLongValue("format_end_time") * 1000;//格式化时间用于倒计时
        final long start = info.getLongValue("format_start_time") * 1000;//格式化时候用于倒计时
        final String goodsType = info.getString("goods_type");
        final int isCollect = infoList.getIntValue("is_collect");
        final JSONArray imgs = info.getJSONArray("imgs");
        final String thumb = info.getString("thumb");
        final String video = info.getString("video");

        addBannerItem(imgs, video);
        // Type 2 counts toward the end time; every other type counts toward the start time.
        // Example: type 1 with format_start_time 0 gives time 0, which sends control to the first
        // branch.
        long time = type == 2 ? end : start;
        // A time of zero or less selects row type 608, a positive time selects row type 51; both
        // branches store the same price, stock and status fields, so only the row type differs.
        if (time <= 0) {
            final MultipleItemEntity goodPrice = MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                    .setItemType(608)
                    .setField(CommonOb.MultipleFields.TIME, time)
                    .setField(CommonOb.GoodFields.ORIGINAL_PRICE, originalPrice)
                    .setField(CommonOb.GoodFields.SHOP_PRICE, shopPrice)
                    .setField(CommonOb.GoodFields.STORE_PRICE, storePrice)
                    .setField(CommonOb.GoodFields.PATTER_PRICE, pattnerPrice)
                    .setField(CommonOb.GoodFields.STOCK, stock)
                    .setField(CommonOb.MultipleFields.ID, 2)
                    .setField(CommonOb.MultipleFields.STATUS, type)
                    .build();
            ENTITIES.add(goodPrice);
        } else {
            final MultipleItemEntity goodPrice = MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                    .setItemType(51)
                    .setField(CommonOb.MultipleFields.TIME, time)
                    .setField(CommonOb.GoodFields.ORIGINAL_PRICE, originalPrice)
                    .setField(CommonOb.GoodFields.SHOP_PRICE, shopPrice)
                    .setField(CommonOb.GoodFields.STORE_PRICE, storePrice)
                    .setField(CommonOb.GoodFields.PATTER_PRICE, pattnerPrice)
                    .setField(CommonOb.GoodFields.STOCK, stock)
                    .setField(CommonOb.MultipleFields.ID, 2)
                    .setField(CommonOb.MultipleFields.STATUS, type)
                    .build();
            ENTITIES.add(goodPrice);
        }

        // One divider entity is shared by every helper that appends a separator, so the same
        // object sits at several positions in ENTITIES and any field change to it shows at all of
        // them.
        final MultipleItemEntity line = MultipleItemEntity.builder()
                .setItemType(75)
                .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                .setField(CommonOb.MultipleFields.LEFT, 12)
                .setField(CommonOb.MultipleFields.RIGHT, 12)
                .setField(CommonOb.MultipleFields.NAME, 1)
                .build();
        // The title and subtitle row goes right after the price row, before any of the sections
        // that addTitleBelowContent appends.
        showGoodInfo(title, subtitle);
        final MultipleItemEntity goodFreight = MultipleItemEntity.builder()
                .setItemType(75)
                .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                .setField(CommonOb.MultipleFields.LEFT, 12)
                .setField(CommonOb.MultipleFields.RIGHT, 12)
                .setField(CommonOb.MultipleFields.NAME, 1)
                .build();
        // A spacer of row type 10 with no content; this single instance is appended at several
        // points by the description code and addTitleBelowContent.
        final MultipleItemEntity nodata = MultipleItemEntity.builder()
                .setItemType(10)
                .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                .build();
        // Appends every section below the title in a fixed order and passes the shared divider and
        // spacer so each section can close with them.
        addTitleBelowContent(info, content, thumb, line, nodata);
        return ENTITIES;
    }

    /**
     * 积分商品
     */
    public ArrayList<MultipleItemEntity> convertIntegral(String data) {
        // Clears earlier rows so that calling this more than once does not stack two detail pages
        // in the same list.
        ENTITIES.clear();
        // Parses the string passed in rather than getJsonData, so the JSON set on the converter is
        // not used by this method.
        final JSONObject jsonObject = JSON.parseObject(data);
        final JSONObject infoList = jsonObject.getJSONObject("data");
        final JSONObject info = infoList.getJSONObject("data");
        final JSONArray imgs = info.getJSONArray("imgs");
        final String thumb = info.getString("thumb");
        final String video = info.getString("video");
        // Unlike convert, the sale type is read from the inner goods object; when that object
        // lacks the key the default is again 2.
        int type = info.containsKey("goods_sale_type") ? info.getIntValue("goods_sale_type") : 2;
        final String id = info.getString("id");
        final String title = info.getString("title");
        final String subtitle = info.getString("subtitle");
        final String content = info.getString("content");
        final double originalPrice = info.getDoubleValue("market_price");
        final double shopPrice = info.getDoubleValue("shop_price");
        final double storePrice = info.getDoubleValue("store_price");
        final double diffFee = info.getDoubleValue("diffFee");
        final int stock = info.getIntValue("stock");
        final String needIntegral = info.getString("need_integral");
        final int showStockNum = info.getIntValue("show_stock_num");
        final int showSaleNum = info.getIntValue("show_sale_num");
        final long end_at = info.getLongValue("end_at");
        final long end = info.getLongValue("format_end_time") * 1000;//格式化时间用于倒计时
        final long start = info.getLongValue("format_start_time") * 1000;//格式化时候用于倒计时
        final String goodsType = info.getString("goods_type");
        final int isCollect = info.getIntValue("is_collect");

        // The divider is built before the banner but is only appended later, by
        // addTitleBelowContent and its helpers.
        final MultipleItemEntity line = MultipleItemEntity.builder()
                .setItemType(75)
                .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                .setField(CommonOb.MultipleFields.LEFT, 12)
                .setField(CommonOb.MultipleFields.RIGHT, 12)
                .setField(CommonOb.MultipleFields.NAME, 1)
                .build();
        addBannerItem(imgs, video);
        // The time is chosen the same way as in convert, but there is no branch on it: the price
        // row is always type 607 and simply carries the time.
        long time = type == 2 ? end : start;
        // The STOCK field here holds the raw need_integral string instead of the int stock count,
        // so code that reads this row must expect a String in that field.
        final MultipleItemEntity goodPrice = MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                .setItemType(607)
                .setField(CommonOb.MultipleFields.TIME, time)
                .setField(CommonOb.GoodFields.ORIGINAL_PRICE, originalPrice)
                .setField(CommonOb.GoodFields.SHOP_PRICE, shopPrice)
                .setField(CommonOb.GoodFields.STORE_PRICE, storePrice)
                .setField(CommonOb.GoodFields.STOCK, needIntegral)
                .setField(CommonOb.MultipleFields.ID, 2)
                .setField(CommonOb.MultipleFields.STATUS, type)
                .build();
        ENTITIES.add(goodPrice);
        showGoodInfo(title, subtitle);

        final MultipleItemEntity goodFreight = MultipleItemEntity.builder()
                .setItemType(75)
                .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                .setField(CommonOb.MultipleFields.LEFT, 12)
                .setField(CommonOb.MultipleFields.RIGHT, 12)
                .setField(CommonOb.MultipleFields.NAME, 1)
                .build();
        final MultipleItemEntity nodata = MultipleItemEntity.builder()
                .setItemType(10)
                .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                .build();
        // A divider of the same shape as line is placed between the title row and the sections
        // from addTitleBelowContent.
        ENTITIES.add(goodFreight);
        addTitleBelowContent(info, content, thumb, line, nodata);
        return ENTITIES;
    }

    /**
     * 商品信息
     */
    private void showGoodInfo(String title, String subtitle) {
        // Row type 606 carries the title in TITLE and the subtitle in TEXT; null values from the
        // JSON are stored as they are.
        final MultipleItemEntity goodInfo = MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                .setItemType(606)
                .setField(CommonOb.MultipleFields.ID, 3)
                .setField(CommonOb.MultipleFields.TITLE, title)
                .setField(CommonOb.MultipleFields.TEXT, subtitle)
                .build();
        ENTITIES.add(goodInfo);
    }

    /**
     * 公共部分
     */
    private void addTitleBelowContent(JSONObject info, String content, String thumb, MultipleItemEntity line, MultipleItemEntity nodata) {
        // Each helper appends directly to ENTITIES, so the call order here is the on-screen order:
        // header, specs, points, parameters, description, materials, HTML detail.
        addGoHome();
        // skuData must be present because addStandard calls size on it, while a missing properties
        // array is tolerated there.
        addStandard(info.getJSONArray("skuData"), thumb, line, info.getJSONArray("properties"));
        addIntegralNumberItem(line, info.getJSONObject("integral"));
        addGoodParam(line, info.getJSONArray("param"));
        // addGoodDescription already appends the spacer after the description, and the next line
        // appends the same spacer again, so two spacer positions follow the description row.
        addGoodDescription(nodata, info.getString("description"));
        ENTITIES.add(nodata);
        // The materials section adds nothing at all when goods_material is missing or empty.
        addMaterial(line, info.getJSONArray("goods_material"));
        addGoodMoreDetail(content);
    }

    /**
     * html商品详情
     */
    private void addGoodMoreDetail(String content) {
        // A header row of type 59 is always added, followed by the type 2 row that holds the
        // wrapped HTML body.
        final MultipleItemEntity createData = MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                .setField(CommonOb.MultipleFields.ID, 10)
                .setItemType(59)
                .build();
        ENTITIES.add(createData);
        final MultipleItemEntity goodDetail = MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                .setField(CommonOb.MultipleFields.ID, 10)
                .setItemType(2)
                .setField(CommonOb.MultipleFields.TEXT, getHtmlData(content))
                .build();
        ENTITIES.add(goodDetail);
    }

    /**
     * 商品素材
     */
    private void addMaterial(MultipleItemEntity line, JSONArray jsonArray) {
        // A null or empty array skips the whole section, header and divider included.
        if (EmptyUtils.isNotEmpty(jsonArray)) {
            int size = jsonArray.size();
            // The header's TEXT is the total number of materials, including those that go into the
            // overflow row below.
            final MultipleItemEntity material = MultipleItemEntity.builder()
                    .setItemType(110)
                    .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                    .setField(CommonOb.MultipleFields.TEXT, size)
                    .build();
            ENTITIES.add(material);
            ENTITIES.add(line);
            // Collects every material from the third one onward; only the first two are appended
            // as their own rows.
            List<MultipleItemEntity> list = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                final JSONObject item = jsonArray.getJSONObject(i);
                final String id = item.getString("id");
                final String goodId = item.getString("goods_id");
                final String video = item.getString("video");
                final String goodTitle = item.getString("content");
                final JSONArray imgs = item.getJSONArray("imgs");
                final String name = item.getString("author");
                final String avatarUrl = item.getString("avatar");
                final String topicTime = item.getString("created_at_format");
                final MultipleItemEntity goodMaterialItem = MultipleItemEntity.builder()
                        .setItemType(111)
                        .build();
                // The LIST field is only set when the material has images, so readers must handle
                // the field being absent.
                if (!EmptyUtils.isEmpty(imgs)) {
                    // The image array is turned into a new ArrayList of its elements, so the
                    // entity does not hold the JSONArray itself.
                    goodMaterialItem.setField(CommonOb.CommonFields.LIST, new ArrayList<>(Arrays.asList(imgs.toArray())));
                }
                goodMaterialItem.setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                        .setField(CommonOb.CommonFields.ID, id)
                        .setField(CommonOb.MultipleFields.GOODS_ID, goodId)//商品id
                        .setField(CommonOb.MultipleFields.TITLE, goodTitle)
                        .setField(CommonOb.MultipleFields.TEXT, video)
                        .setField(CommonOb.MultipleFields.IMAGE_URL, avatarUrl)
                        .setField(CommonOb.MultipleFields.NAME, name)
                        .setField(CommonOb.MultipleFields.TIME, topicTime);
                // Example: five materials put items 0 and 1 into ENTITIES directly and items 2, 3
                // and 4 into list, which then becomes a single type 997 row.
                if (i < 2) {
                    ENTITIES.add(goodMaterialItem);
                } else {
                    list.add(goodMaterialItem);
                }
            }
            // The overflow row is only added when there are more than two materials, so list is
            // never shown empty.
            if (jsonArray.size() > 2) {
                final MultipleItemEntity goodArrays = MultipleItemEntity.builder()
                        .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                        .setField(CommonOb.MultipleFields.ID, 10)
                        .setItemType(997)
                        .setField(CommonOb.MultipleFields.IMAGE_ARRAYS, list)
                        .build();
                ENTITIES.add(goodArrays);
            }
        }
    }

    private void addTagItem() {
        MultipleItemEntity discount = MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                .setItemType(105)
                .build();
        ENTITIES.add(discount);
    }

    /**
     * 显示用户头像和名称
     */
    private void addGoHome() {
        UserProfile userProfile = getUserProfile();
        String url = "";
        String name = "";
        // A missing profile leaves both values as empty strings instead of putting null into the
        // row.
        if (!EmptyUtils.isEmpty(userProfile)) {
            url = userProfile.getAvatar();
            name = userProfile.getName();
        }
        // In this row the BANNERS field carries the avatar URL string, not a list of banner
        // entities as in the banner row.
        final MultipleItemEntity goHome = MultipleItemEntity
                .builder()
                .setItemType(93)
                .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                .setField(CommonOb.MultipleFields.BANNERS, url)
                .setField(CommonOb.MultipleFields.NAME, name)
                .build();
        ENTITIES.add(goHome);
    }

    /**
     * 商品描述
     */
    private void addGoodDescription(MultipleItemEntity nodata, String description) {
        // Uses a fixed placeholder text when the description is null or empty, so the row is
        // always present.
        final MultipleItemEntity goodDescription = MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                .setItemType(76)
                .setField(CommonOb.MultipleFields.ID, 5)
                .setField(CommonOb.MultipleFields.TEXT, TextUtils.isEmpty(description) ? "暂无商品描述" : description)
                .build();
        ENTITIES.add(goodDescription);
        // Appending the spacer here closes the description section wherever this helper is called,
        // including from convertBargain.
        ENTITIES.add(nodata);
    }

    /**
     * 获取积分
     */
    private void addIntegralNumberItem(MultipleItemEntity line, JSONObject integral) {
        // A missing integral object gives 0, and a missing buyer_point key also gives 0 because
        // getIntValue returns 0 for absent keys.
        int buyerPoint = integral == null ? 0 : integral.getIntValue("buyer_point");
        // The points value is stored as a String, so an integral of 15 is shown from the text
        // "15".
        MultipleItemEntity item = MultipleItemEntity.builder()
                .setItemType(106)
                .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                .setField(CommonOb.MultipleFields.TEXT, String.valueOf(buyerPoint))
                .build();
        ENTITIES.add(item);
        ENTITIES.add(line);
    }

    /**
     * 设置属性规格item
     */
    private void addStandard(JSONArray skuData, String thumb, MultipleItemEntity line, JSONArray properties) {
        String standardProducts = "";
        // skuData must not be null because size is called on it without a check.
        if (skuData.size() > 0) {
            JSONObject first = skuData.getJSONObject(0);
            // Only the first SKU is read: its properties_name becomes the summary text and its
            // properties string becomes the stored default selection.
            standardProducts = first.getString("properties_name");
            standardProperies = first.getString("properties");
        } else {
            // With no SKUs the stored selection becomes "0:0" and the summary shows a fixed prompt
            // asking the user to choose a spec.
            standardProperies = "0:0";
            standardProducts = "请选择规格尺寸";
        }

        List<MultipleItemEntity> entities = new ArrayList<>();
        // A null properties array yields zero attribute groups, so the spec row still appears with
        // an empty group list.
        int size = properties == null ? 0 : properties.size();
        for (int i = 0; i < size; i++) {
            JSONObject item = properties.getJSONObject(i);
            int attrId = item.getIntValue("attr_id");
            String attrName = item.getString("attr_name");
            //具体属性的值
            JSONArray values = item.getJSONArray("values");

            List<StandardListBean> standardListBeans = new ArrayList<>();
            // Each attribute group must contain a values array, since size is called on it without
            // a null check.
            int len = values.size();
            for (int j = 0; j < len; j++) {
                JSONObject valueObject = values.getJSONObject(j);
                int attribute = valueObject.getIntValue("attribute_id");
                String attributeValue = valueObject.getString("attribute_value");
                StandardListBean standardListBean = new StandardListBean();
                standardListBean.setAttribute_id(attribute);
                standardListBean.setAttribute_value(attributeValue);
                // The first value in each group starts selected. Example: values Red and Blue give
                // Red selected and Blue not selected.
                standardListBean.setSelected(j == 0);
                standardListBeans.add(standardListBean);
            }
            // Group entities get no item type because they are nested in the spec row's PROPERTY
            // list rather than placed in ENTITIES.
            MultipleItemEntity multiple = MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.TITLE, attrName)
                    .setField(CommonOb.MultipleFields.ID, attrId)//attrid
                    .setField(CommonOb.MultipleFields.TEXT, standardListBeans)//attribute_values
                    .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                    .build();
            entities.add(multiple);
        }

        // Row type 56 bundles the summary text, the attribute groups and the thumbnail image URL.
        MultipleItemEntity standard = MultipleItemEntity.builder()
                .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                .setItemType(56)
                .setField(CommonOb.MultipleFields.ID, 7)
                .setField(CommonOb.MultipleFields.TEXT, standardProducts)//请选择规格尺寸
                .setField(CommonOb.GoodFields.PROPERTY, entities)
                .setField(CommonOb.MultipleFields.IMAGE_URL, thumb)
                .build();
        ENTITIES.add(standard);
        ENTITIES.add(line);
    }

    private void addGoodParam(MultipleItemEntity line, JSONArray jsonArray) {
        List<MultipleItemEntity> paramList = new ArrayList<>();
        // The array must be non-null; when it is empty, neither the parameter row nor its divider
        // is added.
        int len = jsonArray.size();
        String text = "";
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                String key = json.getString("key");
                String value = json.getString("value");
                MultipleItemEntity multipleItemEntity = MultipleItemEntity.builder()
                        .setItemType(1).setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                        .setField(CommonOb.MultipleFields.TITLE, key)
                        .setField(CommonOb.MultipleFields.TEXT, value)
                        .build();
                paramList.add(multipleItemEntity);
                // Only the first parameter builds the summary text. Example: key "Brand" and value
                // "Acme" give "Brand  Acme", with two spaces between them.
                if (i == 0) {
                    text += key + "  " + value;
                }
            }
            MultipleItemEntity param = MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                    .setItemType(57)
                    .setField(CommonOb.MultipleFields.ID, 8)
                    .setField(CommonOb.GoodFields.PARAMS, paramList)
                    .setField(CommonOb.MultipleFields.TITLE, text)
                    .build();

            ENTITIES.add(param);
            ENTITIES.add(line);
        }
    }

    /**
     * 滑动图
     */
    private void addBannerItem(JSONArray imgs, String video) {
        // The image array is converted into a List of Strings by serializing it back to JSON and
        // parsing it again; imgs must be non-null or toJSONString fails.
        List<String> banners = JSONObject.parseArray(imgs.toJSONString(), String.class);
        final ArrayList<MultipleItemEntity> ITEM_LIST = new ArrayList<>();
        // The video comes first in the carousel when present. Example: a video plus two images
        // gives three slides with the video at index 0.
        if (!TextUtils.isEmpty(video)) {
            MultipleItemEntity videoItem = MultipleItemEntity.builder()
                    .setItemType(72)
                    .setField(CommonOb.MultipleFields.IMAGE_URL, video)
                    .build();
            ITEM_LIST.add(videoItem);
        }
        int size = banners.size();
        for (int i = 0; i < size; i++) {
            MultipleItemEntity item = MultipleItemEntity.builder()
                    .setItemType(73)
                    .setField(CommonOb.MultipleFields.IMAGE_URL, banners.get(i))
                    .build();
            ITEM_LIST.add(item);
        }
        // All slides are wrapped in one row of type 4, so the carousel takes a single position in
        // ENTITIES.
        final MultipleItemEntity banEntity = MultipleItemEntity.builder()
                .setItemType(4)
                .setField(CommonOb.MultipleFields.BANNERS, ITEM_LIST)
                .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                .build();
        ENTITIES.add(banEntity);
    }

    private String getHtmlData(String bodyHTML) {
        // The viewport meta tag and the img style scale the HTML to the screen width and keep
        // images from overflowing it.
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;}</style>"
                + "</head>";
        // The body is inserted verbatim; a null body becomes the text "null" through string
        // concatenation.
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    public List<MultipleItemEntity> convertBargain() {
        // Clears earlier rows so repeated calls rebuild the list rather than append to it.
        ENTITIES.clear();
        String jsonData = getJsonData();
        // Empty JSON skips all parsing and returns the cleared, empty list.
        if (!TextUtils.isEmpty(jsonData)) {
            // The bargain root is data.bargain_data; the chain fails with a NullPointerException
            // when any level is missing.
            final JSONObject root = JSON.parseObject(jsonData).getJSONObject("data").getJSONObject("bargain_data");
            final JSONObject bargain = root.getJSONObject("detail");
            final JSONObject goods = bargain.getJSONObject("goods");
            // The goods object comes from data.data, the same place convert reads it, by parsing
            // the whole string again.
            JSONObject info = JSON.parseObject(jsonData).getJSONObject("data").getJSONObject("data");
            // goodDetail is the "bargain" object inside detail and supplies the stock and the end
            // time below.
            final JSONObject goodDetail = bargain.getJSONObject("bargain");
            final JSONArray imgs = info.getJSONArray("imgs");
            List<String> banners = JSONObject.parseArray(imgs.toJSONString(), String.class);
            String video = info.getString("video");
            //幻灯轮播
            List<MultipleItemEntity> allpic = new ArrayList<>();
            // Builds the carousel inline the same way addBannerItem does: the video slide first,
            // then one slide per image.
            if (!TextUtils.isEmpty(video)) {
                MultipleItemEntity videoItem = MultipleItemEntity.builder()
                        .setItemType(72)
                        .setField(CommonOb.MultipleFields.IMAGE_URL, video)
                        .build();
                allpic.add(videoItem);
            }
            int size = banners.size();
            for (int i = 0; i < size; i++) {
                MultipleItemEntity item = MultipleItemEntity.builder()
                        .setItemType(73)
                        .setField(CommonOb.MultipleFields.IMAGE_URL, banners.get(i))
                        .build();
                allpic.add(item);
            }
            final MultipleItemEntity banEntity = MultipleItemEntity.builder()
                    .setItemType(4)
                    .setField(CommonOb.MultipleFields.BANNERS, allpic)
                    .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                    .build();
            ENTITIES.add(banEntity);

            //促销
            final int storeNum = goodDetail.getIntValue("stock");//剩余多少件
            final int saleNum = goods.getIntValue("sale_num");
            final String status = info.getString("goods_type");
            // end_time is stored as it arrives, without the multiplication by 1000 that convert
            // applies to its format_* times.
            final long endTime = goodDetail.getLongValue("end_time");//剩余时间
            // Row type 62 puts the sold count in TEXT and the remaining stock in NAME.
            final MultipleItemEntity entity = MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                    .setItemType(62)
                    .setField(CommonOb.MultipleFields.TEXT, saleNum)
                    .setField(CommonOb.MultipleFields.NAME, storeNum)
                    .setField(CommonOb.MultipleFields.TIME, endTime)
                    .setField(CommonOb.MultipleFields.ID, 2)
                    .build();
            ENTITIES.add(entity);
            //商品
            final String id = info.getString("id");
            final String title = info.getString("title");
            final String subtitle = info.getString("subtitle");
            final String content = info.getString("content");
            // The original price is the bargain's own price, and the shop price is the root's
            // now_price.
            final double originalPrice = bargain.getDoubleValue("price");
            final double shopPrice = root.getDoubleValue("now_price");
            final String thumb = info.getString("thumb");
            // is_collect is read from the outer data object, and the row's COLLECTED flag is true
            // only when the value is exactly 1.
            final int isCollect = JSON.parseObject(jsonData).getJSONObject("data").getIntValue("is_collect");
            //商品标签
            JSONArray labels = info.getJSONArray("detail_label");
            List<MultipleItemEntity> labelList = new ArrayList<>();
            // A missing or empty label array leaves labelList empty, so the info row always gets a
            // list.
            if (labels != null && labels.size() > 0) {
                int labelSize = labels.size();
                for (int i = 0; i < labelSize; i++) {
                    JSONObject label = labels.getJSONObject(i);
                    String labelName = label.getString("label");
                    int labelId = label.getIntValue("id");
                    // Label entities have no item type because they sit inside the info row's
                    // LIST_LABLE field.
                    MultipleItemEntity labelItem = MultipleItemEntity.builder()
                            .setField(CommonOb.MultipleFields.NAME, labelName)
                            .setField(CommonOb.MultipleFields.ID, labelId)
                            .build();
                    labelList.add(labelItem);
                }
            }
            final MultipleItemEntity goodDetialInfo = MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                    .setItemType(63)
                    .setField(CommonOb.MultipleFields.ID, 3)
                    .setField(CommonOb.MultipleFields.TITLE, title)
                    .setField(CommonOb.MultipleFields.TEXT, subtitle)
                    .setField(CommonOb.GoodFields.SHOP_PRICE, shopPrice)
                    .setField(CommonOb.GoodFields.ORIGINAL_PRICE, originalPrice)
                    .setField(CommonOb.GoodFields.COLLECTED, isCollect == 1)
                    .setField(CommonOb.GoodFields.LIST_LABLE, labelList).build();
            ENTITIES.add(goodDetialInfo);
            final MultipleItemEntity nodata = MultipleItemEntity.builder()
                    .setItemType(10)
                    .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                    .build();
            // Uses row type 93 like addGoHome but carries no avatar or name; the same instance is
            // appended again further down.
            final MultipleItemEntity addressEntity = MultipleItemEntity
                    .builder()
                    .setItemType(93)
                    .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)

                    .build();
            ENTITIES.add(addressEntity);
            //当前价

            final double nowPrice = root.getDoubleValue("now_price");
            // Row type 53 repeats now_price next to the original price for the current-price
            // block.
            final MultipleItemEntity nowPriceEntity = MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                    .setItemType(53)
                    .setField(CommonOb.MultipleFields.ID, 4)
                    .setField(CommonOb.MultipleFields.PRICE, nowPrice)
                    .setField(CommonOb.GoodFields.ORIGINAL_PRICE, originalPrice)
                    .build();
            ENTITIES.add(nowPriceEntity);

            ENTITIES.add(nodata);
            //提示：
            final MultipleItemEntity hint = MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                    .setItemType(1)
                    .setField(CommonOb.MultipleFields.ID, 5)
                    .setField(TitleTextFields.TEXT, "提示：")
                    .setField(TitleTextFields.SUB_TEXT, "邀请新用户砍价 最多可翻10倍")
                    .setField(TitleTextFields.GRIVATY, 19)
                    .setField(TitleTextFields.TEXT_COLOR, Color.parseColor("#050505"))
                    .setField(TitleTextFields.SUB_TEXT_COLOR, Color.parseColor("#F9150F"))
                    .setField(TitleTextFields.TEXT_SIZE, 13)
                    .setField(TitleTextFields.SUB_TEXT_SIZE, 13)
                    .build();
            // A text row of type 1 styled through the TitleTextFields keys, with separate colors
            // and sizes for the label and the message.
            ENTITIES.add(hint);

            // A second type 1 text row with an empty sub-text, placed above the participant list.
            final MultipleItemEntity willer = MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                    .setItemType(1)
                    .setField(CommonOb.MultipleFields.ID, 13)
                    .setField(TitleTextFields.TEXT, "以下的小伙伴正在发起砍价，更低GET到好货~")
                    .setField(TitleTextFields.SUB_TEXT, "")
                    .setField(TitleTextFields.GRIVATY, 19)
                    .setField(TitleTextFields.TEXT_COLOR, Color.parseColor("#999999"))
                    .setField(TitleTextFields.SUB_TEXT_COLOR, Color.parseColor("#999999"))
                    .setField(TitleTextFields.TEXT_SIZE, 12)
                    .setField(TitleTextFields.SUB_TEXT_SIZE, 12)
                    .build();
            ENTITIES.add(willer);
            //参与者
            JSONArray records = root.getJSONArray("records");
            // The records array must be present; an empty one adds no participant rows but the
            // rows around it are still added.
            int recordLength = records.size();
            for (int i = 0; i < recordLength; i++) {
                JSONObject record = records.getJSONObject(i);
                String name = record.getString("nickname");
                String avatarUrl = record.getString("photo");
                double price = record.getDoubleValue("price");
                long time = record.getLongValue("created_at");
                // Only the last participant gets RIGHT 10. Example: three records give 0, 0 and 10
                // for indexes 0, 1 and 2.
                final MultipleItemEntity itemgood = MultipleItemEntity.builder()
                        .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                        .setItemType(54)
                        .setField(CommonOb.MultipleFields.ID, 6)
                        .setField(CommonOb.MultipleFields.NAME, name)
                        .setField(CommonOb.MultipleFields.TIME, time)
                        .setField(CommonOb.MultipleFields.PRICE, price)
                        .setField(CommonOb.MultipleFields.IMAGE_URL, avatarUrl)
                        .setField(CommonOb.MultipleFields.RIGHT, i == recordLength - 1 ? 10 : 0)
                        .build();
                ENTITIES.add(itemgood);
            }
            ENTITIES.add(nodata);
            // Row type 55 follows the participant list and its spacer.
            final MultipleItemEntity floweItem = MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                    .setItemType(55)
                    .setField(CommonOb.MultipleFields.ID, 6)
                    .build();
            ENTITIES.add(floweItem);
            // This divider is only used from the spec section onward.
            final MultipleItemEntity line = MultipleItemEntity.builder()
                    .setItemType(75)
                    .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                    .setField(CommonOb.MultipleFields.LEFT, 12)
                    .setField(CommonOb.MultipleFields.RIGHT, 12)
                    .setField(CommonOb.MultipleFields.NAME, 1)
                    .build();

            ENTITIES.add(nodata);
            ENTITIES.add(addressEntity);
            // skuData must not be null. When it is empty, standardProperies takes the "0:0" default
            // used by addStandard and the summary text stays "".
            final JSONArray skuData = info.getJSONArray("skuData");
            int skuLength = skuData.size();
            String standardProducts = "";
            if (skuLength > 0) {
                JSONObject first = skuData.getJSONObject(0);
                standardProducts = first.getString("properties_name");
                standardProperies = first.getString("properties");
            } else {
                standardProperies = "0:0";
            }

            List<MultipleItemEntity> standardList = new ArrayList<>();
            JSONArray properties = info.getJSONArray("properties");
            // Unlike addStandard, a missing properties array here throws because size is called
            // without a null check.
            int length = properties.size();
            for (int i = 0; i < length; i++) {
                JSONObject item = properties.getJSONObject(i);
                int attrId = item.getIntValue("attr_id");
                String attrName = item.getString("attr_name");
                //具体属性的值
                JSONArray values = item.getJSONArray("values");

                List<StandardListBean> standardListBeans = new ArrayList<>();
                int len = values.size();
                for (int j = 0; j < len; j++) {
                    JSONObject valueObject = values.getJSONObject(j);
                    int attribute = valueObject.getIntValue("attribute_id");
                    String attributeValue = valueObject.getString("attribute_value");
                    StandardListBean standardListBean = new StandardListBean();
                    standardListBean.setAttribute_id(attribute);
                    standardListBean.setAttribute_value(attributeValue);
                    // As in addStandard, the first value of every group starts selected.
                    standardListBean.setSelected(j == 0);
                    standardListBeans.add(standardListBean);
                }
                MultipleItemEntity multiple = MultipleItemEntity.builder()
                        .setField(CommonOb.MultipleFields.TITLE, attrName)
                        .setField(CommonOb.MultipleFields.ID, attrId)//attrid
                        .setField(CommonOb.MultipleFields.TEXT, standardListBeans)//attribute_values
                        .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                        .build();
                standardList.add(multiple);
            }

            // The spec row has the same shape as the one addStandard builds, including the
            // thumbnail.
            final MultipleItemEntity standard = MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                    .setItemType(56)
                    .setField(CommonOb.MultipleFields.ID, 7)
                    .setField(CommonOb.MultipleFields.TEXT, standardProducts)
                    .setField(CommonOb.GoodFields.PROPERTY, standardList)
                    .setField(CommonOb.MultipleFields.IMAGE_URL, thumb)
                    .build();
            ENTITIES.add(standard);
            ENTITIES.add(line);
            JSONArray jsonArray = info.getJSONArray("param");
            List<MultipleItemEntity> paramList = new ArrayList<>();
            // The parameter array must be non-null; an empty one skips the parameter row and its
            // divider.
            int len = jsonArray.size();
            String text = "";
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    String key = json.getString("key");
                    String value = json.getString("value");
                    MultipleItemEntity multipleItemEntity = MultipleItemEntity.builder()
                            .setItemType(1).setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                            .setField(CommonOb.MultipleFields.TITLE, key)
                            .setField(CommonOb.MultipleFields.TEXT, value)
                            .build();
                    paramList.add(multipleItemEntity);
                    if (i == 0) {
                        // The summary joins the first key and value with "-", so "Brand" and
                        // "Acme" give "Brand-Acme", unlike addGoodParam's two spaces.
                        text += key + "-" + value;
                    }
                }
                MultipleItemEntity param = MultipleItemEntity.builder()
                        .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                        .setItemType(57)
                        .setField(CommonOb.MultipleFields.ID, 8)
                        .setField(CommonOb.GoodFields.PARAMS, paramList)
                        .setField(CommonOb.MultipleFields.TITLE, text)
                        .build();

                ENTITIES.add(param);
                ENTITIES.add(line);
            }

            // Appends the description row with its fallback text, followed by the shared spacer.
            addGoodDescription(nodata, info.getString("description"));
            // evaluate_v2 must exist in data, because getIntValue is called on it without a null
            // check.
            final JSONObject eval = JSON.parseObject(jsonData).getJSONObject("data").getJSONObject("evaluate_v2");
            final int num = eval.getIntValue("num");
            // The review section and its spacer only appear when the review count is above zero.
            if (num > 0) {
                String rate = eval.getString("rate");
                JSONArray evaluateArray = eval.getJSONArray("items");
                List<MultipleItemEntity> evaluates = new ArrayList<>();
                // A missing items array gives zero review entries while the summary row is still
                // added.
                int evaluateArrayLenth = evaluateArray != null ? evaluateArray.size() : 0;
                for (int i = 0; i < evaluateArrayLenth; i++) {
                    JSONObject evaluateOb = evaluateArray.getJSONObject(i);
                    // In each review entity BANNERS holds the reviewer's avatar URL and IMAGE_URL
                    // holds the review image.
                    MultipleItemEntity evaluate = MultipleItemEntity.builder()
                            .setField(CommonOb.MultipleFields.IMAGE_URL, evaluateOb.getString("img"))
                            .setField(CommonOb.MultipleFields.BANNERS, evaluateOb.getString("avatar"))
                            .setField(CommonOb.MultipleFields.NAME, evaluateOb.getString("nickname"))
                            .setField(CommonOb.MultipleFields.TEXT, evaluateOb.getString("content"))
                            .build();
                    evaluates.add(evaluate);
                }
                // Row type 58 puts the review count in TEXT, the review entities in BANNERS and
                // the rate string in IMAGE_URL.
                final MultipleItemEntity evaluateItem = MultipleItemEntity.builder()
                        .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                        .setField(CommonOb.MultipleFields.ID, 9)
                        .setField(CommonOb.MultipleFields.TEXT, num)
                        .setField(CommonOb.MultipleFields.BANNERS, evaluates)
                        .setField(CommonOb.MultipleFields.IMAGE_URL, rate)
                        .setItemType(58)
                        .build();
                ENTITIES.add(evaluateItem);
                ENTITIES.add(nodata);
            }
            // The HTML detail always comes last, after its header row.
            addGoodMoreDetail(content);
        }
        return ENTITIES;
    }
}
