/*
 * Builds the whole row list of the group-buy detail page in one pass. convert clears the inherited
 * ENTITIES, parses getJsonData() and appends rows top to bottom. The helpers addStandard,
 * addParams and addMaterial write into the same list in place. Rows normally go through add, which
 * forces the full span. Two shared separator entities, a line and a spacer, are inserted directly
 * and reused wherever a gap is needed. setUserProfile must be called before convert for the user
 * header to show a name and avatar; otherwise those fields are empty strings.
 */
package com.qualeza.latte.ec.activity.adapter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualeza.latte.ec.bean.StandardListBean;
import com.qualeza.latte.ec.database.UserProfile;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.DataConverter;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.util.EmptyUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Turns the group-buy detail (v1/group-buy-new/detail: data.good_detail, the good as on the
 * goods detail; data.group_basic, the group prices, group_num people per group and the
 * format_start_time/format_end_time in seconds; data.group_doing, the open groups, num and the
 * first items[]) into the rows of GoodDetailAdapter, in display order: the banner with the group
 * strip (4: TITLE people, STATUS sale type, TIME ms to the end or to the start), title and group
 * price (600), the open groups (601 and a 604 row each), the rules (603), the user header (93),
 * spec (56), params (57), description (76), materials (110, 111) and the HTML detail (59, 2).
 * Every row spans the full 12 columns.
 */
public class PTDetialDataConvert extends DataConverter {

    /**
     * Null until setUserProfile is called; convert then fills the user header with empty strings.
     */
    private UserProfile userProfile = null;

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    @Override
    public ArrayList<MultipleItemEntity> convert() {
        // ENTITIES is reused across calls, so clearing it keeps a second convert from appending a
        // second copy of the page.
        ENTITIES.clear();
        // data, good_detail and group_basic have no null checks; if any is missing, the calls
        // below throw NullPointerException.
        final JSONObject data = JSON.parseObject(getJsonData()).getJSONObject("data");
        final JSONObject good = data.getJSONObject("good_detail");
        final JSONObject group = data.getJSONObject("group_basic");
        // A missing goods_sale_type counts as 2.
        final int saleType = group.containsKey("goods_sale_type") ? group.getIntValue("goods_sale_type") : 2;
        // Sale type 3 counts down to the start and any other type counts down to the end. Seconds
        // become milliseconds in long arithmetic, so 3600 gives 3600000.
        final long time = 1000 * (saleType == 3 ? group.getLongValue("format_start_time") : group.getLongValue("format_end_time"));

        final ArrayList<MultipleItemEntity> pictures = new ArrayList<>();
        // The video, when present, goes first, so it is the banner's first page ahead of the
        // images.
        final String video = good.getString("video");
        if (!TextUtils.isEmpty(video)) {
            pictures.add(MultipleItemEntity.builder().setItemType(72)
                    .setField(CommonOb.MultipleFields.IMAGE_URL, video).build());
        }
        final JSONArray imgs = good.getJSONArray("imgs");
        // A missing imgs array gives no image pages rather than an error.
        final int imgSize = imgs == null ? 0 : imgs.size();
        for (int i = 0; i < imgSize; i++) {
            pictures.add(MultipleItemEntity.builder().setItemType(73)
                    .setField(CommonOb.MultipleFields.IMAGE_URL, imgs.getString(i)).build());
        }
        add(MultipleItemEntity.builder().setItemType(4)
                .setField(CommonOb.MultipleFields.BANNERS, pictures)
                .setField(CommonOb.MultipleFields.TITLE, group.getIntValue("group_num"))
                .setField(CommonOb.MultipleFields.STATUS, saleType)
                .setField(CommonOb.MultipleFields.TIME, time)
                .build());

        add(MultipleItemEntity.builder().setItemType(600)
                .setField(CommonOb.CommonFields.TITLE, good.getString("title"))
                .setField(CommonOb.CommonFields.SUBTITLE, good.getString("subtitle"))
                .setField(CommonOb.GoodFields.ORIGINAL_PRICE, good.getDoubleValue("market_price"))
                .setField(CommonOb.GoodFields.SHOP_PRICE, group.getDoubleValue("member_group_price"))
                .setField(CommonOb.GoodFields.STORE_PRICE, group.getDoubleValue("store_group_price"))
                .build());
        // One instance is inserted at several places. It sets its own SPAN_SIZE because it is
        // added straight to ENTITIES, not through add.
        final MultipleItemEntity line = MultipleItemEntity.builder().setItemType(75)
                .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                .setField(CommonOb.MultipleFields.LEFT, 12)
                .setField(CommonOb.MultipleFields.RIGHT, 12)
                .setField(CommonOb.MultipleFields.NAME, 1)
                .build();
        // Shared spacer, reused the same way as line.
        final MultipleItemEntity space = MultipleItemEntity.builder().setItemType(10)
                .setField(CommonOb.MultipleFields.SPAN_SIZE, 12).build();

        final JSONObject doing = data.getJSONObject("group_doing");
        // A missing group_doing or a num of 0 skips the whole block, its leading spacer included.
        final int doingNum = doing == null ? 0 : doing.getIntValue("num");
        if (doingNum > 0) {
            ENTITIES.add(space);
            add(MultipleItemEntity.builder().setItemType(601)
                    .setField(CommonOb.GoodFields.NUMBER, doingNum).build());
            // The header shows num while the rows follow items, so num 5 with two items gives a
            // header of 5 and two 604 rows.
            final JSONArray items = doing.getJSONArray("items");
            final int size = items == null ? 0 : items.size();
            for (int i = 0; i < size; i++) {
                final JSONObject item = items.getJSONObject(i);
                add(MultipleItemEntity.builder().setItemType(604)
                        .setField(CommonOb.MultipleFields.IMAGE_URL, item.getString("avatar"))
                        .setField(CommonOb.CommonFields.TITLE, item.getString("nickname"))
                        .setField(CommonOb.MultipleFields.STATUS, item.getIntValue("group_is_join"))
                        .setField(CommonOb.MultipleFields.NUMBER, item.getIntValue("differ_num"))
                        .build());
            }
        }
        // The rules row always appears, framed by a spacer on each side.
        ENTITIES.add(space);
        add(MultipleItemEntity.builder().setItemType(603).build());
        ENTITIES.add(space);

        // The avatar goes in the BANNERS field of this row.
        add(MultipleItemEntity.builder().setItemType(93)
                .setField(CommonOb.MultipleFields.BANNERS, userProfile == null ? "" : userProfile.getAvatar())
                .setField(CommonOb.MultipleFields.NAME, userProfile == null ? "" : userProfile.getName())
                .build());
        // Spec comes first, then a line, then params; addParams adds its own trailing line only
        // when there are params.
        addStandard(good);
        ENTITIES.add(line);
        addParams(good.getJSONArray("param"), line);
        final String description = good.getString("description");
        // A missing or empty description shows the placeholder text instead.
        add(MultipleItemEntity.builder().setItemType(76)
                .setField(CommonOb.MultipleFields.TEXT, TextUtils.isEmpty(description) ? "暂无商品描述" : description)
                .build());
        ENTITIES.add(space);
        addMaterial(good.getJSONArray("goods_material"), line);
        add(MultipleItemEntity.builder().setItemType(59).build());
        // Wraps the HTML content in a page with a device-width viewport and images capped at the
        // page width. A null content leaves the body empty.
        add(MultipleItemEntity.builder().setItemType(2)
                .setField(CommonOb.MultipleFields.TEXT, "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> "
                        + "<style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>"
                        + (good.getString("content") == null ? "" : good.getString("content")) + "</body></html>")
                .build());
        return ENTITIES;
    }

    /**
     * Overwrites any SPAN_SIZE the entity already had, so every row added here spans all 12
     * columns.
     */
    private void add(MultipleItemEntity entity) {
        entity.setField(CommonOb.MultipleFields.SPAN_SIZE, 12);
        ENTITIES.add(entity);
    }

    /**
     * 规格: the first SKU's names, and one row of values per property with the first chosen.
     */
    private void addStandard(JSONObject good) {
        final JSONArray skuData = good.getJSONArray("skuData");
        final JSONArray properties = good.getJSONArray("properties");
        // The summary shows the first SKU's property names, or the placeholder when there are no
        // SKUs.
        final String names = skuData == null || skuData.isEmpty() ? "请选择规格尺寸" : skuData.getJSONObject(0).getString("properties_name");
        final List<MultipleItemEntity> rows = new ArrayList<>();
        final int size = properties == null ? 0 : properties.size();
        for (int i = 0; i < size; i++) {
            final JSONObject property = properties.getJSONObject(i);
            final JSONArray values = property.getJSONArray("values");
            final List<StandardListBean> beans = new ArrayList<>();
            // A property without values still gets a row, with an empty list.
            final int len = values == null ? 0 : values.size();
            for (int j = 0; j < len; j++) {
                final StandardListBean bean = new StandardListBean();
                bean.setAttribute_id(values.getJSONObject(j).getIntValue("attribute_id"));
                bean.setAttribute_value(values.getJSONObject(j).getString("attribute_value"));
                // Each value records its property's attr_id, linking it back to its row.
                bean.setParentAttributeId(property.getIntValue("attr_id"));
                // Only index 0 is selected, so with values S, M, L the row opens on S.
                bean.setSelected(j == 0);
                beans.add(bean);
            }
            // Inner rows get no item type; they live inside the 56 row's PROPERTY list, not in
            // ENTITIES.
            rows.add(MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.TITLE, property.getString("attr_name"))
                    .setField(CommonOb.MultipleFields.ID, property.getIntValue("attr_id"))
                    .setField(CommonOb.MultipleFields.TEXT, beans)
                    .setField(CommonOb.MultipleFields.SPAN_SIZE, 12)
                    .build());
        }
        add(MultipleItemEntity.builder().setItemType(56)
                .setField(CommonOb.MultipleFields.TEXT, names)
                .setField(CommonOb.GoodFields.PROPERTY, rows)
                .setField(CommonOb.MultipleFields.IMAGE_URL, good.getString("thumb"))
                .build());
    }

    /**
     * 参数: a row with the first parameter, holding all of them for the params dialog.
     */
    private void addParams(JSONArray params, MultipleItemEntity line) {
        final int size = params == null ? 0 : params.size();
        // A missing or empty param array adds neither the row nor its trailing line.
        if (size == 0) {
            return;
        }
        final List<MultipleItemEntity> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            list.add(MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.TITLE, params.getJSONObject(i).getString("key"))
                    .setField(CommonOb.MultipleFields.TEXT, params.getJSONObject(i).getString("value"))
                    .build());
        }
        // The summary joins the first key and value with two spaces, so Material and Cotton give
        // "Material  Cotton". The full list rides along under PARAMS.
        add(MultipleItemEntity.builder().setItemType(57)
                .setField(CommonOb.GoodFields.PARAMS, list)
                .setField(CommonOb.MultipleFields.TITLE, params.getJSONObject(0).getString("key") + "  " + params.getJSONObject(0).getString("value"))
                .build());
        ENTITIES.add(line);
    }

    /**
     * 商品素材: a header with the count and a row per material, fields as GoodDetialDataConvert
     * sets them.
     */
    private void addMaterial(JSONArray materials, MultipleItemEntity line) {
        // When EmptyUtils reports the array empty, neither the header nor the line is added.
        if (EmptyUtils.isEmpty(materials)) {
            return;
        }
        // The header's TEXT holds the count as an Integer, not a String.
        add(MultipleItemEntity.builder().setItemType(110)
                .setField(CommonOb.MultipleFields.TEXT, materials.size()).build());
        ENTITIES.add(line);
        for (int i = 0; i < materials.size(); i++) {
            final JSONObject item = materials.getJSONObject(i);
            // Every field is read as a String, ids included.
            final MultipleItemEntity material = MultipleItemEntity.builder().setItemType(111)
                    .setField(CommonOb.CommonFields.ID, item.getString("id"))
                    .setField(CommonOb.MultipleFields.GOODS_ID, item.getString("goods_id"))
                    .setField(CommonOb.MultipleFields.TITLE, item.getString("content"))
                    .setField(CommonOb.MultipleFields.TEXT, item.getString("video"))
                    .setField(CommonOb.MultipleFields.IMAGE_URL, item.getString("avatar"))
                    .setField(CommonOb.MultipleFields.NAME, item.getString("author"))
                    .setField(CommonOb.MultipleFields.TIME, item.getString("created_at_format"))
                    .build();
            // LIST is set only when the material has images, so readers find it absent otherwise.
            // The images are copied into a new ArrayList of plain objects.
            if (!EmptyUtils.isEmpty(item.getJSONArray("imgs"))) {
                material.setField(CommonOb.CommonFields.LIST, new ArrayList<>(Arrays.asList(item.getJSONArray("imgs").toArray())));
            }
            add(material);
        }
    }
}
