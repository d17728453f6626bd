package com.qualeza.latte.ec.statistic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.Set;

/**
 * Builds the "data" JSON of a statistic event (see BaseFragment/BaseActivity.addCollection) from
 * the fields the screens put into an entity. Fields the entity lacks are left out.
 */
public class DataCoverUtil {

    /** The item the action was on: "id", plus "goods_id" and "uid" when set. Null gives "{}". */
    public static String coverToJson_byId(MultipleItemEntity entity) {
        return byId(entity).toJSONString();
    }

    /** Add to cart or buy: the item and "num". */
    public static String coverToJson_actionAddCard(MultipleItemEntity entity, int num) {
        final JSONObject json = byId(entity);
        json.put("num", num);
        return json.toJSONString();
    }

    /** Time on the goods detail: the item, "start_time", "end_time" and "stay_time" in ms. */
    public static String coverToJson_stayGoodsDetail(MultipleItemEntity entity) {
        final JSONObject json = byId(entity);
        final Object start = field(entity, CommonOb.CommonFields.TIME_START);
        final Object end = field(entity, CommonOb.CommonFields.TIME_END);
        json.put("start_time", start);
        json.put("end_time", end);
        if (start instanceof Number && end instanceof Number) {
            json.put("stay_time", ((Number) end).longValue() - ((Number) start).longValue());
        }
        return json.toJSONString();
    }

    /** A payment attempt: "order_id" and "pay_type". */
    public static String converToJson_oderPayMent(MultipleItemEntity entity) {
        final JSONObject json = new JSONObject();
        json.put("order_id", field(entity, CommonOb.CommonFields.ID));
        json.put("pay_type", field(entity, CommonOb.CommonFields.TYPE));
        return json.toJSONString();
    }

    /** A banner click: its image, link parameter and link type. */
    public static String converToJson_byBanner(MultipleItemEntity entity) {
        final JSONObject json = new JSONObject();
        json.put("image", field(entity, CommonOb.MultipleFields.IMAGE_URL));
        json.put("param", field(entity, CommonOb.MultipleFields.TEXT));
        json.put("type", field(entity, CommonOb.MultipleFields.TAG));
        return json.toJSONString();
    }

    /** A search: the "keyword". */
    public static String converToJson_bySearch(MultipleItemEntity entity) {
        final JSONObject json = new JSONObject();
        json.put("keyword", field(entity, CommonOb.CommonFields.TEXT));
        return json.toJSONString();
    }

    /** How far a list was seen: the items shown ("items") and their "count". */
    public static String converToJson_OpenNumber(Set items) {
        final JSONObject json = new JSONObject();
        final JSONArray array = new JSONArray();
        if (items != null) {
            array.addAll(items);
        }
        json.put("items", array);
        json.put("count", array.size());
        return json.toJSONString();
    }

    private static JSONObject byId(MultipleItemEntity entity) {
        final JSONObject json = new JSONObject();
        Object id = field(entity, CommonOb.CommonFields.ID);
        if (id == null) {
            id = field(entity, CommonOb.MultipleFields.ID);
        }
        json.put("id", id);
        json.put("goods_id", field(entity, CommonOb.MultipleFields.GOODS_ID));
        json.put("uid", field(entity, CommonOb.CommonFields.USERID));
        return json;
    }

    private static Object field(MultipleItemEntity entity, Object key) {
        return entity == null ? null : entity.getFields().get(key);
    }
}
