/*
 * Part of the shop API stand-in (see ApiServer): the paths of the app's home screens, on the
 * state seeded from stub/home.json (goods come from the shared catalogue, "goods"):
 *   "home_banners"        [{id, image, main_color, type, param, name}]: the top banners
 *   "home_menus"          [{id, icon, name, type, param}]: the menu grid
 *   "home_coupon"         {thumb, title, money, max}: the coupon the home page offers; offered to
 *                         a signed-in user until a coupon of that title is in "coupons" (cart.json)
 *   "home_share_imgs"     [url]: the store posters
 *   "home_special_config" {plate_type, plate_index, content[{type, param, image, way, name}]}
 *   "home_labels"         [{id, label, goods[goodsId]}]: the labels shown on goods cards
 *   "home_coupon_convert_goods" [goodsId]: goods that can be had with a coupon exchange
 *   "home_feeds"          {page_size, like[goodsId]}: the first feed lists the goods in that order;
 *                         the second feed lists every goods by sales (sale_num), best first
 *   "seckill_sessions"    [{id, name, featured} | {id, name, start "HH:mm", end "HH:mm"}]
 *   "seckill_goods"       [{id, session_id, goods_id, price, stock, sold}]
 *   "seckill_subscribes"  {userId: [seckill goods id]}: the reminders users set
 *   "seckill_clock"       "HH:mm", when set: the time of day the sessions are judged by (a test
 *                         sets it); otherwise the machine's clock
 * Targets (type, param) are the ones NavigationUtil opens: goods, category, search, sign, url,
 * page. The paths the home page reads before sign-in answer a guest too.
 */
package com.tormevel.yrg.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

final class HomeRoutes {

    static void register(ApiServer api) {
        final ShopState state = api.state;

        // the header of the home page: banners, menu, unread messages, coupon offer, posters
        api.on("v1/index/home-top", request -> {
            final JSONObject user = state.userByToken(request.token);
            final JSONObject data = new JSONObject(true);
            data.put("banners", state.array("home_banners"));
            data.put("recommendList", state.array("home_menus"));
            data.put("msg_num", unreadMessages(state, user));
            final JSONObject coupon = new JSONObject(true);
            coupon.put("thumb", couponOffered(state, user) ? state.object("home_coupon").getString("thumb") : "");
            data.put("coupon", coupon);
            data.put("share_imgs", state.array("home_share_imgs"));
            return data;
        });
        // names of the latest buyers (paid orders), masked, for the "xx于N秒前购买了一件商品" popups
        api.on("v1/index/home-bottom", request -> {
            final JSONArray names = new JSONArray();
            final JSONArray orders = state.array("orders");
            for (int i = orders.size() - 1; i >= 0 && names.size() < 20; i--) {
                final JSONObject order = orders.getJSONObject(i);
                if (order.getIntValue("status") < 2 || order.getIntValue("status") > 4) {
                    continue;
                }
                final JSONObject buyer = state.find("users", "id", order.get("user_id"));
                if (buyer != null) {
                    names.add(mask(buyer.getString("username")));
                }
            }
            final JSONObject data = new JSONObject(true);
            data.put("names", names);
            return data;
        });
        api.on("v1/index/special-active-config", request -> state.object("home_special_config"));
        api.on("v1/index/seckill-listnew", request -> seckillSessions(state, state.userByToken(request.token)));
        // the first feed, paged
        api.on("v1/index/home-like", request -> {
            final List<JSONObject> goods = new ArrayList<>();
            final JSONArray order = state.object("home_feeds").getJSONArray("like");
            for (int i = 0; order != null && i < order.size(); i++) {
                final JSONObject one = state.find("goods", "id", order.get(i));
                if (one != null) {
                    goods.add(one);
                }
            }
            return feedPage(state, goods, request.integer("page", 1));
        });
        // the second feed: every goods by sales, best first, paged
        api.on("v1/index/home-down", request -> {
            final List<JSONObject> goods = new ArrayList<>();
            final JSONArray all = state.array("goods");
            for (int i = 0; i < all.size(); i++) {
                goods.add(all.getJSONObject(i));
            }
            goods.sort((a, b) -> a.getIntValue("sale_num") != b.getIntValue("sale_num")
                    ? Integer.compare(b.getIntValue("sale_num"), a.getIntValue("sale_num"))
                    : Integer.compare(a.getIntValue("id"), b.getIntValue("id")));
            return feedPage(state, goods, request.integer("page", 1));
        });
        // a reminder for a seckill goods whose session has not started
        api.on("v1/sec-kill/addpresalesubscribe", request -> {
            final JSONObject user = request.user();
            final JSONObject row = state.find("seckill_goods", "id", request.require("id"));
            if (row == null) {
                throw new ApiServer.ApiError(1, "秒杀商品不存在");
            }
            final JSONArray mine = subscribes(state, user.getString("id"));
            if (!mine.contains(row.getIntValue("id"))) {
                mine.add(row.getIntValue("id"));
            }
            return null;
        });

        // ---------------------------------------------------------------- member
        // the header name and avatar; a guest gets empty ones
        api.on("v1/member/member-profile", request -> {
            final JSONObject user = state.userByToken(request.token);
            final JSONObject data = new JSONObject(true);
            data.put("avatar", user == null ? "" : user.getString("avatar"));
            data.put("nickname", user == null ? "" : user.getString("username"));
            return data;
        });
        api.on("v1/member/msg-num", request -> unreadMessages(state, state.userByToken(request.token)));
    }

    /** The user's unread messages ("messages" rows of theirs with is_read 0); 0 for a guest. */
    static int unreadMessages(ShopState state, JSONObject user) {
        if (user == null) {
            return 0;
        }
        int num = 0;
        final JSONArray messages = state.array("messages");
        for (int i = 0; i < messages.size(); i++) {
            final JSONObject message = messages.getJSONObject(i);
            if (user.getString("id").equals(message.getString("user_id")) && message.getIntValue("is_read") == 0) {
                num++;
            }
        }
        return num;
    }

    /** A guest is offered the home coupon; a user until they hold a coupon of its title. */
    private static boolean couponOffered(ShopState state, JSONObject user) {
        final JSONObject offer = state.object("home_coupon");
        if (offer.getString("thumb") == null) {
            return false;
        }
        if (user == null) {
            return true;
        }
        final JSONArray coupons = state.array("coupons");
        for (int i = 0; i < coupons.size(); i++) {
            final JSONObject coupon = coupons.getJSONObject(i);
            if (user.getString("id").equals(coupon.getString("user_id"))
                    && String.valueOf(offer.getString("title")).equals(coupon.getString("title"))) {
                return false;
            }
        }
        return true;
    }

    /** One page of a feed: {likeList: [card]}, empty past the last page. */
    private static JSONObject feedPage(ShopState state, List<JSONObject> goods, int page) {
        final int size = Math.max(1, state.object("home_feeds").getIntValue("page_size"));
        final JSONArray list = new JSONArray();
        for (int i = Math.max(0, page - 1) * size; i < goods.size() && list.size() < size; i++) {
            list.add(card(state, goods.get(i)));
        }
        final JSONObject data = new JSONObject(true);
        data.put("likeList", list);
        data.put("page", page);
        return data;
    }

    /** A goods as the home cards read it. */
    private static JSONObject card(ShopState state, JSONObject goods) {
        final JSONObject card = new JSONObject(true);
        final int id = goods.getIntValue("id");
        card.put("id", id);
        card.put("title", goods.getString("title"));
        card.put("subtitle", goods.getString("subtitle"));
        card.put("thumb", goods.getString("thumb"));
        card.put("long_thumb", "");
        card.put("shop_price", goods.getDoubleValue("shop_price"));
        card.put("market_price", goods.getDoubleValue("market_price"));
        card.put("store_price", goods.getDoubleValue("store_price"));
        card.put("partner_price", goods.getDoubleValue("partner_price"));
        card.put("commission", goods.getDoubleValue("commission"));
        card.put("show_stock_num", String.valueOf(goods.getIntValue("stock")));
        card.put("show_sale_num", goods.getIntValue("sale_num"));
        card.put("is_coupon_convert", state.array("home_coupon_convert_goods").contains(id) ? 1 : 0);
        card.put("lable_list", labels(state, id));
        return card;
    }

    private static JSONArray labels(ShopState state, int goodsId) {
        final JSONArray labels = new JSONArray();
        final JSONArray all = state.array("home_labels");
        for (int i = 0; i < all.size(); i++) {
            final JSONObject label = all.getJSONObject(i);
            final JSONArray goods = label.getJSONArray("goods");
            if (goods != null && goods.contains(goodsId)) {
                final JSONObject one = new JSONObject(true);
                one.put("id", label.getIntValue("id"));
                one.put("label", label.getString("label"));
                labels.add(one);
            }
        }
        return labels;
    }

    /**
     * The seckill sessions of the day: each with its state (process 0 featured, 1 running, 2 not
     * started; a session already over today waits for tomorrow's), the seconds left until it
     * ends or starts ("time"), is_checked on the running one (the featured one when none runs)
     * and its goods.
     */
    static JSONArray seckillSessions(ShopState state, JSONObject user) {
        final String clock = state.data.getString("seckill_clock");
        final LocalTime now = clock == null ? LocalTime.now() : LocalTime.parse(clock);
        final int nowSecond = now.toSecondOfDay();
        final JSONArray sessions = state.array("seckill_sessions");
        final JSONArray result = new JSONArray();
        int checked = -1;
        for (int i = 0; i < sessions.size(); i++) {
            final JSONObject session = sessions.getJSONObject(i);
            final JSONObject one = new JSONObject(true);
            one.put("id", session.getIntValue("id"));
            one.put("name", session.getString("name"));
            int process = 0;
            long time = 0;
            if (!session.getBooleanValue("featured")) {
                final int start = secondOfDay(session.getString("start"));
                final int end = secondOfDay(session.getString("end"));
                if (nowSecond >= start && nowSecond < end) {
                    process = 1;
                    time = end - nowSecond;
                    checked = i;
                } else {
                    process = 2;
                    time = nowSecond < start ? start - nowSecond : 24 * 3600 - nowSecond + start;
                }
            }
            one.put("process", process);
            one.put("time", time);
            one.put("is_checked", 0);
            one.put("goodsData", seckillGoods(state, user, session.getIntValue("id"), process));
            result.add(one);
        }
        if (checked < 0) {
            for (int i = 0; i < sessions.size(); i++) {
                if (sessions.getJSONObject(i).getBooleanValue("featured")) {
                    checked = i;
                    break;
                }
            }
        }
        if (checked >= 0) {
            result.getJSONObject(checked).put("is_checked", 1);
        }
        return result;
    }

    private static JSONArray seckillGoods(ShopState state, JSONObject user, int sessionId, int process) {
        final JSONArray mine = user == null ? new JSONArray() : subscribes(state, user.getString("id"));
        final JSONArray rows = state.array("seckill_goods");
        final JSONArray list = new JSONArray();
        for (int i = 0; i < rows.size(); i++) {
            final JSONObject row = rows.getJSONObject(i);
            final JSONObject goods = state.find("goods", "id", row.get("goods_id"));
            if (row.getIntValue("session_id") != sessionId || goods == null) {
                continue;
            }
            final JSONObject card = card(state, goods);
            final int stock = row.getIntValue("stock");
            final int sold = row.getIntValue("sold");
            final int left = Math.max(0, stock - sold);
            card.put("seckill_id", row.getIntValue("id"));
            card.put("shop_price", row.getDoubleValue("price"));
            card.put("show_stock_num", String.valueOf(left));
            card.put("show_sale_num", sold);
            card.put("percent", stock == 0 ? 100 : sold * 100 / stock);
            card.put("diffFee", goods.getDoubleValue("commission"));
            card.put("is_set_subscribe", mine.contains(row.getIntValue("id")) ? 1 : 0);
            card.put("goods_sale_type", process == 2 ? 3 : 1);
            list.add(card);
        }
        return list;
    }

    private static JSONArray subscribes(ShopState state, String userId) {
        return state.array("seckill_subscribes", userId);
    }

    private static int secondOfDay(String time) {
        if ("24:00".equals(time)) {
            return 24 * 3600;
        }
        return LocalTime.parse(time).toSecondOfDay();
    }

    /** "小优" becomes "小*", "王小明" becomes "王*明". */
    private static String mask(String name) {
        if (name == null || name.isEmpty()) {
            return "用户";
        }
        if (name.length() <= 2) {
            return name.charAt(0) + "*";
        }
        return name.charAt(0) + "*" + name.charAt(name.length() - 1);
    }
}
