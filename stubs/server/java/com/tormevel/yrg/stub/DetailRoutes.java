/*
 * Part of the shop API stand-in (see ApiServer): the paths of the app's goods detail screen, on
 * the catalogue (catalog.json "goods" and their "skus") and the state seeded from stub/detail.json:
 *   "goods_details"      {goodsId: {description, param[{key, value}], content (HTML), video,
 *                         labels[{id, label}], materials[{id, goods_id, content, imgs[], video,
 *                         author, avatar, created_at_format}]}}
 *   "replenish_requests" {userId: [goodsId]}: the goods a user asked to have restocked.
 * A catalogue good may also hold zu_num (bought in multiples of it; 1 when absent), single_min,
 * single_max, limit_max (0: no limit), goods_sale_type 1 (taken off), cross_border 1, buyer_point
 * (points a purchase gives), sale_start (before it: not yet on sale) and sale_end (a limited-time
 * sale), both "yyyy-MM-dd HH:mm:ss". Read from home.json: "home_coupon_convert_goods" (goods had by
 * a coupon exchange) and "seckill_goods" / "seckill_sessions" (a seckill row's price, stock and
 * session); from mine.json: "comments" (the goods' comments).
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
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

final class DetailRoutes {

    /** The attr_id of the one spec property every good has. */
    private static final int SPEC_ATTR_ID = 1;
    private static final String SPEC_ATTR_NAME = "规格";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(ApiServer api) {
        final ShopState state = api.state;
        // id; bargain_id is 0 (no bargains here); seckill_id, when not 0, a row of "seckill_goods"
        api.on("v1/goods/detail", request -> {
            final JSONObject goods = CartRoutes.goods(state, request.integer("id", 0));
            final JSONObject seckill = state.find("seckill_goods", "id", request.integer("seckill_id", 0));
            final JSONObject user = state.userByToken(request.token);
            if (user != null) {
                // opening a good leaves a footprint (the mine screens' "我的足迹")
                MineRoutes.footprint(state, user, goods.getIntValue("id"));
            }
            final JSONObject info = info(state, goods, user,
                    seckill != null && seckill.getIntValue("goods_id") == goods.getIntValue("id") ? seckill : null);
            final JSONObject data = new JSONObject(true);
            final int points = user == null ? 0 : points(state, user);
            data.put("is_enough_integral", user != null && points >= goods.getIntValue("integral") ? 1 : 0);
            data.put("integral", points);
            data.put("goods_sale_type", info.getIntValue("goods_sale_type"));
            data.put("goods_pre_sale_time", info.getString("goods_pre_sale_time"));
            data.put("is_can", 0);
            data.put("is_collect", info.getIntValue("is_collect"));
            data.put("evaluate_v2", evaluate(state, goods.getIntValue("id")));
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

    /**
     * The goods fields of the detail (data.data), for this user (null when signed out), as the
     * seckill row sells it when there is one: at its price (the other prices and the skus keep
     * their ratios to it), with at most its stock left, in its session's time.
     */
    private static JSONObject info(ShopState state, JSONObject goods, JSONObject user, JSONObject seckill) {
        final int goodsId = goods.getIntValue("id");
        JSONObject detail = state.object("goods_details").getJSONObject(String.valueOf(goodsId));
        if (detail == null) {
            detail = new JSONObject();
        }
        final double scale = seckill == null ? 1 : seckill.getDoubleValue("price") / goods.getDoubleValue("shop_price");
        final int left = seckill == null ? Integer.MAX_VALUE : Math.max(0, seckill.getIntValue("stock") - seckill.getIntValue("sold"));
        final double shopPrice = money(goods.getDoubleValue("shop_price") * scale);
        final double storePrice = money(goods.getDoubleValue("store_price") * scale);
        final double partnerPrice = money(goods.getDoubleValue("partner_price") * scale);
        long startsIn = secondsUntil(goods.getString("sale_start"));
        long endsIn = secondsUntil(goods.getString("sale_end"));
        String startLabel = startsIn > 0 ? goods.getString("sale_start").substring(5, 16) : "";
        for (Object item : seckill == null ? new JSONArray() : HomeRoutes.seckillSessions(state, user)) {
            final JSONObject session = (JSONObject) item;
            if (session.getIntValue("id") == seckill.getIntValue("session_id")) {
                // process 1: running, "time" left until it ends; 2: "time" left until it starts
                startsIn = session.getIntValue("process") == 2 ? session.getLongValue("time") : 0;
                endsIn = session.getIntValue("process") == 1 ? session.getLongValue("time") : 0;
                startLabel = session.getString("name");
            }
        }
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
        info.put("goods_sale_type", goods.getIntValue("goods_sale_type") == 1 ? 1 : startsIn > 0 ? 3 : 2);
        info.put("goods_pre_sale_time", startsIn > 0 ? startLabel : "");
        info.put("is_replenish_request", requested ? 1 : 0);
        info.put("is_collect", collected ? 1 : 0);
        info.put("is_coupon_convert", state.array("home_coupon_convert_goods").contains(goodsId) ? 1 : 0);
        info.put("zu_num", Math.max(1, goods.getIntValue("zu_num")));
        info.put("single_max", goods.getIntValue("single_max"));
        info.put("single_min", goods.getIntValue("single_min"));
        info.put("limit_max", goods.getIntValue("limit_max"));
        info.put("shop_price", shopPrice);
        info.put("store_price", storePrice);
        info.put("market_price", goods.getDoubleValue("market_price"));
        info.put("partner_price", partnerPrice);
        info.put("patter_price", partnerPrice);
        info.put("diffFee", money(shopPrice - storePrice));
        info.put("share_fee", goods.getDoubleValue("commission"));
        info.put("sale_num", goods.getIntValue("sale_num"));
        info.put("format_start_time", startsIn);
        info.put("format_end_time", endsIn);
        final JSONObject integral = new JSONObject(true);
        integral.put("buyer_point", goods.getIntValue("buyer_point"));
        info.put("integral", integral);
        info.put("detail_label", detail.getJSONArray("labels") == null ? new JSONArray() : detail.getJSONArray("labels"));
        info.put("param", detail.getJSONArray("param") == null ? new JSONArray() : detail.getJSONArray("param"));
        info.put("goods_material", detail.getJSONArray("materials") == null ? new JSONArray() : detail.getJSONArray("materials"));

        final JSONArray skus = goods.getJSONArray("skus") == null ? new JSONArray() : goods.getJSONArray("skus");
        final JSONArray values = new JSONArray();
        final JSONArray skuData = new JSONArray();
        int stock = 0;
        for (int i = 0; i < skus.size(); i++) {
            final JSONObject sku = skus.getJSONObject(i);
            final double price = money(sku.getDoubleValue("price") * scale);
            final int skuStock = Math.min(sku.getIntValue("stock"), left);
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
            row.put("stock", skuStock);
            skuData.add(row);
            stock += skuStock;
        }
        stock = Math.min(stock, left);
        final JSONObject property = new JSONObject(true);
        property.put("attr_id", SPEC_ATTR_ID);
        property.put("attr_name", SPEC_ATTR_NAME);
        property.put("values", values);
        final JSONArray properties = new JSONArray();
        if (!values.isEmpty()) {
            properties.add(property);
        }
        info.put("stock", stock);
        info.put("is_out_of_stock", stock == 0 ? 1 : 0);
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

    /** The good's comments (those published through v1/goods-evaluate/evaluate), as evaluate_v2. */
    private static JSONObject evaluate(ShopState state, int goodsId) {
        final JSONArray items = new JSONArray();
        int good = 0;
        for (Object item : state.array("comments")) {
            final JSONObject comment = (JSONObject) item;
            if (comment.getIntValue("goods_id") != goodsId) {
                continue;
            }
            final JSONObject author = state.find("users", "id", comment.get("user_id"));
            final boolean anonymous = author == null || comment.getIntValue("is_anonymous") == 1;
            final JSONArray imgs = comment.getJSONArray("imgs");
            final JSONObject row = new JSONObject(true);
            row.put("nickname", anonymous ? "匿名用户" : author.getString("username"));
            row.put("avatar", anonymous ? "" : author.getString("avatar"));
            row.put("content", comment.getString("content"));
            row.put("img", imgs == null || imgs.isEmpty() ? "" : imgs.getString(0));
            items.add(row);
            good += comment.getIntValue("star") >= 4 ? 1 : 0;
        }
        final JSONObject evaluate = new JSONObject(true);
        evaluate.put("num", items.size());
        // the share of 4- and 5-star comments
        evaluate.put("rate", items.isEmpty() ? "" : good * 100 / items.size() + "%");
        evaluate.put("items", items);
        return evaluate;
    }

    /** Seconds from now until the time (yyyy-MM-dd HH:mm:ss); 0 when there is none or it is past. */
    private static long secondsUntil(String time) {
        return time == null ? 0 : Math.max(0, Duration.between(LocalDateTime.now(), LocalDateTime.parse(time, TIME)).getSeconds());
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
