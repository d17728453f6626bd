/*
 * Part of the shop API stand-in (see ApiServer): the paths of the app's goods detail screen, on
 * the catalogue (catalog.json "goods" and their "skus") and the state seeded from stub/detail.json:
 *   "goods_details"      {goodsId: {description, param[{key, value}], content (HTML), video,
 *                         labels[{id, label}], materials[{id, goods_id, content, imgs[], video,
 *                         author, avatar, created_at_format}]}}
 *   "replenish_requests" {userId: [goodsId]}: the goods a user asked to have restocked.
 * Shared with the cart screens: "collects" {userId: [goodsId]} (collected goods) and "wallets"
 * {userId: {integral}} (the user's points), both seeded from cart.json.
 * A good's specs are one property, 规格, whose values are its skus: a sku's "properties" is
 * "1:<sku id>". A points good (is_integral 1) costs its "integral" in points, whatever the sku.
 * Adding to the cart (v1/cart/join) is the cart screens' path (CartRoutes).
 */
package com.tormevel.yrg.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

final class DetailRoutes {

    /** The attr_id of the one spec property every good has. */
    private static final int SPEC_ATTR_ID = 1;
    private static final String SPEC_ATTR_NAME = "规格";

    static void register(ApiServer api) {
        final ShopState state = api.state;
        // id; bargain_id and seckill_id are 0 for an ordinary good (no bargains or flash sales here)
        api.on("v1/goods/detail", request -> {
            final JSONObject goods = CartRoutes.goods(state, request.integer("id", 0));
            final JSONObject user = state.userByToken(request.token);
            if (user != null) {
                // opening a good leaves a footprint (the mine screens' "我的足迹")
                MineRoutes.footprint(state, user, goods.getIntValue("id"));
            }
            final JSONObject info = info(state, goods, user);
            final JSONObject data = new JSONObject(true);
            final int points = user == null ? 0 : points(state, user);
            data.put("is_enough_integral", user != null && points >= goods.getIntValue("integral") ? 1 : 0);
            data.put("integral", points);
            data.put("goods_sale_type", info.getIntValue("goods_sale_type"));
            data.put("goods_pre_sale_time", "");
            data.put("is_can", 0);
            data.put("is_collect", info.getIntValue("is_collect"));
            final JSONObject evaluate = new JSONObject(true);
            evaluate.put("num", 0);
            evaluate.put("rate", "");
            evaluate.put("items", new JSONArray());
            data.put("evaluate_v2", evaluate);
            data.put("data", info);
            return data;
        });
        // id (the good), skuId, num: the sku's stock now
        api.on("v1/goods/ajax-sku", request -> {
            final JSONObject goods = CartRoutes.goods(state, request.integer("id", 0));
            final JSONObject sku = sku(goods, request.integer("skuId", 0));
            final JSONObject data = new JSONObject(true);
            data.put("sku_id", sku.getIntValue("id"));
            data.put("stock", sku.getIntValue("stock"));
            return data;
        });
        // goods_id: the user asks for a good that is out of stock to be restocked, once
        api.on("v1/goods/replenish-request", request -> {
            final JSONObject user = request.user();
            final JSONObject goods = CartRoutes.goods(state, request.integer("goods_id", 0));
            if (!outOfStock(goods)) {
                throw new ApiServer.ApiError(1, "商品有货，无需申请补货");
            }
            final JSONArray requested = state.array("replenish_requests", user.getString("id"));
            if (requested.contains(goods.getIntValue("id"))) {
                throw new ApiServer.ApiError(1, "已请求补货");
            }
            requested.add(goods.getIntValue("id"));
            return null;
        });
        // goods_id: the user no longer collects the good (collecting it is in CartRoutes)
        api.on("v1/goods-collect/del", request -> {
            final JSONObject user = request.user();
            final JSONArray collects = state.array("collects", user.getString("id"));
            for (String id : request.require("goods_id").split(",")) {
                if (!id.trim().isEmpty()) {
                    collects.remove(Integer.valueOf((int) Double.parseDouble(id.trim())));
                }
            }
            return null;
        });
    }

    /** The goods fields of the detail (data.data), for this user (null when signed out). */
    private static JSONObject info(ShopState state, JSONObject goods, JSONObject user) {
        final int goodsId = goods.getIntValue("id");
        JSONObject detail = state.object("goods_details").getJSONObject(String.valueOf(goodsId));
        if (detail == null) {
            detail = new JSONObject();
        }
        final double shopPrice = goods.getDoubleValue("shop_price");
        final double storePrice = goods.getDoubleValue("store_price");
        final double partnerPrice = goods.getDoubleValue("partner_price");
        final boolean collected = user != null
                && state.array("collects", user.getString("id")).contains(goodsId);
        final boolean requested = user != null
                && state.array("replenish_requests", user.getString("id")).contains(goodsId);

        final JSONObject info = new JSONObject(true);
        info.put("id", goodsId);
        info.put("title", goods.getString("title"));
        info.put("subtitle", goods.getString("subtitle"));
        info.put("thumb", goods.getString("thumb"));
        info.put("imgs", goods.getJSONArray("images") == null ? new JSONArray() : goods.getJSONArray("images"));
        info.put("video", detail.getString("video") == null ? "" : detail.getString("video"));
        info.put("content", detail.getString("content") == null ? "" : detail.getString("content"));
        info.put("description", detail.getString("description"));
        info.put("is_integral", goods.getIntValue("is_integral"));
        info.put("need_integral", goods.getIntValue("integral"));
        info.put("goods_sale_type", 2);
        info.put("is_out_of_stock", outOfStock(goods) ? 1 : 0);
        info.put("is_replenish_request", requested ? 1 : 0);
        info.put("is_collect", collected ? 1 : 0);
        info.put("is_coupon_convert", 0);
        info.put("zu_num", 1);
        info.put("single_max", 0);
        info.put("single_min", 0);
        info.put("limit_max", 0);
        info.put("shop_price", shopPrice);
        info.put("store_price", storePrice);
        info.put("market_price", goods.getDoubleValue("market_price"));
        info.put("partner_price", partnerPrice);
        info.put("patter_price", partnerPrice);
        info.put("diffFee", money(shopPrice - storePrice));
        info.put("share_fee", goods.getDoubleValue("commission"));
        info.put("sale_num", goods.getIntValue("sale_num"));
        info.put("format_start_time", 0);
        info.put("format_end_time", 0);
        info.put("detail_label", detail.getJSONArray("labels") == null ? new JSONArray() : detail.getJSONArray("labels"));
        info.put("param", detail.getJSONArray("param") == null ? new JSONArray() : detail.getJSONArray("param"));
        info.put("goods_material", detail.getJSONArray("materials") == null ? new JSONArray() : detail.getJSONArray("materials"));

        final JSONArray skus = goods.getJSONArray("skus") == null ? new JSONArray() : goods.getJSONArray("skus");
        final JSONArray values = new JSONArray();
        final JSONArray skuData = new JSONArray();
        int stock = 0;
        for (int i = 0; i < skus.size(); i++) {
            final JSONObject sku = skus.getJSONObject(i);
            final double price = sku.getDoubleValue("price");
            // a sku's store and partner prices keep the good's ratios to its shop price
            final double skuStore = shopPrice > 0 ? money(price * storePrice / shopPrice) : price;
            final double skuPartner = shopPrice > 0 ? money(price * partnerPrice / shopPrice) : price;
            final JSONObject value = new JSONObject(true);
            value.put("attribute_id", sku.getIntValue("id"));
            value.put("attribute_value", sku.getString("spec"));
            values.add(value);
            final JSONObject row = new JSONObject(true);
            row.put("id", sku.getIntValue("id"));
            row.put("goods_id", goodsId);
            row.put("properties", SPEC_ATTR_ID + ":" + sku.getIntValue("id"));
            row.put("properties_name", sku.getString("spec"));
            row.put("sku_img", goods.getString("thumb"));
            row.put("shop_price", price);
            row.put("member_price", price);
            row.put("store_price", skuStore);
            row.put("partner_price", skuPartner);
            row.put("is_integral", goods.getIntValue("is_integral"));
            row.put("need_integral", String.valueOf(goods.getIntValue("integral")));
            row.put("diffFee", money(price - skuStore));
            row.put("stock", sku.getIntValue("stock"));
            skuData.add(row);
            stock += sku.getIntValue("stock");
        }
        final JSONObject property = new JSONObject(true);
        property.put("attr_id", SPEC_ATTR_ID);
        property.put("attr_name", SPEC_ATTR_NAME);
        property.put("values", values);
        final JSONArray properties = new JSONArray();
        if (!values.isEmpty()) {
            properties.add(property);
        }
        info.put("stock", stock);
        info.put("properties", properties);
        info.put("skuData", skuData);
        return info;
    }

    private static JSONObject sku(JSONObject goods, int skuId) throws ApiServer.ApiError {
        final JSONArray skus = goods.getJSONArray("skus");
        for (int i = 0; skus != null && i < skus.size(); i++) {
            if (skus.getJSONObject(i).getIntValue("id") == skuId) {
                return skus.getJSONObject(i);
            }
        }
        throw new ApiServer.ApiError(1, "没有该规格商品");
    }

    /** No sku of the good has stock left. */
    private static boolean outOfStock(JSONObject goods) {
        final JSONArray skus = goods.getJSONArray("skus");
        for (int i = 0; skus != null && i < skus.size(); i++) {
            if (skus.getJSONObject(i).getIntValue("stock") > 0) {
                return false;
            }
        }
        return true;
    }

    private static int points(ShopState state, JSONObject user) {
        final JSONObject wallet = state.object("wallets").getJSONObject(user.getString("id"));
        return wallet == null ? 0 : wallet.getIntValue("integral");
    }

    private static double money(double value) {
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
