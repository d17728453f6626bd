/*
 * Part of the shop API stand-in (see ApiServer): the paths of the app's cart, order confirm,
 * address and payment screens, on the state seeded from stub/cart.json:
 *   "carts"      {userId: [{id, goods_id, sku_id, num, selected}]}
 *   "addresses"  [{id, user_id, name, phone, province(_id), city(_id), district(_id),
 *                  street(_id), address, is_default, id_card, real_name, id_card_front/back}]
 *   "coupons"    [{id, user_id, title, money, max, start_time, end_time, status 0 unused, 1 used}]
 *   "orders"     [{id, order_sn, user_id, type, status, status_name, orderExtend[], fees, ...}]
 *                status 1 待付款, 2 待发货, 3 待收货, 4 已完成, 5 已取消; type 1 ordinary, 4 points
 *   "wallets"    {userId: {balance, integral, pay_password}}
 *   "collects"   {userId: [goodsId]}
 *   "uploads"    [{id, name, size}]
 *   "order_rules" freight, insurance, payment time, what a paid order gives
 *   "payment"    {"answer": "unpaid"}: the payment stand-in. Balance, Alipay and WeChat payments
 *                are never completed while it answers "unpaid"; only a test sets it to "paid".
 */
package com.tormevel.yrg.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CartRoutes {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    /** The code the app reads as a wrong pay password. */
    static final int WRONG_PAY_PASSWORD = 11010;
    /** A payment the payment stand-in did not complete. */
    static final int NOT_PAID = 11020;

    static void register(ApiServer api) {
        final ShopState state = api.state;

        // ---------------------------------------------------------------- cart
        api.on("v1/cart/list", request -> cartList(state, request.user()));
        api.on("v1/cart/join", request -> {
            final JSONObject user = request.user();
            final JSONObject goods = goods(state, request.integer("goods_id", 0));
            final JSONObject sku = sku(goods, request.integer("sku_id", 0));
            final int num = request.integer("num", 1);
            if (num < 1) {
                throw new ApiServer.ApiError(1, "购买数量不能小于1");
            }
            final JSONArray cart = cart(state, user);
            final int cartId = request.integer("cart_id", 0);
            JSONObject row = null;
            if (cartId > 0) {
                // reselecting the spec of a row: the row takes the new sku and count
                row = cartRow(cart, cartId);
                final JSONObject same = rowOfSku(cart, sku.getIntValue("id"));
                if (same != null && same != row) {
                    cart.remove(same);
                }
                checkStock(sku, num);
                row.put("goods_id", goods.getIntValue("id"));
                row.put("sku_id", sku.getIntValue("id"));
                row.put("num", num);
            } else {
                row = rowOfSku(cart, sku.getIntValue("id"));
                if (row != null) {
                    checkStock(sku, row.getIntValue("num") + num);
                    row.put("num", row.getIntValue("num") + num);
                } else {
                    checkStock(sku, num);
                    row = new JSONObject(true);
                    row.put("id", nextCartId(state));
                    row.put("goods_id", goods.getIntValue("id"));
                    row.put("sku_id", sku.getIntValue("id"));
                    row.put("num", num);
                    row.put("selected", false);
                    cart.add(row);
                }
            }
            final JSONObject data = new JSONObject(true);
            data.put("cart_id", row.getIntValue("id"));
            return data;
        });
        api.on("v1/cart/set-num", request -> {
            final JSONObject row = cartRow(cart(state, request.user()), Integer.parseInt(request.require("cart_id")));
            final int num = request.integer("num", 0);
            if (num < 1) {
                throw new ApiServer.ApiError(1, "购买数量不能小于1");
            }
            checkStock(sku(goods(state, row.getIntValue("goods_id")), row.getIntValue("sku_id")), num);
            row.put("num", num);
            return null;
        });
        api.on("v1/cart/remove", request -> {
            final JSONArray cart = cart(state, request.user());
            final List<Integer> ids = ids(request.require("cart_id"));
            cart.removeIf(row -> ids.contains(((JSONObject) row).getIntValue("id")));
            return null;
        });
        api.on("v1/goods-collect/collect", request -> {
            final String userId = request.user().getString("id");
            final JSONArray collects = state.array("collects", userId);
            for (int goodsId : ids(request.require("goods_id"))) {
                goods(state, goodsId);
                if (!collects.contains(goodsId)) {
                    collects.add(goodsId);
                }
            }
            return null;
        });

        // goods of a first-level category (0: all), ten a page; with "recommend" (cart, member)
        // the best sellers first, for the recommendation grids
        api.on("v1/goods/category", request -> {
            final int category = request.integer("first_cat_id", 0);
            final int page = Math.max(1, request.integer("page", 1));
            final List<JSONObject> matches = new ArrayList<>();
            for (Object item : state.array("goods")) {
                final JSONObject goods = (JSONObject) item;
                if (category == 0 || inCategory(state, goods.getIntValue("category_id"), category)) {
                    matches.add(goods);
                }
            }
            if (!blank(request.string("recommend"))) {
                matches.sort((a, b) -> b.getIntValue("sale_num") - a.getIntValue("sale_num"));
            }
            final JSONArray list = new JSONArray();
            for (int i = (page - 1) * GOODS_PAGE; i < Math.min(matches.size(), page * GOODS_PAGE); i++) {
                list.add(card(matches.get(i)));
            }
            final JSONObject data = new JSONObject(true);
            data.put("goodsList", list);
            return data;
        });

        // ---------------------------------------------------------------- order confirm
        api.on("v1/order/confirm", request -> {
            final JSONObject user = request.user();
            final boolean points = request.integer("order_type", 0) == 4;
            final List<JSONObject> lines = lines(state, user, request.params);
            final JSONObject data = new JSONObject(true);
            data.put("cross_border", lines.stream().anyMatch(line -> line.getJSONObject("goods").getIntValue("cross_border") == 1) ? 1 : 0);
            data.put("addrs", addressesOf(state, user));
            final double goodsFee = goodsFee(lines);
            final double freight = points ? 0 : freight(state, goodsFee);
            data.put("goods_fee", goodsFee);
            data.put("freight_fee", freight);
            data.put("diff_fee", 0.0);
            data.put("insurance_fee", points ? 0.0 : rules(state).getDoubleValue("insurance_fee"));
            // before coupon and insurance: the app takes those off and adds them itself
            data.put("actual_fee", money(goodsFee + freight));
            final JSONArray items = new JSONArray();
            int totalIntegral = 0;
            for (JSONObject line : lines) {
                items.add(itemOf(line));
                totalIntegral += line.getIntValue("need_integral") * line.getIntValue("nums");
            }
            data.put("items", items);
            data.put("need_integral", lines.isEmpty() ? 0 : lines.get(0).getIntValue("need_integral"));
            data.put("pay_total_integral", totalIntegral);
            if (points) {
                data.put("integral", wallet(state, user).getIntValue("integral"));
            }
            return data;
        });
        api.on("v1/order/goods-coupon", request -> {
            final JSONObject user = request.user();
            final JSONObject query = new JSONObject();
            query.putAll(request.params);
            query.put("nums", request.string("goods_num"));
            final double goodsFee = goodsFee(lines(state, user, query));
            final JSONArray list = new JSONArray();
            for (JSONObject coupon : usableCoupons(state, user, goodsFee)) {
                list.add(couponOf(coupon));
            }
            final JSONObject data = new JSONObject(true);
            data.put("coupon_total", list.size());
            data.put("list", list);
            return data;
        });
        api.on("v1/order/submit", request -> submit(state, request));

        // ---------------------------------------------------------------- addresses
        api.on("v1/member-address/list", request -> {
            final JSONObject user = request.user();
            final String keywords = request.string("keywords") == null ? "" : request.string("keywords").trim();
            final int page = Math.max(1, request.integer("page", 1));
            final int pageNum = Math.max(1, request.integer("pageNum", 10));
            final JSONArray matches = new JSONArray();
            for (Object item : addressesOf(state, user)) {
                final JSONObject address = (JSONObject) item;
                if (keywords.isEmpty() || address.getString("name").contains(keywords)
                        || address.getString("phone").contains(keywords)
                        || address.getString("full_address").contains(keywords)) {
                    matches.add(address);
                }
            }
            final JSONObject data = new JSONObject(true);
            data.put("count", matches.size());
            final JSONArray items = new JSONArray();
            for (int i = (page - 1) * pageNum; i < Math.min(matches.size(), page * pageNum); i++) {
                items.add(matches.get(i));
            }
            data.put("items", items);
            return data;
        });
        api.on("v1/member-address/detail", request ->
                addressOf(address(state, request.user(), request.integer("id", 0))));
        api.on("v1/member-address/save", request -> {
            final JSONObject user = request.user();
            final int id = request.integer("id", 0);
            final JSONObject address = id == 0 ? new JSONObject(true) : address(state, user, id);
            final String name = request.require("name");
            final String phone = request.require("phone");
            final String detail = request.require("address");
            if (!PHONE.matcher(phone).matches()) {
                throw new ApiServer.ApiError(1, "请填写正确格式的收货人电话");
            }
            if (blank(request.string("province")) || blank(request.string("city"))) {
                throw new ApiServer.ApiError(1, "请选择所在区域");
            }
            address.put("name", name);
            address.put("phone", phone);
            for (String level : new String[]{"province", "city", "district", "street"}) {
                address.put(level, blank(request.string(level)) ? "" : request.string(level));
                address.put(level + "_id", request.integer(level + "_id", 0));
            }
            address.put("address", detail);
            address.put("id_card", stringOr(request.string("id_card")));
            address.put("real_name", stringOr(request.string("real_name")));
            address.put("id_card_front", stringOr(request.string("id_card_front")));
            address.put("id_card_back", stringOr(request.string("id_card_back")));
            boolean isDefault = request.integer("is_default", 0) == 1;
            if (id == 0) {
                address.put("id", state.nextId("addresses"));
                address.put("user_id", user.getLongValue("id"));
                // a user's first address is the default one
                isDefault = isDefault || addressesOf(state, user).isEmpty();
                state.array("addresses").add(address);
            }
            if (isDefault) {
                setDefault(state, user, address);
            } else {
                address.put("is_default", 0);
            }
            final JSONObject data = new JSONObject(true);
            data.put("id", address.getIntValue("id"));
            return data;
        });
        api.on("v1/member-address/del", request -> {
            final JSONObject address = address(state, request.user(), request.integer("id", 0));
            state.array("addresses").remove(address);
            return null;
        });
        api.on("v1/member-address/set-def", request -> {
            final JSONObject user = request.user();
            setDefault(state, user, address(state, user, request.integer("id", 0)));
            return null;
        });
        // no OCR service here: the picture is kept, nothing is read from it
        api.on("v1/member-address/id-card-ocr", request -> {
            request.user();
            request.require("id_card");
            final JSONObject format = new JSONObject(true);
            format.put("id_card_no", "");
            format.put("real_name", "");
            final JSONObject data = new JSONObject(true);
            data.put("ocr_format", format);
            return data;
        });
        api.on("v1/area/address-parse", request -> parseAddress(state, request.require("address")));
        api.on("v1/index/upload-files", request -> {
            request.user();
            if (request.files.isEmpty()) {
                throw new ApiServer.ApiError(1, "请选择文件");
            }
            final JSONArray urls = new JSONArray();
            for (String name : request.files.keySet()) {
                final JSONObject upload = new JSONObject(true);
                upload.put("id", state.nextId("uploads"));
                upload.put("name", name);
                upload.put("size", request.files.get(name).length);
                state.array("uploads").add(upload);
                urls.add("https://img.shop.example/upload/" + upload.getIntValue("id") + extension(name));
            }
            return urls;
        });

        // ---------------------------------------------------------------- paying
        api.on("v1/order/pay-order", request -> {
            final JSONObject user = request.user();
            final JSONObject order = order(state, user, request.integer("id", 0));
            final JSONObject wallet = wallet(state, user);
            final JSONObject data = new JSONObject(true);
            data.put("has_paypwd", !blank(wallet.getString("pay_password")));
            final JSONArray types = new JSONArray();
            types.add(payType(1, "余额支付", ""));
            types.add(payType(2, "支付宝支付", ""));
            types.add(payType(3, "微信支付", ""));
            types.add(payType(11, "好友代付", "分享给好友，由好友帮你付款"));
            data.put("type", types);
            final JSONObject detail = new JSONObject(true);
            detail.put("id", order.getIntValue("id"));
            detail.put("order_sn", order.getString("order_sn"));
            detail.put("wallet", new BigDecimal(Double.toString(wallet.getDoubleValue("balance")))
                    .setScale(2, RoundingMode.HALF_UP).toPlainString());
            detail.put("actual_fee", order.getDoubleValue("actual_fee"));
            detail.put("total_fee", order.getDoubleValue("total_fee"));
            detail.put("type", order.getIntValue("type"));
            detail.put("status", order.getIntValue("status"));
            detail.put("group_sn", "");
            detail.put("is_lead", 0);
            final int minutes = rules(state).getIntValue("pay_minutes");
            detail.put("overtime", minutes);
            final long left = order.getLongValue("created_ts") + minutes * 60L - System.currentTimeMillis() / 1000;
            detail.put("pay_overtime", order.getIntValue("status") == 1 ? Math.max(0, left) : 0);
            detail.put("orderExtend", order.getJSONArray("orderExtend"));
            data.put("detail", detail);
            return data;
        });
        api.on("v1/pay/pay", request -> pay(state, request));
        api.on("v1/order/gift-code", request -> {
            final JSONObject order = order(state, request.user(), request.integer("id", 0));
            final JSONObject data = new JSONObject(true);
            data.put("gift_code", stringOr(order.getString("gift_code")));
            return data;
        });
        api.on("v1/coupon/order-coupon", request -> {
            final JSONObject user = request.user();
            final int orderId = request.integer("order_id", 0);
            order(state, user, orderId);
            final JSONArray given = new JSONArray();
            for (Object item : state.array("coupons")) {
                final JSONObject coupon = (JSONObject) item;
                if (coupon.getLongValue("user_id") == user.getLongValue("id") && coupon.getIntValue("order_id") == orderId) {
                    final JSONObject row = new JSONObject(true);
                    row.put("type", coupon.getString("title"));
                    row.put("money", coupon.getDoubleValue("money"));
                    given.add(row);
                }
            }
            return given;
        });
        // the user's own order, or one of their team's (MineRoutes' team-list) with their reward on it
        api.on("v1/order/detail", request -> {
            final JSONObject user = request.user();
            final JSONObject order = state.find("orders", "id", request.integer("id", 0));
            final String reward = order == null ? null : MineRoutes.teamReward(state, user, order);
            final JSONObject data = detailOf(reward == null ? order(state, user, request.integer("id", 0)) : order);
            if (reward != null) {
                data.put("yongjin_money", reward);
            }
            return data;
        });
        api.on("v1/order/logistics", request -> {
            final JSONObject user = request.user();
            final String sn = request.require("logistics_sn");
            for (Object item : state.array("orders")) {
                final JSONObject order = (JSONObject) item;
                if (sn.equals(order.getString("logistics_sn"))
                        && (order.getLongValue("user_id") == user.getLongValue("id") || MineRoutes.teamReward(state, user, order) != null)) {
                    final JSONObject data = new JSONObject(true);
                    data.put("express_code", order.getString("express_code"));
                    data.put("express_name", order.getString("express_name"));
                    data.put("logistics_sn", sn);
                    data.put("items", order.getJSONArray("tracks") == null ? new JSONArray() : order.getJSONArray("tracks"));
                    return data;
                }
            }
            throw new ApiServer.ApiError(1, "暂无物流信息");
        });
    }

    // ---------------------------------------------------------------- cart helpers

    static JSONArray cart(ShopState state, JSONObject user) {
        return state.array("carts", user.getString("id"));
    }

    private static JSONArray cartList(ShopState state, JSONObject user) throws ApiServer.ApiError {
        final JSONArray rows = new JSONArray();
        for (Object item : cart(state, user)) {
            final JSONObject row = (JSONObject) item;
            final JSONObject goods = goods(state, row.getIntValue("goods_id"));
            final JSONObject sku = sku(goods, row.getIntValue("sku_id"));
            final JSONObject out = new JSONObject(true);
            out.put("id", row.getIntValue("id"));
            out.put("goods_id", goods.getIntValue("id"));
            out.put("skuId", sku.getIntValue("id"));
            out.put("thumb", goods.getString("thumb"));
            out.put("title", goods.getString("title"));
            out.put("properties_name", sku.getString("spec"));
            out.put("properties", properties(goods, sku));
            out.put("nums", row.getIntValue("num"));
            out.put("shop_price", sku.getDoubleValue("price"));
            out.put("stock", sku.getIntValue("stock"));
            out.put("single_min", goods.getIntValue("single_min"));
            out.put("single_max", goods.getIntValue("single_max"));
            out.put("zu_num", goods.getIntValue("zu_num"));
            out.put("was_checked", row.getBooleanValue("selected"));
            rows.add(out);
        }
        return rows;
    }

    /**
     * A sku's spec as the goods detail's spec picker names it (DetailRoutes): one property, 规格
     * (attr id 1), whose values are the goods' skus: "1:" + the sku's id.
     */
    static String properties(JSONObject goods, JSONObject sku) {
        return "1:" + sku.getIntValue("id");
    }

    private static JSONObject cartRow(JSONArray cart, int cartId) throws ApiServer.ApiError {
        for (Object item : cart) {
            if (((JSONObject) item).getIntValue("id") == cartId) {
                return (JSONObject) item;
            }
        }
        throw new ApiServer.ApiError(1, "购物车中没有该商品");
    }

    private static JSONObject rowOfSku(JSONArray cart, int skuId) {
        for (Object item : cart) {
            if (((JSONObject) item).getIntValue("sku_id") == skuId) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    private static int nextCartId(ShopState state) {
        int max = 0;
        for (String user : state.object("carts").keySet()) {
            for (Object row : state.object("carts").getJSONArray(user)) {
                max = Math.max(max, ((JSONObject) row).getIntValue("id"));
            }
        }
        return max + 1;
    }

    static JSONObject goods(ShopState state, int goodsId) throws ApiServer.ApiError {
        final JSONObject goods = state.find("goods", "id", goodsId);
        if (goods == null) {
            throw new ApiServer.ApiError(1, "商品不存在");
        }
        return goods;
    }

    /** The goods' sku with that id; 0 picks the first one. */
    static JSONObject sku(JSONObject goods, int skuId) throws ApiServer.ApiError {
        final JSONArray skus = goods.getJSONArray("skus");
        for (int i = 0; skus != null && i < skus.size(); i++) {
            if (skuId == 0 || skus.getJSONObject(i).getIntValue("id") == skuId) {
                return skus.getJSONObject(i);
            }
        }
        throw new ApiServer.ApiError(1, "请选择商品规格");
    }

    private static void checkStock(JSONObject sku, int num) throws ApiServer.ApiError {
        if (num > sku.getIntValue("stock")) {
            throw new ApiServer.ApiError(1, "库存不足");
        }
    }

    private static List<Integer> ids(String text) {
        final List<Integer> ids = new ArrayList<>();
        for (String part : text.split(",")) {
            if (!part.trim().isEmpty()) {
                ids.add((int) Double.parseDouble(part.trim()));
            }
        }
        return ids;
    }

    private static final int GOODS_PAGE = 10;

    private static boolean inCategory(ShopState state, int categoryId, int first) {
        if (categoryId == first) {
            return true;
        }
        final JSONObject category = state.find("categories", "id", categoryId);
        return category != null && category.getIntValue("parent_id") == first;
    }

    /** A goods as the goods cards read it (IndexDataConver_BP.getBP_GusseLove_Detail). */
    static JSONObject card(JSONObject goods) {
        final JSONObject card = new JSONObject(true);
        for (String key : new String[]{"id", "title", "subtitle", "thumb", "shop_price", "market_price",
                "store_price", "partner_price", "commission", "sale_num"}) {
            card.put(key, goods.get(key));
        }
        card.put("show_stock_num", goods.getIntValue("stock"));
        card.put("is_coupon_convert", goods.getIntValue("is_coupon_convert"));
        card.put("is_set_subscribe", 0);
        card.put("goods_sale_type", goods.getIntValue("goods_sale_type"));
        card.put("lable_list", goods.getJSONArray("labels") == null ? new JSONArray() : goods.getJSONArray("labels"));
        return card;
    }

    // ---------------------------------------------------------------- order helpers

    /**
     * The lines an order confirm or submit is about: the user's cart rows named in cart_ids, or
     * else one line of goods_id / sku_id / nums. Each line: goods, sku, nums, price, need_integral,
     * cart_id (0 for a direct purchase).
     */
    private static List<JSONObject> lines(ShopState state, JSONObject user, JSONObject params) throws ApiServer.ApiError {
        final List<JSONObject> lines = new ArrayList<>();
        final String cartIds = params.getString("cart_ids");
        if (!blank(cartIds)) {
            final JSONArray cart = cart(state, user);
            for (int cartId : ids(cartIds)) {
                final JSONObject row = cartRow(cart, cartId);
                final JSONObject goods = goods(state, row.getIntValue("goods_id"));
                lines.add(line(goods, sku(goods, row.getIntValue("sku_id")), row.getIntValue("num"), cartId));
            }
        } else {
            final String goodsId = params.getString("goods_id");
            if (blank(goodsId)) {
                throw new ApiServer.ApiError(1, "请选择商品");
            }
            final JSONObject goods = goods(state, (int) Double.parseDouble(goodsId.split(",")[0]));
            final String skuId = params.getString("sku_id");
            final String nums = params.getString("nums");
            final int num = blank(nums) ? 1 : (int) Double.parseDouble(nums);
            if (num < 1) {
                throw new ApiServer.ApiError(1, "购买数量不能小于1");
            }
            lines.add(line(goods, sku(goods, blank(skuId) ? 0 : (int) Double.parseDouble(skuId)), num, 0));
        }
        return lines;
    }

    private static JSONObject line(JSONObject goods, JSONObject sku, int nums, int cartId) {
        final JSONObject line = new JSONObject(true);
        line.put("goods", goods);
        line.put("sku", sku);
        line.put("nums", nums);
        line.put("price", sku.getDoubleValue("price"));
        line.put("need_integral", goods.getIntValue("integral"));
        line.put("cart_id", cartId);
        return line;
    }

    private static JSONObject itemOf(JSONObject line) {
        final JSONObject goods = line.getJSONObject("goods");
        final JSONObject sku = line.getJSONObject("sku");
        final JSONObject item = new JSONObject(true);
        item.put("goods_id", goods.getIntValue("id"));
        item.put("sku_id", sku.getIntValue("id"));
        item.put("goods_thumb", goods.getString("thumb"));
        item.put("goods_title", goods.getString("title"));
        item.put("properties_name", sku.getString("spec"));
        item.put("shop_price", line.getDoubleValue("price"));
        item.put("nums", line.getIntValue("nums"));
        item.put("need_integral", line.getIntValue("need_integral"));
        return item;
    }

    private static double goodsFee(List<JSONObject> lines) {
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject line : lines) {
            total = total.add(new BigDecimal(Double.toString(line.getDoubleValue("price")))
                    .multiply(BigDecimal.valueOf(line.getIntValue("nums"))));
        }
        return total.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static JSONObject rules(ShopState state) {
        return state.object("order_rules");
    }

    private static double freight(ShopState state, double goodsFee) {
        return goodsFee >= rules(state).getDoubleValue("free_freight_over") ? 0.0 : rules(state).getDoubleValue("freight_fee");
    }

    static double money(double value) {
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static List<JSONObject> usableCoupons(ShopState state, JSONObject user, double goodsFee) {
        final String today = LocalDateTime.now().format(TIME);
        final List<JSONObject> usable = new ArrayList<>();
        for (Object item : state.array("coupons")) {
            final JSONObject coupon = (JSONObject) item;
            if (coupon.getLongValue("user_id") == user.getLongValue("id") && coupon.getIntValue("status") == 0
                    && goodsFee >= coupon.getDoubleValue("max")
                    && coupon.getString("start_time").compareTo(today) <= 0
                    && coupon.getString("end_time").compareTo(today) >= 0) {
                usable.add(coupon);
            }
        }
        return usable;
    }

    private static JSONObject couponOf(JSONObject coupon) {
        final JSONObject out = new JSONObject(true);
        out.put("id", coupon.getIntValue("id"));
        out.put("title", coupon.getString("title"));
        out.put("money", coupon.getDoubleValue("money"));
        out.put("max", coupon.getDoubleValue("max"));
        out.put("start_time", coupon.getString("start_time"));
        out.put("end_time", coupon.getString("end_time"));
        return out;
    }

    private static JSONObject submit(ShopState state, ApiServer.Request request) throws ApiServer.ApiError {
        final JSONObject user = request.user();
        final boolean points = request.integer("order_type", 0) == 4;
        final List<JSONObject> lines = lines(state, user, request.params);
        final int addressId = request.integer("address_ids", 0);
        if (addressId <= 0) {
            throw new ApiServer.ApiError(1, "请选择收货地址");
        }
        final JSONObject address = address(state, user, addressId);
        for (JSONObject line : lines) {
            checkStock(line.getJSONObject("sku"), line.getIntValue("nums"));
        }
        final double goodsFee = goodsFee(lines);
        final double freight = points ? 0 : freight(state, goodsFee);
        double couponFee = 0;
        JSONObject coupon = null;
        final int couponId = request.integer("coupon_id", 0);
        if (couponId > 0 && !points) {
            for (JSONObject usable : usableCoupons(state, user, goodsFee)) {
                if (usable.getIntValue("id") == couponId) {
                    coupon = usable;
                }
            }
            if (coupon == null) {
                throw new ApiServer.ApiError(1, "优惠券不可用");
            }
            couponFee = coupon.getDoubleValue("money");
        }
        final String insurance = request.string("buy_insurance");
        final boolean buyInsurance = !points && ("true".equals(insurance) || "1".equals(insurance));
        final double insuranceFee = buyInsurance ? rules(state).getDoubleValue("insurance_fee") : 0;
        int payIntegral = 0;
        for (JSONObject line : lines) {
            payIntegral += line.getIntValue("need_integral") * line.getIntValue("nums");
        }
        final JSONObject wallet = wallet(state, user);
        if (points && wallet.getIntValue("integral") < payIntegral) {
            throw new ApiServer.ApiError(1, "积分不足");
        }

        // the order is made: stock is taken, the coupon used, the cart rows leave the cart
        final JSONArray extend = new JSONArray();
        int count = 0;
        for (JSONObject line : lines) {
            final JSONObject sku = line.getJSONObject("sku");
            sku.put("stock", sku.getIntValue("stock") - line.getIntValue("nums"));
            final JSONObject goods = line.getJSONObject("goods");
            goods.put("stock", Math.max(0, goods.getIntValue("stock") - line.getIntValue("nums")));
            final JSONObject item = new JSONObject(true);
            item.put("id", extend.size() + 1);
            item.put("goods_id", goods.getIntValue("id"));
            item.put("sku_id", sku.getIntValue("id"));
            item.put("goods_thumb", goods.getString("thumb"));
            item.put("goods_name", goods.getString("title"));
            item.put("sku_properties_name", sku.getString("spec"));
            item.put("shop_price", line.getDoubleValue("price"));
            item.put("nums", line.getIntValue("nums"));
            item.put("need_integral", line.getIntValue("need_integral"));
            extend.add(item);
            count += line.getIntValue("nums");
            if (line.getIntValue("cart_id") > 0) {
                final int cartId = line.getIntValue("cart_id");
                cart(state, user).removeIf(row -> ((JSONObject) row).getIntValue("id") == cartId);
            }
        }
        if (coupon != null) {
            coupon.put("status", 1);
        }
        final LocalDateTime now = LocalDateTime.now();
        final JSONObject order = new JSONObject(true);
        final long id = state.nextId("orders");
        order.put("id", id);
        order.put("order_sn", now.format(DAY) + String.format("%06d", id));
        order.put("user_id", user.getLongValue("id"));
        order.put("type", points ? 4 : 1);
        order.put("orderExtend", extend);
        order.put("nums", count);
        order.put("goods_fee", goodsFee);
        order.put("freight_fee", freight);
        order.put("insurance_fee", insuranceFee);
        order.put("buy_insurance", buyInsurance);
        order.put("coupon_id", coupon == null ? 0 : couponId);
        order.put("coupon_fee", couponFee);
        order.put("discount_fee", 0.0);
        order.put("diff_fee", 0.0);
        order.put("total_fee", money(goodsFee + freight + insuranceFee));
        order.put("actual_fee", points ? 0.0 : money(Math.max(0, goodsFee + freight + insuranceFee - couponFee)));
        order.put("pay_integral", points ? payIntegral : 0);
        order.put("buyer_message", stringOr(request.string("buyer_message")));
        order.put("address_id", addressId);
        order.put("receiver_name", address.getString("name"));
        order.put("receiver_mobile", address.getString("phone"));
        order.put("receiver_address", fullAddress(address));
        order.put("created_at", now.format(TIME));
        order.put("created_ts", System.currentTimeMillis() / 1000);
        order.put("pay_time", "");
        order.put("send_time", "");
        order.put("take_time", "");
        order.put("express_code", "");
        order.put("express_name", "");
        order.put("logistics_sn", "");
        order.put("gift_code", "");
        if (points) {
            // a points redemption is paid with the points at once
            wallet.put("integral", wallet.getIntValue("integral") - payIntegral);
            setStatus(order, 2);
            order.put("pay_type", "积分兑换");
            order.put("pay_time", now.format(TIME));
        } else {
            setStatus(order, 1);
            order.put("pay_type", "");
        }
        state.array("orders").add(order);
        final JSONObject data = new JSONObject(true);
        data.put("order_id", id);
        data.put("order_sn", order.getString("order_sn"));
        data.put("group_sn", "");
        return data;
    }

    static void setStatus(JSONObject order, int status) {
        final String[] names = {"", "待付款", "待发货", "待收货", "已完成", "已取消"};
        order.put("status", status);
        order.put("status_name", status > 0 && status < names.length ? names[status] : "");
    }

    static JSONObject order(ShopState state, JSONObject user, int orderId) throws ApiServer.ApiError {
        final JSONObject order = state.find("orders", "id", orderId);
        if (order == null || order.getLongValue("user_id") != user.getLongValue("id")) {
            throw new ApiServer.ApiError(1, "订单不存在");
        }
        return order;
    }

    private static JSONObject detailOf(JSONObject order) {
        final JSONObject data = new JSONObject(true);
        data.putAll(order);
        data.remove("created_ts");
        data.remove("pending_payment");
        data.remove("tracks");
        return data;
    }

    // ---------------------------------------------------------------- payment

    private static JSONObject payType(int id, String label, String message) {
        final JSONObject type = new JSONObject(true);
        type.put("id", id);
        type.put("label", label);
        type.put("enable", 1);
        type.put("message", message);
        return type;
    }

    static JSONObject wallet(ShopState state, JSONObject user) {
        final JSONObject wallets = state.object("wallets");
        final String key = user.getString("id");
        if (!wallets.containsKey(key)) {
            final JSONObject wallet = new JSONObject(true);
            wallet.put("balance", 0.0);
            wallet.put("integral", 0);
            wallet.put("pay_password", "");
            wallets.put(key, wallet);
        }
        return wallets.getJSONObject(key);
    }

    /** Whether the payment stand-in completes payments: only a test sets it to "paid". */
    private static boolean paymentAnswersPaid(ShopState state) {
        return "paid".equals(state.object("payment").getString("answer"));
    }

    private static Object pay(ShopState state, ApiServer.Request request) throws ApiServer.ApiError {
        final JSONObject user = request.user();
        final String orderSn = request.require("order_sn");
        JSONObject order = null;
        for (Object item : state.array("orders")) {
            final JSONObject candidate = (JSONObject) item;
            if (orderSn.equals(candidate.getString("order_sn")) && candidate.getLongValue("user_id") == user.getLongValue("id")) {
                order = candidate;
            }
        }
        if (order == null) {
            throw new ApiServer.ApiError(1, "订单不存在");
        }
        if (order.getIntValue("status") != 1) {
            throw new ApiServer.ApiError(1, order.getIntValue("status") == 5 ? "订单已取消" : "订单已支付");
        }
        final long left = order.getLongValue("created_ts") + rules(state).getIntValue("pay_minutes") * 60L - System.currentTimeMillis() / 1000;
        if (left <= 0) {
            throw new ApiServer.ApiError(1, "订单已超时");
        }
        final int payType = request.integer("pay_type", 1);
        final boolean useWallet = request.integer("use_wallet", 0) == 1;
        final JSONObject wallet = wallet(state, user);
        final double fee = order.getDoubleValue("actual_fee");
        final double balance = wallet.getDoubleValue("balance");
        if (payType == 1) {
            final String password = wallet.getString("pay_password");
            if (blank(password)) {
                throw new ApiServer.ApiError(1, "请先设置支付密码");
            }
            if (!password.equals(request.string("pwd"))) {
                throw new ApiServer.ApiError(WRONG_PAY_PASSWORD, "支付密码错误");
            }
            if (balance < fee) {
                throw new ApiServer.ApiError(1, "余额不足");
            }
            if (!paymentAnswersPaid(state)) {
                throw new ApiServer.ApiError(NOT_PAID, "支付未完成，订单未支付");
            }
            wallet.put("balance", money(balance - fee));
            paid(state, order, "余额支付");
            final JSONObject data = new JSONObject(true);
            data.put("order_id", order.getIntValue("id"));
            return data;
        }
        if (payType != 2 && payType != 3) {
            throw new ApiServer.ApiError(1, "不支持的支付方式");
        }
        final double walletPart = useWallet ? Math.min(balance, fee) : 0;
        final double rest = money(fee - walletPart);
        final String tradeNo = order.getString("order_sn") + "-" + (System.currentTimeMillis() % 100000);
        final JSONObject pending = new JSONObject(true);
        pending.put("pay_type", payType);
        pending.put("out_trade_no", tradeNo);
        pending.put("wallet_part", walletPart);
        pending.put("amount", rest);
        order.put("pending_payment", pending);
        if (paymentAnswersPaid(state)) {
            // the provider's payment notice, as the payment stand-in answers it
            wallet.put("balance", money(balance - walletPart));
            paid(state, order, payType == 2 ? "支付宝支付" : "微信支付");
        }
        final String now = LocalDateTime.now().format(TIME);
        final JSONObject data = new JSONObject(true);
        if (payType == 2) {
            final JSONObject biz = new JSONObject(true);
            biz.put("out_trade_no", tradeNo);
            biz.put("total_amount", rest);
            biz.put("subject", "订单" + order.getString("order_sn"));
            // Unlike an Alipay app payment order string, which carries the merchant's app_id and
            // an RSA2 sign over these fields, app_id, notify_url and sign are empty strings here.
            // The fields and the requestUrl only match that string in shape.
            data.put("app_id", "");
            data.put("biz_content", biz.toJSONString());
            data.put("biz_content_obj", biz);
            data.put("charset", "utf-8");
            data.put("format", "JSON");
            data.put("method", "alipay.trade.app.pay");
            data.put("notify_url", "");
            data.put("sign_type", "RSA2");
            data.put("timestamp", now);
            data.put("version", "1.0");
            data.put("sign", "");
            data.put("requestUrl", "app_id=&biz_content=" + URLEncoder.encode(biz.toJSONString(), StandardCharsets.UTF_8)
                    + "&charset=utf-8&format=JSON&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                    + URLEncoder.encode(now, StandardCharsets.UTF_8) + "&version=1.0");
        } else {
            // In WeChat Pay the prepayid is issued by WeChat's unified order, and sign is computed
            // with the merchant key. Here prepayid is built locally from the trade number with its
            // dashes dropped, and appid, partnerid and sign are empty strings.
            data.put("appid", "");
            data.put("partnerid", "");
            data.put("prepayid", "wx" + tradeNo.replace("-", ""));
            data.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.put("package", "Sign=WXPay");
            data.put("sign", "");
        }
        return data;
    }

    /** Marks the order paid and gives what a paid order gives (order_rules.gifts). */
    private static void paid(ShopState state, JSONObject order, String payType) {
        final LocalDateTime now = LocalDateTime.now();
        setStatus(order, 2);
        order.put("pay_type", payType);
        order.put("pay_time", now.format(TIME));
        order.remove("pending_payment");
        final JSONObject gifts = rules(state).getJSONObject("gifts");
        if (gifts == null) {
            return;
        }
        final double fee = order.getDoubleValue("actual_fee");
        final JSONObject giftCoupon = gifts.getJSONObject("coupon");
        if (giftCoupon != null && fee >= gifts.getDoubleValue("coupon_min_fee")) {
            MineRoutes.giveCoupon(state, state.find("users", "id", order.getLongValue("user_id")), giftCoupon)
                    .put("order_id", order.getIntValue("id"));
        }
        if (fee >= gifts.getDoubleValue("invite_code_min_fee") && gifts.getDoubleValue("invite_code_min_fee") > 0) {
            final String code = "YQ" + order.getString("order_sn").substring(8);
            order.put("gift_code", code);
            final JSONObject invite = new JSONObject(true);
            invite.put("id", state.nextId("invite_codes"));
            invite.put("user_id", order.getLongValue("user_id"));
            invite.put("code", code);
            invite.put("order_id", order.getIntValue("id"));
            invite.put("status", 0);
            invite.put("created_at", now.format(TIME));
            state.array("invite_codes").add(invite);
        }
    }

    // ---------------------------------------------------------------- address helpers

    static JSONArray addressesOf(ShopState state, JSONObject user) {
        final JSONArray mine = new JSONArray();
        for (Object item : state.array("addresses")) {
            final JSONObject address = (JSONObject) item;
            if (address.getLongValue("user_id") == user.getLongValue("id")) {
                mine.add(addressOf(address));
            }
        }
        // the default first, then the newest
        mine.sort((a, b) -> {
            final int byDefault = ((JSONObject) b).getIntValue("is_default") - ((JSONObject) a).getIntValue("is_default");
            return byDefault != 0 ? byDefault : ((JSONObject) b).getIntValue("id") - ((JSONObject) a).getIntValue("id");
        });
        return mine;
    }

    private static JSONObject addressOf(JSONObject address) {
        final JSONObject out = new JSONObject(true);
        out.putAll(address);
        out.remove("user_id");
        out.put("full_address", fullAddress(address));
        return out;
    }

    private static String fullAddress(JSONObject address) {
        return stringOr(address.getString("province")) + stringOr(address.getString("city"))
                + stringOr(address.getString("district")) + stringOr(address.getString("street"))
                + stringOr(address.getString("address"));
    }

    private static JSONObject address(ShopState state, JSONObject user, int id) throws ApiServer.ApiError {
        final JSONObject address = state.find("addresses", "id", id);
        if (address == null || address.getLongValue("user_id") != user.getLongValue("id")) {
            throw new ApiServer.ApiError(1, "收货地址不存在");
        }
        return address;
    }

    private static void setDefault(ShopState state, JSONObject user, JSONObject chosen) {
        for (Object item : state.array("addresses")) {
            final JSONObject address = (JSONObject) item;
            if (address.getLongValue("user_id") == user.getLongValue("id")) {
                address.put("is_default", address == chosen ? 1 : 0);
            }
        }
    }

    private static List<JSONObject> areasUnder(ShopState state, int parent) {
        final List<JSONObject> children = new ArrayList<>();
        for (Object item : state.array("areas")) {
            if (((JSONObject) item).getIntValue("parent_id") == parent) {
                children.add((JSONObject) item);
            }
        }
        return children;
    }

    /**
     * Reads a pasted address: a mobile number, the province, city and county found in the text (by
     * the area names, with or without their 省/市/区/县 ending), the rest after them as the detail
     * and what is left over as the name.
     */
    private static JSONObject parseAddress(ShopState state, String text) throws ApiServer.ApiError {
        String rest = text.replaceAll("[,，;；\\s]+", " ").trim();
        final JSONObject data = new JSONObject(true);
        final Matcher phone = PHONE.matcher(rest);
        String phoneText = "";
        if (phone.find()) {
            phoneText = phone.group();
            rest = (rest.substring(0, phone.start()) + " " + rest.substring(phone.end())).trim();
        }
        final String[] keys = {"province", "city", "county"};
        // the area tree ("areas", core.json) may start with the country
        int parent = 0;
        final List<JSONObject> roots = areasUnder(state, 0);
        if (roots.size() == 1 && !areasUnder(state, roots.get(0).getIntValue("id")).isEmpty()) {
            parent = roots.get(0).getIntValue("id");
        }
        int end = -1;
        int start = -1;
        for (String key : keys) {
            JSONObject found = null;
            int at = -1;
            int length = 0;
            for (JSONObject area : areasUnder(state, parent)) {
                final String name = area.getString("name");
                final String shortName = name.length() > 2 ? name.replaceAll("(省|市|区|县)$", "") : name;
                final int full = rest.indexOf(name, Math.max(0, end));
                final int brief = rest.indexOf(shortName, Math.max(0, end));
                if (full >= 0) {
                    found = area;
                    at = full;
                    length = name.length();
                    break;
                } else if (brief >= 0) {
                    found = area;
                    at = brief;
                    length = shortName.length();
                    break;
                }
            }
            if (found == null) {
                // a municipality names its city once: 北京市朝阳区
                final List<JSONObject> only = areasUnder(state, parent);
                if ("city".equals(key) && only.size() == 1) {
                    found = only.get(0);
                    at = end;
                    length = 0;
                } else {
                    break;
                }
            }
            data.put(key, found.getString("name"));
            data.put(key + "_code", String.valueOf(found.getIntValue("id")));
            if (start < 0) {
                start = at;
            }
            end = at + length;
            parent = found.getIntValue("id");
        }
        if (!data.containsKey("province")) {
            throw new ApiServer.ApiError(1, "未能识别地址");
        }
        String detail = rest.substring(end).trim();
        String name = rest.substring(0, start).trim();
        if (name.isEmpty() && detail.contains(" ")) {
            // the name may follow the address
            name = detail.substring(detail.lastIndexOf(' ') + 1);
            detail = detail.substring(0, detail.lastIndexOf(' ')).trim();
        }
        data.put("real_name", name);
        data.put("phone", phoneText);
        data.put("address", detail);
        data.put("full_address", stringOr(data.getString("province")) + stringOr(data.getString("city"))
                + stringOr(data.getString("county")) + detail);
        return data;
    }

    private static String extension(String name) {
        final int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty() || "null".equals(text);
    }

    static String stringOr(String text) {
        return text == null ? "" : text;
    }
}
