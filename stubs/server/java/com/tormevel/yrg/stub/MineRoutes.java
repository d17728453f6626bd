/*
 * Part of the shop API stand-in (see ApiServer): the paths of the app's mine screens, on the
 * state seeded from stub/mine.json. Two helpers write here: the part above the line
 * "---- mine2 ----" (personal centre, check-in, points mall, orders, after-sale) and the part
 * below it (settings, profile, balance, team, points history, footprints, comments).
 *
 * The upper part keeps, besides what cart.json holds ("orders", "coupons", "wallets" with each
 * user's balance and points, changed here through CartRoutes' helpers):
 *   "share_posters"    the poster pictures the personal centre shares
 *   "sign_rule"        points a check-in gives; every coupon_every-th day in a row a coupon instead
 *   "sign_records"     {userId: [{date yyyy-MM-dd, award_type 1 points / 2 coupon, integral, coupon_id}]}
 *   "integral_records" [{id, user_id, type (label), text, integral (+/-), date, order_sn}]
 *   "integral_mall"    the goods ids of the points mall (their points price is the goods' integral)
 *   "integral_coupons" coupons to exchange for points [{id, name, info, money, max, integral, days, stock}]
 *   "order_reasons"    {type: [{id, name}]}: 1 cancelling an order, 2 asking for after-sale
 *   "sales"            after-sale records [{id, user_id, order_id, type, status, goods[], record[], ...}]
 *   "return_address"   where returned goods go
 * Order statuses as the order list sends them: 1 待付款, 2 待发货, 3 待收货, 5 已完成, 7 已取消
 * (stored as cart.json stores them: 4 已完成, 5 已取消).
 * After-sale types: 0 仅退款, 1 退货退款, 2 换货. Statuses: 1 待审核, 3 已拒绝, 4 已取消,
 * 10 已审核, 13 寄回中, 11 已寄回, 20 退款中, 12 已完成. The shop's side of a record (review,
 * receiving the goods, paying back) is done by advanceSales / refuseSales, as the back office would.
 */
package com.tormevel.yrg.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MineRoutes {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final int PAGE_SIZE = 10;

    static void register(ApiServer api) {
        registerCentre(api);
        registerMine2(api);
    }

    static void registerCentre(ApiServer api) {
        final ShopState state = api.state;

        // ---------------------------------------------------------------- personal centre
        api.on("v1/member/member-info", request -> {
            final JSONObject user = request.user();
            final JSONObject wallet = CartRoutes.wallet(state, user);
            final JSONObject member = new JSONObject(true);
            member.put("id", user.getLongValue("id"));
            member.put("username", user.getString("username"));
            member.put("high_name", user.getString("high_name"));
            member.put("type", user.getIntValue("type"));
            member.put("typeName", user.getString("typeName"));
            member.put("default_store_name", "店主");
            member.put("default_general_name", "普通会员");
            member.put("integral", wallet.getIntValue("integral"));
            member.put("code", user.getString("code"));
            member.put("balance", money(wallet.getDoubleValue("balance")));
            member.put("wallet", money(withdrawn(state, user)));
            member.put("phone", user.getString("phone"));
            member.put("generalize_id", user.getIntValue("generalize_id"));
            final JSONObject profile = new JSONObject(true);
            profile.put("avatar", user.getString("avatar"));
            profile.put("bgimg", user.getString("bgimg"));
            final JSONObject recruit = new JSONObject(true);
            final JSONArray posters = state.array("share_posters");
            recruit.put("img", posters.isEmpty() ? "" : posters.getString(0));
            final JSONObject data = new JSONObject(true);
            data.put("member", member);
            data.put("memberProfile", profile);
            data.put("recruit", recruit);
            return data;
        });
        // the centre's numbers: order counts as its order row shows them, unread messages,
        // coupons, balance (also as "wallet", the balance page's), profit not yet settled, the
        // poster pictures
        api.on("v1/member/member-stat", request -> {
            final JSONObject user = request.user();
            final JSONObject orderData = new JSONObject(true);
            orderData.put("wait_pay_num", ordersIn(state, user, 1));
            orderData.put("wait_rec_num", ordersIn(state, user, 2));
            orderData.put("wait_eva_num", ordersIn(state, user, 3));
            orderData.put("wait_sales_num", activeSales(state, user));
            final JSONObject coupon = new JSONObject(true);
            coupon.put("count", unusedCoupons(state, user));
            final JSONObject data = new JSONObject(true);
            data.put("msg_num", HomeRoutes.unreadMessages(state, user));
            data.put("coupon", coupon);
            data.put("order_data", orderData);
            data.put("storeData", new JSONObject(true));
            data.put("profitData", new JSONObject(true));
            data.put("waitProfit", money(waitProfit(state, user)));
            data.put("balance", money(CartRoutes.wallet(state, user).getDoubleValue("balance")));
            data.put("wallet", money(CartRoutes.wallet(state, user).getDoubleValue("balance")));
            data.put("share_imgs", state.array("share_posters"));
            return data;
        });
        // v1/member/msg-num and v1/member/member-profile, which the centre also reads, are served
        // by HomeRoutes (they answer a guest too)

        // ---------------------------------------------------------------- check-in
        api.on("v1/user-sign/is-sign", request -> signRecordOf(state, request.user(), LocalDate.now()) != null);
        // today's check-in, once a day: points, or a coupon on every coupon_every-th day in a row
        api.on("v1/user-sign/sign", request -> {
            final JSONObject user = request.user();
            final LocalDate today = LocalDate.now();
            if (signRecordOf(state, user, today) != null) {
                throw new ApiServer.ApiError(1, "今天已经签到过了");
            }
            final JSONObject rule = state.object("sign_rule");
            final int streak = streak(state, user, today.minusDays(1)) + 1;
            final int every = rule.getIntValue("coupon_every");
            final JSONObject record = new JSONObject(true);
            record.put("date", today.format(DAY));
            final JSONObject data = new JSONObject(true);
            if (every > 0 && streak % every == 0 && rule.getJSONObject("coupon") != null) {
                final JSONObject coupon = giveCoupon(state, user, rule.getJSONObject("coupon"));
                record.put("award_type", 2);
                record.put("integral", 0);
                record.put("coupon_id", coupon.getIntValue("id"));
                data.put("award_type", "2");
                data.put("integral_award", "0");
                data.put("coupon_award", coupon.getString("title"));
            } else {
                final int points = rule.getIntValue("integral");
                record.put("award_type", points > 0 ? 1 : 0);
                record.put("integral", points);
                record.put("coupon_id", 0);
                if (points > 0) {
                    addPoints(state, user, points, "签到奖励", "连续签到" + streak + "天，获得" + points + "积分", "");
                }
                data.put("award_type", points > 0 ? "1" : "0");
                data.put("integral_award", String.valueOf(points));
                data.put("coupon_award", "");
            }
            signRecords(state, user).add(record);
            return data;
        });
        // date "yyyy-MM": one state per day of that month (0 not signed, 1 signed, 2 signed with a
        // red package), the days signed in a row up to today, the points the user has
        api.on("v1/user-sign/get-sign", request -> {
            final JSONObject user = request.user();
            final String month = request.string("date");
            final LocalDate first = month == null || month.isEmpty() ? LocalDate.now().withDayOfMonth(1)
                    : LocalDate.parse(month + "-01", DAY);
            final JSONArray days = new JSONArray();
            for (int day = 1; day <= first.lengthOfMonth(); day++) {
                final JSONObject record = signRecordOf(state, user, first.withDayOfMonth(day));
                days.add(record == null ? 0 : record.getIntValue("award_type") == 2 ? 2 : 1);
            }
            final LocalDate today = LocalDate.now();
            final JSONObject data = new JSONObject(true);
            data.put("date", days);
            data.put("continuou_sign_count", streak(state, user,
                    signRecordOf(state, user, today) != null ? today : today.minusDays(1)));
            data.put("integral", CartRoutes.wallet(state, user).getIntValue("integral"));
            return data;
        });
        // the user's points records, newest first: page, pageSize
        api.on("v1/user-sign/history", request -> {
            final JSONObject user = request.user();
            final List<JSONObject> mine = new ArrayList<>();
            for (Object item : state.array("integral_records")) {
                final JSONObject record = (JSONObject) item;
                if (record.getLongValue("user_id") == user.getLongValue("id")) {
                    mine.add(0, record);
                }
            }
            final JSONArray data = new JSONArray();
            for (JSONObject record : page(mine, request.integer("page", 1), request.integer("pageSize", 20))) {
                final JSONObject row = new JSONObject(true);
                row.put("avatar", user.getString("avatar"));
                row.put("type", record.getString("type"));
                row.put("date", record.getString("date"));
                row.put("order_sn", record.getString("order_sn"));
                final int points = record.getIntValue("integral");
                row.put("text", record.getString("text") + "（" + (points > 0 ? "+" : "") + points + "）");
                data.add(row);
            }
            return data;
        });

        // ---------------------------------------------------------------- points mall
        api.on("v1/integral-mall/list", request -> {
            final List<JSONObject> goods = new ArrayList<>();
            for (Object id : state.array("integral_mall")) {
                final JSONObject item = state.find("goods", "id", id);
                if (item != null) {
                    goods.add(item);
                }
            }
            final JSONArray data = new JSONArray();
            for (JSONObject item : page(goods, request.integer("page", 1), PAGE_SIZE)) {
                final JSONObject row = new JSONObject(true);
                row.put("id", item.getIntValue("id"));
                row.put("title", item.getString("title"));
                row.put("need_integral", item.getIntValue("integral"));
                row.put("thumb", item.getString("thumb"));
                data.add(row);
            }
            return data;
        });
        // coupons to exchange for points, with the user's points
        api.on("v1/coupon/integral", request -> {
            final JSONObject user = request.user();
            final List<JSONObject> coupons = new ArrayList<>();
            for (Object item : state.array("integral_coupons")) {
                coupons.add((JSONObject) item);
            }
            final JSONArray items = new JSONArray();
            final LocalDateTime now = LocalDateTime.now();
            for (JSONObject coupon : page(coupons, request.integer("page", 1), PAGE_SIZE)) {
                final JSONObject row = new JSONObject(true);
                row.put("id", coupon.getIntValue("id"));
                row.put("name", coupon.getString("name"));
                row.put("info", coupon.getString("info"));
                row.put("time", "兑换后" + coupon.getIntValue("days") + "天内有效");
                row.put("end_time", now.plusDays(coupon.getIntValue("days")).format(TIME));
                row.put("max", coupon.getDoubleValue("max"));
                row.put("money", coupon.getDoubleValue("money"));
                row.put("integral", coupon.getIntValue("integral"));
                items.add(row);
            }
            final JSONObject data = new JSONObject(true);
            data.put("item", items);
            data.put("integral", CartRoutes.wallet(state, user).getIntValue("integral"));
            return data;
        });
        // coupon_id: spends its points and gives the user the coupon
        api.on("v1/coupon/convert", request -> {
            final JSONObject user = request.user();
            final JSONObject offer = state.find("integral_coupons", "id", request.require("coupon_id"));
            if (offer == null) {
                throw new ApiServer.ApiError(1, "优惠券不存在");
            }
            if (offer.getIntValue("stock") <= 0) {
                throw new ApiServer.ApiError(1, "优惠券已兑完");
            }
            final int cost = offer.getIntValue("integral");
            if (CartRoutes.wallet(state, user).getIntValue("integral") < cost) {
                throw new ApiServer.ApiError(1, "积分不足");
            }
            offer.put("stock", offer.getIntValue("stock") - 1);
            final JSONObject template = new JSONObject(true);
            template.put("title", offer.getString("name"));
            template.put("money", offer.getDoubleValue("money"));
            template.put("max", offer.getDoubleValue("max"));
            template.put("days", offer.getIntValue("days"));
            final JSONObject coupon = giveCoupon(state, user, template);
            addPoints(state, user, -cost, "积分兑换", "兑换" + offer.getString("name"), "");
            return coupon.getIntValue("id");
        });

        // ---------------------------------------------------------------- orders
        // status (-1 all, 1, 2, 3, 5 已完成, 7 已取消), keywords (order number, receiver or goods
        // name), id: the last order id of the page before (0 for the first page), pageSize
        api.on("v1/order/list", request -> {
            final JSONObject user = request.user();
            final int status = request.integer("status", -1);
            final String keywords = request.string("keywords");
            final int cursor = request.integer("id", 0);
            final int pageSize = request.integer("pageSize", PAGE_SIZE);
            final List<JSONObject> matching = new ArrayList<>();
            for (JSONObject order : ordersOf(state, user)) {
                if ((status == -1 || listStatus(order) == status) && matches(order, keywords)) {
                    matching.add(order);
                }
            }
            matching.sort((a, b) -> Long.compare(b.getLongValue("id"), a.getLongValue("id")));
            final JSONArray items = new JSONArray();
            int last = 0;
            for (JSONObject order : matching) {
                if ((cursor == 0 || order.getIntValue("id") < cursor) && items.size() < pageSize) {
                    items.add(listItem(state, order));
                    last = order.getIntValue("id");
                }
            }
            final JSONObject data = new JSONObject(true);
            data.put("count", matching.size());
            data.put("id", items.isEmpty() ? cursor : last);
            data.put("items", items);
            return data;
        });
        // type 1: reasons for cancelling an order, 2: for asking for after-sale
        api.on("v1/order/reason", request -> {
            final JSONArray reasons = state.object("order_reasons").getJSONArray(String.valueOf(request.integer("type", 1)));
            return reasons == null ? new JSONArray() : reasons;
        });
        // id, cause (a reason id): only unpaid orders and paid ones not yet sent; what was paid
        // goes back to the balance, the coupon back to the user, the stock back to the goods
        api.on("v1/order/cancel", request -> {
            final JSONObject user = request.user();
            final JSONObject order = CartRoutes.order(state, user, request.integer("id", 0));
            final int stored = order.getIntValue("status");
            if (stored != 1 && stored != 2) {
                throw new ApiServer.ApiError(1, "当前订单状态不能取消");
            }
            if (order.getIntValue("type") == 4) {
                throw new ApiServer.ApiError(1, "积分兑换订单不能取消");
            }
            final JSONObject reason = reason(state, 1, request.integer("cause", 0));
            if (reason == null) {
                throw new ApiServer.ApiError(1, "请选择取消原因");
            }
            if (stored == 2 && order.getDoubleValue("actual_fee") > 0) {
                final JSONObject wallet = CartRoutes.wallet(state, user);
                wallet.put("balance", CartRoutes.money(wallet.getDoubleValue("balance") + order.getDoubleValue("actual_fee")));
            }
            for (Object item : order.getJSONArray("orderExtend")) {
                restock(state, (JSONObject) item);
            }
            final JSONObject coupon = state.find("coupons", "id", order.getIntValue("coupon_id"));
            if (coupon != null && order.getIntValue("coupon_id") > 0) {
                coupon.put("status", 0);
            }
            CartRoutes.setStatus(order, 5);
            order.put("cancel_reason", reason.getString("name"));
            order.put("cancel_time", LocalDateTime.now().format(TIME));
            order.remove("pending_payment");
            return null;
        });
        // id: a sent order is received
        api.on("v1/order/confirm-receipt", request -> {
            final JSONObject order = CartRoutes.order(state, request.user(), request.integer("id", 0));
            if (order.getIntValue("status") != 3) {
                throw new ApiServer.ApiError(1, "订单未发货，不能确认收货");
            }
            CartRoutes.setStatus(order, 4);
            order.put("take_time", LocalDateTime.now().format(TIME));
            return null;
        });
        // id: a finished or cancelled order leaves the user's list
        api.on("v1/order/del", request -> {
            final JSONObject user = request.user();
            final JSONObject order = CartRoutes.order(state, user, request.integer("id", 0));
            final int stored = order.getIntValue("status");
            if (stored != 4 && stored != 5) {
                throw new ApiServer.ApiError(1, "当前订单状态不能删除");
            }
            order.put("deleted", true);
            return null;
        });

        // ---------------------------------------------------------------- after-sale
        // orders that can have after-sale (paid), newest first: page, pageSize, keywords
        api.on("v1/sales/list", request -> {
            final JSONObject user = request.user();
            final String keywords = request.string("keywords");
            final List<JSONObject> orders = new ArrayList<>();
            for (JSONObject order : ordersOf(state, user)) {
                final int stored = order.getIntValue("status");
                if (stored >= 2 && stored <= 4 && matches(order, keywords)) {
                    orders.add(order);
                }
            }
            orders.sort((a, b) -> Long.compare(b.getLongValue("id"), a.getLongValue("id")));
            final JSONArray items = new JSONArray();
            for (JSONObject order : page(orders, request.integer("page", 1), request.integer("pageSize", PAGE_SIZE))) {
                final JSONObject item = new JSONObject(true);
                item.put("id", order.getIntValue("id"));
                item.put("order_sn", order.getString("order_sn"));
                item.put("created_at", order.getString("created_at"));
                item.put("is_aftersale", hasActiveSales(state, order) ? 1 : 0);
                item.put("receiver_name", order.getString("receiver_name"));
                item.put("receiver_mobile", order.getString("receiver_mobile"));
                item.put("buyer_nickname", user.getString("username"));
                item.put("user_type_name", user.getString("typeName"));
                final JSONArray extend = new JSONArray();
                for (Object line : order.getJSONArray("orderExtend")) {
                    final JSONObject source = (JSONObject) line;
                    final JSONObject row = new JSONObject(true);
                    row.put("id", source.getIntValue("id"));
                    row.put("order_id", order.getIntValue("id"));
                    row.put("goods_id", source.getIntValue("goods_id"));
                    row.put("goods_thumb", source.getString("goods_thumb"));
                    row.put("goods_name", source.getString("goods_name"));
                    row.put("sku_properties_name", source.getString("sku_properties_name"));
                    row.put("nums", source.getIntValue("nums"));
                    row.put("sale_price", source.getDoubleValue("shop_price"));
                    extend.add(row);
                }
                item.put("orderExtend", extend);
                items.add(item);
            }
            final JSONObject data = new JSONObject(true);
            data.put("count", orders.size());
            data.put("items", items);
            return data;
        });
        // order_id: the order's goods with how many of each can still have after-sale
        api.on("v1/sales/apply", request -> {
            final JSONObject user = request.user();
            final JSONObject order = salesOrder(state, user, request.integer("order_id", 0));
            final JSONObject head = new JSONObject(true);
            head.put("id", order.getIntValue("id"));
            head.put("order_sn", order.getString("order_sn"));
            head.put("status", listStatus(order));
            final JSONArray goods = new JSONArray();
            for (Object item : order.getJSONArray("orderExtend")) {
                final JSONObject line = (JSONObject) item;
                final JSONObject row = new JSONObject(true);
                row.put("id", line.getIntValue("id"));
                row.put("goods_id", line.getIntValue("goods_id"));
                row.put("goods_thumb", line.getString("goods_thumb"));
                row.put("goods_name", line.getString("goods_name"));
                row.put("sku_properties_name", line.getString("sku_properties_name"));
                row.put("nums", line.getIntValue("nums"));
                row.put("can_num", line.getIntValue("nums") - inSales(state, order, line.getIntValue("id")));
                row.put("sale_price", line.getDoubleValue("shop_price"));
                goods.add(row);
            }
            final JSONObject data = new JSONObject(true);
            data.put("order", head);
            data.put("goods", goods);
            return data;
        });
        // order_id, type (0 仅退款, 1 退货退款, 2 换货), reason_id, description, goods [{id, num}]
        api.on("v1/sales/apply-list", request -> applySales(state, request));
        // the user's after-sale records, newest first: page, pageSize, keywords
        api.on("v1/sales/index", request -> {
            final JSONObject user = request.user();
            final String keywords = request.string("keywords");
            final List<JSONObject> records = new ArrayList<>();
            for (Object item : state.array("sales")) {
                final JSONObject sales = (JSONObject) item;
                final JSONObject order = state.find("orders", "id", sales.getIntValue("order_id"));
                if (sales.getLongValue("user_id") == user.getLongValue("id") && order != null && matches(order, keywords)) {
                    records.add(0, sales);
                }
            }
            final JSONArray rows = new JSONArray();
            for (JSONObject sales : page(records, request.integer("page", 1), request.integer("pageSize", PAGE_SIZE))) {
                final JSONObject order = state.find("orders", "id", sales.getIntValue("order_id"));
                final JSONObject row = new JSONObject(true);
                row.put("id", sales.getIntValue("id"));
                row.put("order_id", sales.getIntValue("order_id"));
                row.put("order_sn", order.getString("order_sn"));
                row.put("start_time", sales.getString("start_at"));
                row.put("status", sales.getIntValue("status"));
                row.put("is_aftersale", active(sales) ? 1 : 0);
                final JSONObject head = new JSONObject(true);
                head.put("buyer_nickname", user.getString("username"));
                head.put("user_type_name", user.getString("typeName"));
                head.put("receiver_name", order.getString("receiver_name"));
                head.put("receiver_mobile", order.getString("receiver_mobile"));
                row.put("order", head);
                final JSONArray extend = new JSONArray();
                for (Object item : sales.getJSONArray("goods")) {
                    final JSONObject line = (JSONObject) item;
                    final JSONObject goods = new JSONObject(true);
                    goods.put("id", line.getIntValue("line_id"));
                    goods.put("goods_thumb", line.getString("goods_thumb"));
                    goods.put("goods_name", line.getString("goods_name"));
                    goods.put("sku_properties_name", line.getString("sku_properties_name"));
                    goods.put("nums", line.getIntValue("num"));
                    goods.put("sale_price", line.getDoubleValue("price"));
                    goods.put("status_desc", salesStatusName(sales.getIntValue("status")));
                    extend.add(goods);
                }
                row.put("extend", extend);
                rows.add(row);
            }
            final JSONObject data = new JSONObject(true);
            data.put("count", records.size());
            data.put("data", rows);
            return data;
        });
        // id: one record with its steps so far (newest first)
        api.on("v1/sales/detail", request -> {
            final JSONObject sales = salesOf(state, request.user(), request.integer("id", 0));
            final JSONObject order = state.find("orders", "id", sales.getIntValue("order_id"));
            final JSONObject head = new JSONObject(true);
            head.put("order_sn", order.getString("order_sn"));
            final JSONObject detail = new JSONObject(true);
            detail.put("order", head);
            for (String key : new String[]{"type", "status", "return_sn", "description", "money", "remark",
                    "receiver_name", "receiver_mobile", "receiver_address", "appeal_status", "appeal_type",
                    "express_name", "logistics_sn"}) {
                detail.put(key, sales.get(key));
            }
            detail.put("start_time", sales.getLongValue("start_time"));
            final JSONArray record = new JSONArray();
            final JSONArray steps = sales.getJSONArray("record");
            for (int i = steps.size() - 1; i >= 0; i--) {
                record.add(steps.get(i));
            }
            final JSONObject wrapper = new JSONObject(true);
            wrapper.put("sales", detail);
            final JSONObject data = new JSONObject(true);
            data.put("record", record);
            data.put("detail", wrapper);
            return data;
        });
        // id: the user takes back a record the shop has not finished with
        api.on("v1/sales/refuse", request -> {
            final JSONObject sales = salesOf(state, request.user(), request.integer("id", 0));
            final int status = sales.getIntValue("status");
            if (status != 1 && status != 10) {
                throw new ApiServer.ApiError(1, "当前售后状态不能撤销");
            }
            step(sales, 4, "已取消", "您已撤销本次售后申请");
            return null;
        });
        // id, express_name, logistics_sn: the goods of an approved return or exchange are sent back
        api.on("v1/sales/send-back", request -> {
            final JSONObject sales = salesOf(state, request.user(), request.integer("id", 0));
            if (sales.getIntValue("type") == 0 || sales.getIntValue("status") != 10) {
                throw new ApiServer.ApiError(1, "当前售后状态不能填写寄回信息");
            }
            final String company = request.require("express_name");
            final String number = request.require("logistics_sn");
            sales.put("express_name", company);
            sales.put("logistics_sn", number);
            step(sales, 13, "寄回中", "您已寄回商品：" + company + " " + number);
            return null;
        });
    }

    // ---------------------------------------------------------------- the shop's side of after-sale

    /**
     * Moves an after-sale record one step on as the shop would: a new record is approved (a
     * refund-only one goes straight to paying back), returned goods are received, a refund is
     * paid into the user's balance, an exchange is finished. Returns the new status.
     */
    public static int advanceSales(ShopState state, long id) {
        synchronized (state) {
            final JSONObject sales = state.find("sales", "id", id);
            if (sales == null) {
                throw new IllegalArgumentException("no after-sale record " + id);
            }
            final int type = sales.getIntValue("type");
            switch (sales.getIntValue("status")) {
                case 1:
                    if (type == 0) {
                        step(sales, 20, "退款中", "商家已同意退款，退款将退回您的余额");
                    } else {
                        final JSONObject address = state.object("return_address");
                        sales.put("receiver_name", address.getString("name"));
                        sales.put("receiver_mobile", address.getString("phone"));
                        sales.put("receiver_address", address.getString("address"));
                        step(sales, 10, "已审核", "商家已同意申请，请将商品寄回");
                    }
                    break;
                case 13:
                    step(sales, 11, "已寄回", "商家已收到寄回的商品");
                    break;
                case 11:
                    if (type == 2) {
                        step(sales, 12, "已完成", "商家已寄出换货商品，售后完成");
                    } else {
                        step(sales, 20, "退款中", "商家已同意退款，退款将退回您的余额");
                    }
                    break;
                case 20:
                    final JSONObject user = state.find("users", "id", sales.getLongValue("user_id"));
                    final JSONObject wallet = CartRoutes.wallet(state, user);
                    wallet.put("balance", CartRoutes.money(wallet.getDoubleValue("balance") + sales.getDoubleValue("money")));
                    step(sales, 12, "已完成", "退款¥" + money(sales.getDoubleValue("money")) + "已退回您的余额");
                    break;
                default:
                    throw new IllegalStateException("after-sale record " + id + " has no next step");
            }
            return sales.getIntValue("status");
        }
    }

    /** The shop turns an after-sale record down, with a note the user sees. */
    public static void refuseSales(ShopState state, long id, String remark) {
        synchronized (state) {
            final JSONObject sales = state.find("sales", "id", id);
            if (sales == null || !active(sales)) {
                throw new IllegalStateException("after-sale record " + id + " cannot be refused");
            }
            sales.put("remark", remark);
            step(sales, 3, "已拒绝", remark);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static <T> List<T> page(List<T> all, int page, int size) {
        final int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    /** What the user has withdrawn (the withdrawal records' amounts). */
    private static double withdrawn(ShopState state, JSONObject user) {
        double sum = 0;
        for (Object item : state.array("withdrawals")) {
            final JSONObject withdrawal = (JSONObject) item;
            if (withdrawal.getLongValue("user_id") == user.getLongValue("id") && withdrawal.getIntValue("status") != 2) {
                sum += withdrawal.getDoubleValue("amount");
            }
        }
        return sum;
    }

    /** Commission of the goods in paid, unfinished orders of the users this user brought in. */
    private static double waitProfit(ShopState state, JSONObject user) {
        double sum = 0;
        for (Object item : state.array("orders")) {
            final JSONObject order = (JSONObject) item;
            final JSONObject buyer = state.find("users", "id", order.getLongValue("user_id"));
            final int status = order.getIntValue("status");
            if (buyer == null || buyer.getLongValue("generalize_id") != user.getLongValue("id") || status < 2 || status > 3) {
                continue;
            }
            for (Object line : order.getJSONArray("orderExtend")) {
                final JSONObject goods = state.find("goods", "id", ((JSONObject) line).getIntValue("goods_id"));
                if (goods != null) {
                    sum += goods.getDoubleValue("commission") * ((JSONObject) line).getIntValue("nums");
                }
            }
        }
        return sum;
    }

    private static int unusedCoupons(ShopState state, JSONObject user) {
        final String today = LocalDateTime.now().format(TIME);
        int count = 0;
        for (Object item : state.array("coupons")) {
            final JSONObject coupon = (JSONObject) item;
            if (coupon.getLongValue("user_id") == user.getLongValue("id") && coupon.getIntValue("status") == 0
                    && coupon.getString("end_time").compareTo(today) >= 0) {
                count++;
            }
        }
        return count;
    }

    /** A new coupon of the user from a template {title, money, max, days}, of no order (order_id 0). */
    static JSONObject giveCoupon(ShopState state, JSONObject user, JSONObject template) {
        final LocalDateTime now = LocalDateTime.now();
        final JSONObject coupon = new JSONObject(true);
        coupon.put("id", state.nextId("coupons"));
        coupon.put("user_id", user.getLongValue("id"));
        coupon.put("title", template.getString("title"));
        coupon.put("money", template.getDoubleValue("money"));
        coupon.put("max", template.getDoubleValue("max"));
        coupon.put("start_time", now.format(TIME));
        coupon.put("end_time", now.plusDays(template.getIntValue("days")).format(TIME));
        coupon.put("status", 0);
        coupon.put("order_id", 0);
        state.array("coupons").add(coupon);
        return coupon;
    }

    private static void addPoints(ShopState state, JSONObject user, int points, String type, String text, String orderSn) {
        final JSONObject wallet = CartRoutes.wallet(state, user);
        wallet.put("integral", wallet.getIntValue("integral") + points);
        final JSONObject record = new JSONObject(true);
        record.put("id", state.nextId("integral_records"));
        record.put("user_id", user.getLongValue("id"));
        record.put("type", type);
        record.put("text", text);
        record.put("integral", points);
        record.put("date", LocalDateTime.now().format(TIME));
        record.put("order_sn", orderSn);
        state.array("integral_records").add(record);
    }

    private static JSONArray signRecords(ShopState state, JSONObject user) {
        final JSONObject all = state.object("sign_records");
        final String key = user.getString("id");
        if (!all.containsKey(key)) {
            all.put(key, new JSONArray());
        }
        return all.getJSONArray(key);
    }

    private static JSONObject signRecordOf(ShopState state, JSONObject user, LocalDate day) {
        final String date = day.format(DAY);
        for (Object item : signRecords(state, user)) {
            if (date.equals(((JSONObject) item).getString("date"))) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    /** The days in a row, ending on this day, the user checked in. */
    private static int streak(ShopState state, JSONObject user, LocalDate last) {
        int days = 0;
        LocalDate day = last;
        while (signRecordOf(state, user, day) != null) {
            days++;
            day = day.minusDays(1);
        }
        return days;
    }

    private static List<JSONObject> ordersOf(ShopState state, JSONObject user) {
        final List<JSONObject> orders = new ArrayList<>();
        for (Object item : state.array("orders")) {
            final JSONObject order = (JSONObject) item;
            if (order.getLongValue("user_id") == user.getLongValue("id") && !order.getBooleanValue("deleted")) {
                orders.add(order);
            }
        }
        return orders;
    }

    private static int ordersIn(ShopState state, JSONObject user, int stored) {
        int count = 0;
        for (JSONObject order : ordersOf(state, user)) {
            if (order.getIntValue("status") == stored) {
                count++;
            }
        }
        return count;
    }

    /** The order's status as the order list sends it. */
    private static int listStatus(JSONObject order) {
        final int stored = order.getIntValue("status");
        return stored == 4 ? 5 : stored == 5 ? 7 : stored;
    }

    private static boolean matches(JSONObject order, String keywords) {
        if (keywords == null || keywords.trim().isEmpty()) {
            return true;
        }
        final String word = keywords.trim();
        if (order.getString("order_sn").contains(word) || String.valueOf(order.getString("receiver_name")).contains(word)) {
            return true;
        }
        for (Object item : order.getJSONArray("orderExtend")) {
            if (String.valueOf(((JSONObject) item).getString("goods_name")).contains(word)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject listItem(ShopState state, JSONObject order) {
        final JSONObject item = new JSONObject(true);
        item.put("id", order.getIntValue("id"));
        item.put("order_sn", order.getString("order_sn"));
        item.put("status", listStatus(order));
        item.put("status_name", order.getString("status_name"));
        item.put("type", order.getIntValue("type"));
        item.put("goods_sale_type", 0);
        item.put("give_integral", 0);
        item.put("pay_integral", order.getIntValue("pay_integral"));
        item.put("express_code", order.getString("express_code"));
        item.put("logistics_sn", order.getString("logistics_sn"));
        item.put("receiver_name", order.getString("receiver_name"));
        item.put("receiver_mobile", order.getString("receiver_mobile"));
        item.put("actual_fee", order.getDoubleValue("actual_fee"));
        item.put("otherpay_avatar", "");
        item.put("otherpay_uid", 0);
        final JSONArray extend = new JSONArray();
        for (Object line : order.getJSONArray("orderExtend")) {
            final JSONObject source = (JSONObject) line;
            final JSONObject row = new JSONObject(true);
            for (String key : new String[]{"id", "goods_id", "nums", "need_integral", "goods_thumb", "goods_name",
                    "sku_properties_name", "shop_price"}) {
                row.put(key, source.get(key));
            }
            extend.add(row);
        }
        item.put("orderExtend", extend);
        return item;
    }

    private static JSONObject reason(ShopState state, int type, int id) {
        final JSONArray reasons = state.object("order_reasons").getJSONArray(String.valueOf(type));
        for (int i = 0; reasons != null && i < reasons.size(); i++) {
            if (reasons.getJSONObject(i).getIntValue("id") == id) {
                return reasons.getJSONObject(i);
            }
        }
        return null;
    }

    /** A cancelled order's pieces go back to the goods' stock. */
    private static void restock(ShopState state, JSONObject line) {
        final JSONObject goods = state.find("goods", "id", line.getIntValue("goods_id"));
        if (goods == null) {
            return;
        }
        goods.put("stock", goods.getIntValue("stock") + line.getIntValue("nums"));
        final JSONArray skus = goods.getJSONArray("skus");
        for (int i = 0; skus != null && i < skus.size(); i++) {
            if (skus.getJSONObject(i).getIntValue("id") == line.getIntValue("sku_id")) {
                skus.getJSONObject(i).put("stock", skus.getJSONObject(i).getIntValue("stock") + line.getIntValue("nums"));
            }
        }
    }

    private static JSONObject salesOrder(ShopState state, JSONObject user, int orderId) throws ApiServer.ApiError {
        final JSONObject order = CartRoutes.order(state, user, orderId);
        final int stored = order.getIntValue("status");
        if (stored < 2 || stored > 4) {
            throw new ApiServer.ApiError(1, "该订单不能申请售后");
        }
        return order;
    }

    private static JSONObject salesOf(ShopState state, JSONObject user, int id) throws ApiServer.ApiError {
        final JSONObject sales = state.find("sales", "id", id);
        if (sales == null || sales.getLongValue("user_id") != user.getLongValue("id")) {
            throw new ApiServer.ApiError(1, "售后单不存在");
        }
        return sales;
    }

    private static boolean active(JSONObject sales) {
        final int status = sales.getIntValue("status");
        return status != 3 && status != 4 && status != 12;
    }

    private static int activeSales(ShopState state, JSONObject user) {
        int count = 0;
        for (Object item : state.array("sales")) {
            final JSONObject sales = (JSONObject) item;
            if (sales.getLongValue("user_id") == user.getLongValue("id") && active(sales)) {
                count++;
            }
        }
        return count;
    }

    private static boolean hasActiveSales(ShopState state, JSONObject order) {
        for (Object item : state.array("sales")) {
            final JSONObject sales = (JSONObject) item;
            if (sales.getIntValue("order_id") == order.getIntValue("id") && active(sales)) {
                return true;
            }
        }
        return false;
    }

    /** Pieces of an order line in after-sale records that are going on or were paid back. */
    private static int inSales(ShopState state, JSONObject order, int lineId) {
        int count = 0;
        for (Object item : state.array("sales")) {
            final JSONObject sales = (JSONObject) item;
            final int status = sales.getIntValue("status");
            if (sales.getIntValue("order_id") != order.getIntValue("id") || status == 3 || status == 4) {
                continue;
            }
            for (Object line : sales.getJSONArray("goods")) {
                if (((JSONObject) line).getIntValue("line_id") == lineId) {
                    count += ((JSONObject) line).getIntValue("num");
                }
            }
        }
        return count;
    }

    private static String salesStatusName(int status) {
        switch (status) {
            case 1:
                return "待审核";
            case 3:
                return "已拒绝";
            case 4:
                return "已取消";
            case 10:
                return "已审核";
            case 11:
                return "已寄回";
            case 12:
                return "已完成";
            case 13:
                return "寄回中";
            case 20:
                return "退款中";
            default:
                return "";
        }
    }

    private static void step(JSONObject sales, int status, String title, String content) {
        sales.put("status", status);
        final JSONObject step = new JSONObject(true);
        step.put("status", status);
        step.put("title", title);
        step.put("content", content);
        step.put("time", LocalDateTime.now().format(TIME));
        sales.getJSONArray("record").add(step);
    }

    private static Object applySales(ShopState state, ApiServer.Request request) throws ApiServer.ApiError {
        final JSONObject user = request.user();
        final JSONObject order = salesOrder(state, user, request.integer("order_id", 0));
        final int type = request.integer("type", -1);
        if (type < 0 || type > 2) {
            throw new ApiServer.ApiError(1, "请选择售后类型");
        }
        if (type != 0 && order.getIntValue("status") == 2) {
            throw new ApiServer.ApiError(1, "订单未发货，只能申请仅退款");
        }
        final JSONObject reason = reason(state, 2, request.integer("reason_id", 0));
        if (reason == null) {
            throw new ApiServer.ApiError(1, "请选择售后原因");
        }
        final JSONArray wanted = request.params.getJSONArray("goods");
        if (wanted == null || wanted.isEmpty()) {
            throw new ApiServer.ApiError(1, "请选择售后商品");
        }
        final JSONArray goods = new JSONArray();
        double money = 0;
        for (int i = 0; i < wanted.size(); i++) {
            final int lineId = wanted.getJSONObject(i).getIntValue("id");
            final int num = wanted.getJSONObject(i).getIntValue("num");
            JSONObject line = null;
            for (Object item : order.getJSONArray("orderExtend")) {
                if (((JSONObject) item).getIntValue("id") == lineId) {
                    line = (JSONObject) item;
                }
            }
            if (line == null) {
                throw new ApiServer.ApiError(1, "订单中没有该商品");
            }
            if (num < 1 || num > line.getIntValue("nums") - inSales(state, order, lineId)) {
                throw new ApiServer.ApiError(1, "申请数量超过可售后的数量");
            }
            final JSONObject row = new JSONObject(true);
            row.put("line_id", lineId);
            row.put("goods_id", line.getIntValue("goods_id"));
            row.put("goods_thumb", line.getString("goods_thumb"));
            row.put("goods_name", line.getString("goods_name"));
            row.put("sku_properties_name", line.getString("sku_properties_name"));
            row.put("num", num);
            row.put("price", line.getDoubleValue("shop_price"));
            goods.add(row);
            money += line.getDoubleValue("shop_price") * num;
        }
        // what is paid back is at most what the order cost
        money = Math.min(money, order.getDoubleValue("actual_fee"));
        final LocalDateTime now = LocalDateTime.now();
        final JSONObject sales = new JSONObject(true);
        final long id = state.nextId("sales");
        sales.put("id", id);
        sales.put("user_id", user.getLongValue("id"));
        sales.put("order_id", order.getIntValue("id"));
        sales.put("type", type);
        sales.put("return_sn", "SH" + order.getString("order_sn") + String.format("%02d", id % 100));
        sales.put("reason", reason.getString("name"));
        final String description = request.string("description");
        sales.put("description", reason.getString("name")
                + (description == null || description.trim().isEmpty() ? "" : "：" + description.trim()));
        sales.put("money", type == 2 ? 0.0 : CartRoutes.money(money));
        sales.put("remark", "");
        sales.put("receiver_name", "");
        sales.put("receiver_mobile", "");
        sales.put("receiver_address", "");
        sales.put("appeal_status", 0);
        sales.put("appeal_type", "");
        sales.put("express_name", "");
        sales.put("logistics_sn", "");
        sales.put("start_time", System.currentTimeMillis() / 1000);
        sales.put("start_at", now.format(TIME));
        sales.put("goods", goods);
        sales.put("record", new JSONArray());
        step(sales, 1, "提交申请", "您的售后申请已提交，等待商家审核");
        state.array("sales").add(sales);
        final JSONObject data = new JSONObject(true);
        data.put("id", id);
        data.put("return_sn", sales.getString("return_sn"));
        return data;
    }

    // ---- mine2 ----
    //
    // Settings, profile, balance and withdrawal, team, invite codes, points, footprints and
    // comments. Besides the shared "users", "orders", "wallets" (balance, points, pay password),
    // "invite_codes" (cart.json) and "integral_records" (above), this part keeps in mine.json:
    //   "feedback_types"     [{id, type}]; "feedbacks" [{id, user_id, type_id, phone, content, imgs[], created_at}]
    //   "member_profiles"    {userId: {birthday, resideprovince, residecity, residecounty, address[3],
    //                         signature, occupation, like_cate[]}} (name, avatar and gender stay on the user)
    //   "withdraw_pay_types" the ways a withdrawal can go [{pay_type "7" bank / "9" Alipay, status}]
    //   "withdrawals"        [{id, user_id, type, type_name, amount, account, real_name, bank_name,
    //                         status 0 审核中 / 1 已到账 / 2 已拒绝, created_at}]: a request takes the
    //                         amount off the balance at once (the payout itself is an outside service
    //                         and is never done here)
    //   "pay_contracts"      ids of the users who signed the withdrawal contract (outside service: none)
    //   "bank_cards"         [{id, user_id, bank_name, card_no, real_name, phone}]
    //   "balance_records"    [{id, user_id, title, money, created_at}]: recharges; payments by balance
    //                         and withdrawals are read from "orders" and "withdrawals"
    //   "footprints"         {userId: [{id, goods_id, time}]}: the goods a user opened (footprint())
    //   "comments"           [{id, user_id, order_id, line_id, goods_id, content, star, is_anonymous,
    //                         imgs[], videos[], created_at}]
    // A user's team: the users whose generalize_id is the user (直推, level 1) and theirs (间接,
    // level 2); users further down are 其他 (level 3).

    static void registerMine2(ApiServer api) {
        final ShopState state = api.state;

        // ---------------------------------------------------------------- settings
        api.on("v1/setting/feedback-type", request -> state.array("feedback_types"));
        // type_id, phone, content, imgs[] (addresses from v1/index/upload-files)
        api.on("v1/setting/feedback", request -> {
            final JSONObject user = request.user();
            final int typeId = request.integer("type_id", 0);
            if (state.find("feedback_types", "id", typeId) == null) {
                throw new ApiServer.ApiError(1, "请选择反馈类型");
            }
            final String content = request.require("content").trim();
            if (content.isEmpty()) {
                throw new ApiServer.ApiError(1, "请填写您的问题");
            }
            final JSONObject feedback = new JSONObject(true);
            feedback.put("id", state.nextId("feedbacks"));
            feedback.put("user_id", user.getLongValue("id"));
            feedback.put("type_id", typeId);
            feedback.put("phone", request.require("phone"));
            feedback.put("content", content);
            feedback.put("imgs", stringList(request.params.get("imgs")));
            feedback.put("created_at", now());
            state.array("feedbacks").add(feedback);
            return null;
        });

        // ---------------------------------------------------------------- profile
        api.on("v1/setting/edit-info", request -> {
            final JSONObject user = request.user();
            final JSONObject profile = memberProfile(state, user);
            if ("POST".equals(request.method)) {
                final String username = request.require("username").trim();
                if (username.isEmpty()) {
                    throw new ApiServer.ApiError(1, "昵称不能为空");
                }
                user.put("username", username);
                user.put("gender", String.valueOf(request.integer("gender", 0)));
                for (String key : new String[]{"birthday", "signature", "occupation"}) {
                    profile.put(key, request.string(key) == null ? "" : request.string(key));
                }
                for (String key : new String[]{"resideprovince", "residecity", "residecounty"}) {
                    profile.put(key, request.integer(key, 0));
                }
                final List<String> address = stringList(request.params.get("address"));
                profile.put("address", address);
                user.put("address", String.join("", address));
                profile.put("like_cate", stringList(request.params.get("like_cate")));
                return null;
            }
            final JSONArray categories = new JSONArray();
            final List<String> liked = stringList(profile.get("like_cate"));
            for (Object item : state.array("categories")) {
                final JSONObject category = (JSONObject) item;
                if (category.getIntValue("parent_id") == 0) {
                    final JSONObject row = new JSONObject(true);
                    row.put("id", category.getIntValue("id"));
                    row.put("name", category.getString("name"));
                    row.put("active", liked.contains(category.getString("id")) ? 1 : 0);
                    categories.add(row);
                }
            }
            final JSONObject member = new JSONObject(true);
            member.put("username", user.getString("username"));
            member.put("code", user.getString("code"));
            final JSONObject memberProfile = new JSONObject(true);
            memberProfile.putAll(profile);
            memberProfile.remove("like_cate");
            memberProfile.put("id", user.getLongValue("id"));
            memberProfile.put("avatar", user.getString("avatar"));
            memberProfile.put("gender", user.getIntValue("gender"));
            final JSONObject data = new JSONObject(true);
            data.put("category", categories);
            data.put("member", member);
            data.put("memberProfile", memberProfile);
            return data;
        });
        // the new avatar, a file in the field "avatar": kept as an upload, its address is the user's avatar
        api.on("v1/setting/edit-header", request -> {
            final JSONObject user = request.user();
            if (request.files.isEmpty()) {
                throw new ApiServer.ApiError(1, "请选择头像");
            }
            final String name = request.files.keySet().iterator().next();
            final JSONObject upload = new JSONObject(true);
            upload.put("id", state.nextId("uploads"));
            upload.put("name", name);
            upload.put("size", request.files.get(name).length);
            state.array("uploads").add(upload);
            final int dot = name.lastIndexOf('.');
            final String url = "https://img.shop.example/upload/" + upload.getIntValue("id") + (dot < 0 ? "" : name.substring(dot));
            user.put("avatar", url);
            return url;
        });

        // ---------------------------------------------------------------- balance and withdrawal
        // type 7 bank (bank_card, open_name the bank) / 9 Alipay (open_name the account), amount,
        // real_name, pwd: checked against the pay password and the balance, which it lowers
        api.on("v1/member/withdraw-request", request -> {
            final JSONObject user = request.user();
            final JSONObject wallet = CartRoutes.wallet(state, user);
            final String type = request.require("type");
            if (!"7".equals(type) && !"9".equals(type)) {
                throw new ApiServer.ApiError(1, "不支持的提现方式");
            }
            final double amount = Double.parseDouble(request.require("amount"));
            if (amount <= 0) {
                throw new ApiServer.ApiError(1, "请输入提现金额");
            }
            final String password = wallet.getString("pay_password");
            if (password == null || password.isEmpty()) {
                throw new ApiServer.ApiError(1, "请先设置支付密码");
            }
            if (!password.equals(request.string("pwd"))) {
                throw new ApiServer.ApiError(CartRoutes.WRONG_PAY_PASSWORD, "支付密码错误");
            }
            final double balance = wallet.getDoubleValue("balance");
            if (amount > balance) {
                throw new ApiServer.ApiError(1, "提现金额不能大于可提现金额（" + money(balance) + "）");
            }
            wallet.put("balance", CartRoutes.money(balance - amount));
            final JSONObject withdrawal = new JSONObject(true);
            withdrawal.put("id", state.nextId("withdrawals"));
            withdrawal.put("user_id", user.getLongValue("id"));
            withdrawal.put("type", Integer.parseInt(type));
            withdrawal.put("type_name", "7".equals(type) ? "银行卡" : "支付宝");
            withdrawal.put("amount", CartRoutes.money(amount));
            withdrawal.put("account", "7".equals(type) ? request.string("bank_card") : request.string("open_name"));
            withdrawal.put("real_name", request.string("real_name"));
            withdrawal.put("bank_name", "7".equals(type) ? request.string("open_name") : "");
            withdrawal.put("status", 0);
            withdrawal.put("created_at", now());
            state.array("withdrawals").add(withdrawal);
            return null;
        });
        api.on("v1/member/withdraw-record", request -> {
            final JSONObject user = request.user();
            final List<JSONObject> mine = new ArrayList<>();
            for (Object item : state.array("withdrawals")) {
                final JSONObject withdrawal = (JSONObject) item;
                if (withdrawal.getLongValue("user_id") == user.getLongValue("id")) {
                    final JSONObject row = new JSONObject(true);
                    row.putAll(withdrawal);
                    row.put("amount", money(withdrawal.getDoubleValue("amount")));
                    row.put("status_name", WITHDRAW_STATUS[Math.min(2, withdrawal.getIntValue("status"))]);
                    mine.add(0, row);
                }
            }
            return listOf(pageOf(mine, request));
        });
        // recharges, payments by balance and withdrawals, newest first
        api.on("v1/member/balance-record-v2", request -> {
            final JSONObject user = request.user();
            final List<JSONObject> records = new ArrayList<>();
            for (Object item : state.array("balance_records")) {
                final JSONObject record = (JSONObject) item;
                if (record.getLongValue("user_id") == user.getLongValue("id")) {
                    records.add(balanceRecord(record.getString("title"), record.getDoubleValue("money"), record.getString("created_at")));
                }
            }
            for (Object item : state.array("orders")) {
                final JSONObject order = (JSONObject) item;
                if (order.getLongValue("user_id") != user.getLongValue("id")) {
                    continue;
                }
                final double paid = "余额支付".equals(order.getString("pay_type")) ? order.getDoubleValue("actual_fee")
                        : order.getDoubleValue("wallet_part");
                if (paid > 0 && order.getString("pay_time") != null && !order.getString("pay_time").isEmpty()) {
                    records.add(balanceRecord("订单支付 " + order.getString("order_sn"), -paid, order.getString("pay_time")));
                }
            }
            for (Object item : state.array("withdrawals")) {
                final JSONObject withdrawal = (JSONObject) item;
                if (withdrawal.getLongValue("user_id") == user.getLongValue("id")) {
                    records.add(balanceRecord("提现到" + withdrawal.getString("type_name"), -withdrawal.getDoubleValue("amount"),
                            withdrawal.getString("created_at")));
                    if (withdrawal.getIntValue("status") == 2) {
                        records.add(balanceRecord("提现退回", withdrawal.getDoubleValue("amount"), withdrawal.getString("created_at")));
                    }
                }
            }
            records.sort((a, b) -> b.getString("created_at").compareTo(a.getString("created_at")));
            return listOf(pageOf(records, request));
        });
        // type 1: the income of the orders of the user's direct members still under way (frozen);
        // type 2: that of the orders done (settled). An order's income is its goods' commission.
        api.on("v1/member/profit-list", request -> {
            final JSONObject user = request.user();
            final boolean settled = request.integer("type", 1) == 2;
            final List<JSONObject> rows = new ArrayList<>();
            double total = 0;
            for (Object item : state.array("orders")) {
                final JSONObject order = (JSONObject) item;
                final JSONObject buyer = state.find("users", "id", order.getLongValue("user_id"));
                final int status = order.getIntValue("status");
                if (buyer == null || buyer.getLongValue("generalize_id") != user.getLongValue("id")
                        || (settled ? status != 4 : status < 2 || status > 3)) {
                    continue;
                }
                final double income = commission(state, order);
                total += income;
                final JSONObject first = firstLine(order);
                final JSONObject row = new JSONObject(true);
                row.put("avatar", buyer.getString("avatar"));
                row.put("username", buyer.getString("username"));
                row.put("goods_thumb", first.getString("goods_thumb"));
                row.put("goods_name", first.getString("goods_name"));
                row.put("order_sn", order.getString("order_sn"));
                row.put("money", money(income));
                row.put("created_at", order.getString("created_at"));
                rows.add(0, row);
            }
            final JSONObject data = listOf(pageOf(rows, request));
            data.put("total", money(total));
            return data;
        });
        // the ways a withdrawal can go (the app asks http://127.0.0.1/mock/main/paytype.json for them)
        api.on("mock/main/paytype.json", request -> state.array("withdraw_pay_types"));
        // the withdrawal contract service (WWX_PAY host): merchant_key, time, sign = MD5(key + time)
        // upper-case, user_key; data.status 1 once the user has signed
        api.on("contract/judge", request -> {
            final String key = request.require("merchant_key");
            final String time = request.require("time");
            if (!md5(key + time).equalsIgnoreCase(request.require("sign"))) {
                throw new ApiServer.ApiError(1, "签名错误");
            }
            final JSONObject data = new JSONObject(true);
            data.put("status", state.array("pay_contracts").contains(request.integer("user_key", 0)) ? 1 : 0);
            return data;
        });
        api.on("v1/pay/check-member", request -> {
            final JSONObject data = new JSONObject(true);
            data.put("is_has", bankCards(state, request.user()).isEmpty() ? 0 : 1);
            return data;
        });
        api.on("v1/pay/bank-list", request -> {
            final JSONArray cards = new JSONArray();
            cards.addAll(bankCards(state, request.user()));
            return cards;
        });
        api.on("v1/member-bank/add", request -> {
            final JSONObject user = request.user();
            final String cardNo = request.require("card_no").replace(" ", "");
            if (!cardNo.matches("\\d{12,19}")) {
                throw new ApiServer.ApiError(1, "请输入正确的银行卡号");
            }
            for (JSONObject card : bankCards(state, user)) {
                if (cardNo.equals(card.getString("card_no"))) {
                    throw new ApiServer.ApiError(1, "这张银行卡已经绑定过了");
                }
            }
            final JSONObject card = new JSONObject(true);
            card.put("id", state.nextId("bank_cards"));
            card.put("user_id", user.getLongValue("id"));
            card.put("bank_name", request.require("bank_name"));
            card.put("card_no", cardNo);
            card.put("real_name", request.require("real_name"));
            card.put("phone", request.require("phone"));
            state.array("bank_cards").add(card);
            final JSONObject data = new JSONObject(true);
            data.put("id", card.getIntValue("id"));
            return data;
        });
        api.on("v1/pay/bank-card-unbind", request -> {
            final JSONObject user = request.user();
            final int id = request.integer("id", 0);
            for (JSONObject card : bankCards(state, user)) {
                if (card.getIntValue("id") == id) {
                    state.array("bank_cards").remove(card);
                    return null;
                }
            }
            throw new ApiServer.ApiError(1, "银行卡不存在");
        });

        registerTeam(state, api);
        registerPointsFootprintsComments(state, api);
    }

    private static void registerTeam(ShopState state, ApiServer api) {
        // ---------------------------------------------------------------- my users
        // start_time, end_time (yyyy-MM-dd, empty: all time), first=1 also asks for the preset ranges
        api.on("v1/member/my-member", request -> {
            final JSONObject user = request.user();
            final int[] counts = new int[4];
            for (JSONObject member : team(state, user)) {
                if (inRange(member, request.string("start_time"), request.string("end_time"))) {
                    counts[member.getIntValue("level")]++;
                }
            }
            final JSONObject data = new JSONObject(true);
            for (int level = 1; level <= 3; level++) {
                final JSONObject count = new JSONObject(true);
                count.put("total_count", counts[level]);
                data.put(level == 1 ? "first" : level == 2 ? "second" : "other", count);
            }
            if (request.integer("first", 0) == 1) {
                final LocalDate today = LocalDate.now();
                String earliest = today.toString();
                for (JSONObject member : team(state, user)) {
                    final String day = dayOf(member.getString("create_time"));
                    if (!day.isEmpty() && day.compareTo(earliest) < 0) {
                        earliest = day;
                    }
                }
                final JSONObject date = new JSONObject(true);
                date.put("total", range(earliest, today.toString()));
                date.put("yesterday", range(today.minusDays(1).toString(), today.minusDays(1).toString()));
                date.put("today", range(today.toString(), today.toString()));
                date.put("current_week", range(today.minusDays(today.getDayOfWeek().getValue() - 1).toString(), today.toString()));
                date.put("current_month", range(today.withDayOfMonth(1).toString(), today.toString()));
                data.put("date", date);
                data.put("current_date", "total");
            }
            return data;
        });
        // start_time, end_time, type (0 all, 1 直推, 2 间接, 3 其他), keywords (name or ID), page
        api.on("v1/member/member-list", request -> {
            final JSONObject user = request.user();
            final int type = request.integer("type", 0);
            final String keywords = request.string("keywords") == null ? "" : request.string("keywords").trim();
            final List<JSONObject> members = new ArrayList<>();
            for (JSONObject member : team(state, user)) {
                if ((type == 0 || member.getIntValue("level") == type)
                        && inRange(member, request.string("start_time"), request.string("end_time"))
                        && (keywords.isEmpty() || member.getString("username").contains(keywords)
                        || member.getString("user_id").equals(keywords))) {
                    members.add(member);
                }
            }
            final JSONObject data = new JSONObject(true);
            final JSONArray list = new JSONArray();
            list.addAll(pageOf(members, request));
            data.put("memberList", list);
            return data;
        });
        // datetime (yyyy-MM): the team's totals and the members who joined in that month, with
        // what they bought in it
        api.on("v1/member/my-team", request -> {
            final JSONObject user = request.user();
            final String month = request.string("datetime") == null ? "" : request.string("datetime");
            final List<JSONObject> joined = new ArrayList<>();
            int first = 0;
            int second = 0;
            for (JSONObject member : team(state, user)) {
                final int level = member.getIntValue("level");
                first += level == 1 ? 1 : 0;
                second += level == 2 ? 1 : 0;
                if (level <= 2 && member.getString("create_time").startsWith(month)) {
                    double sales = 0;
                    for (JSONObject order : paidOrdersOf(state, member.getLongValue("user_id"))) {
                        if (order.getString("created_at").startsWith(month)) {
                            sales += order.getDoubleValue("actual_fee");
                        }
                    }
                    final JSONObject row = new JSONObject(true);
                    row.put("avatar", member.getString("avatar"));
                    row.put("username", member.getString("username"));
                    row.put("user_id", member.getString("user_id"));
                    row.put("level", level);
                    row.put("created_at", member.getString("create_time"));
                    row.put("sales", money(sales));
                    joined.add(row);
                }
            }
            final JSONObject data = listOf(pageOf(joined, request));
            data.put("team_num", first + second);
            data.put("first_num", first);
            data.put("second_num", second);
            data.put("items_num", joined.size());
            return data;
        });
        // the paid orders of the user's team, with the reward (the goods' commission) the user's
        // direct members' orders bring
        api.on("v1/order/team-list", request -> {
            final JSONObject user = request.user();
            final List<JSONObject> rows = new ArrayList<>();
            double rewards = 0;
            for (JSONObject member : team(state, user)) {
                final int level = member.getIntValue("level");
                if (level > 2) {
                    continue;
                }
                for (JSONObject order : paidOrdersOf(state, member.getLongValue("user_id"))) {
                    final double reward = level == 1 ? commission(state, order) : 0;
                    rewards += reward;
                    final JSONObject first = firstLine(order);
                    final JSONObject row = new JSONObject(true);
                    row.put("id", order.getIntValue("id"));
                    row.put("order_sn", order.getString("order_sn"));
                    row.put("created_at", order.getString("created_at"));
                    row.put("status_name", order.getString("status_name"));
                    row.put("avatar", member.getString("avatar"));
                    row.put("username", member.getString("username"));
                    row.put("goods_thumb", first.getString("goods_thumb"));
                    row.put("goods_name", first.getString("goods_name"));
                    row.put("actual_fee", order.getDoubleValue("actual_fee"));
                    row.put("reward", CartRoutes.money(reward));
                    rows.add(row);
                }
            }
            rows.sort((a, b) -> b.getString("created_at").compareTo(a.getString("created_at")));
            final JSONObject data = listOf(pageOf(rows, request));
            data.put("count", rows.size());
            data.put("reward_total", money(rewards));
            return data;
        });
        // the invite codes the user's orders brought, and who used each, on which order, when
        api.on("v1/member/code-list", request -> {
            final JSONObject user = request.user();
            final List<JSONObject> rows = new ArrayList<>();
            for (Object item : state.array("invite_codes")) {
                final JSONObject code = (JSONObject) item;
                if (code.getLongValue("user_id") != user.getLongValue("id")) {
                    continue;
                }
                final boolean used = code.getIntValue("status") != 0;
                final JSONObject usedBy = used ? state.find("users", "id", code.getLongValue("use_user_id")) : null;
                final JSONObject row = new JSONObject(true);
                row.put("is_use", used ? 1 : 0);
                row.put("code", code.getString("code"));
                row.put("use_username", usedBy == null ? "" : usedBy.getString("username"));
                row.put("order_sn", used ? CartRoutes.stringOr(code.getString("use_order_sn")) : "");
                row.put("created_at", code.getString("created_at"));
                row.put("use_at", used ? CartRoutes.stringOr(code.getString("use_at")) : "");
                rows.add(0, row);
            }
            return listOf(pageOf(rows, request));
        });
        // id: the store's owner (the signed-in user when 0)
        api.on("v1/member/my-store", request -> {
            final JSONObject signedIn = request.user();
            final JSONObject owner = request.integer("id", 0) == 0 ? signedIn
                    : state.find("users", "id", request.integer("id", 0));
            if (owner == null) {
                throw new ApiServer.ApiError(1, "店铺不存在");
            }
            int orders = 0;
            double month = 0;
            double total = 0;
            final String thisMonth = LocalDate.now().toString().substring(0, 7);
            final List<JSONObject> team = team(state, owner);
            for (JSONObject member : team) {
                for (JSONObject order : paidOrdersOf(state, member.getLongValue("user_id"))) {
                    orders++;
                    total += order.getDoubleValue("actual_fee");
                    if (order.getString("created_at").startsWith(thisMonth)) {
                        month += order.getDoubleValue("actual_fee");
                    }
                }
            }
            final JSONObject data = new JSONObject(true);
            final String storeName = owner.getString("store_name");
            data.put("store_name", storeName == null || storeName.isEmpty() ? owner.getString("username") + "的小店" : storeName);
            data.put("owner", owner.getString("username"));
            data.put("avatar", owner.getString("avatar"));
            data.put("member_num", team.size());
            data.put("order_num", orders);
            data.put("month_sales", money(month));
            data.put("total_sales", money(total));
            return data;
        });
        // the members of the user's team who opened goods, the one who did so last first
        api.on("v1/member/visitors", request -> {
            final JSONObject user = request.user();
            final List<JSONObject> rows = new ArrayList<>();
            for (JSONObject member : team(state, user)) {
                String last = "";
                for (Object item : footprintsOf(state, member.getString("user_id"))) {
                    final String time = ((JSONObject) item).getString("time");
                    last = time.compareTo(last) > 0 ? time : last;
                }
                if (!last.isEmpty()) {
                    final JSONObject row = new JSONObject(true);
                    row.put("avatar", member.getString("avatar"));
                    row.put("user_id", member.getString("user_id"));
                    row.put("username", member.getString("username"));
                    row.put("created_at", member.getString("create_time"));
                    row.put("last_time", last);
                    row.put("type_name", LEVEL_NAME[member.getIntValue("level")]);
                    rows.add(row);
                }
            }
            rows.sort((a, b) -> b.getString("last_time").compareTo(a.getString("last_time")));
            return listOf(pageOf(rows, request));
        });
        // the goods the user's team opened, the most opened first
        api.on("v1/member/visitors-goods", request -> {
            final JSONObject user = request.user();
            final Map<Integer, Integer> counts = new LinkedHashMap<>();
            for (JSONObject member : team(state, user)) {
                for (Object item : footprintsOf(state, member.getString("user_id"))) {
                    counts.merge(((JSONObject) item).getIntValue("goods_id"), 1, Integer::sum);
                }
            }
            final List<JSONObject> rows = new ArrayList<>();
            for (Map.Entry<Integer, Integer> entry : counts.entrySet()) {
                final JSONObject goods = state.find("goods", "id", entry.getKey());
                if (goods != null) {
                    final JSONObject row = new JSONObject(true);
                    row.put("goods_id", entry.getKey());
                    row.put("thumb", goods.getString("thumb"));
                    row.put("title", goods.getString("title"));
                    row.put("count", entry.getValue());
                    rows.add(row);
                }
            }
            rows.sort((a, b) -> b.getIntValue("count") - a.getIntValue("count"));
            return listOf(pageOf(rows, request));
        });
    }

    private static void registerPointsFootprintsComments(ShopState state, ApiServer api) {
        // ---------------------------------------------------------------- points
        // the points the user holds and the records of points got and spent, newest first:
        // biz_code 7 a check-in, 1 an order (its number and buyer), 21 anything else (its label)
        api.on("v1/integration/points-page", request -> {
            final JSONObject user = request.user();
            final List<JSONObject> rows = new ArrayList<>();
            for (Object item : state.array("integral_records")) {
                final JSONObject record = (JSONObject) item;
                if (record.getLongValue("user_id") != user.getLongValue("id")) {
                    continue;
                }
                final String orderSn = CartRoutes.stringOr(record.getString("order_sn"));
                final String type = CartRoutes.stringOr(record.getString("type"));
                final int points = record.getIntValue("integral");
                final JSONObject row = new JSONObject(true);
                row.put("avatar", user.getString("avatar"));
                row.put("order_sn", orderSn);
                row.put("created_at", record.getString("date"));
                row.put("username", user.getString("username"));
                row.put("memo", (points > 0 ? "+" : "") + points);
                row.put("biz_code", !orderSn.isEmpty() ? 1 : type.contains("签到") ? 7 : 21);
                row.put("unique_id", type + " " + CartRoutes.stringOr(record.getString("text")));
                rows.add(0, row);
            }
            final JSONObject data = listOf(pageOf(rows, request));
            data.put("integral", CartRoutes.wallet(state, user).getIntValue("integral"));
            return data;
        });

        // ---------------------------------------------------------------- footprints
        // by day, newest first; pageSize days a page; a goods opened twice in a day shows once
        api.on("v1/member/foot-sprint", request -> {
            final JSONObject user = request.user();
            final List<JSONObject> prints = new ArrayList<>();
            for (Object item : footprintsOf(state, user.getString("id"))) {
                prints.add((JSONObject) item);
            }
            prints.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
            final Map<String, JSONArray> days = new LinkedHashMap<>();
            final Map<String, List<Integer>> seen = new LinkedHashMap<>();
            for (JSONObject print : prints) {
                final String day = dayOf(print.getString("time"));
                final JSONObject goods = state.find("goods", "id", print.getIntValue("goods_id"));
                if (goods == null || seen.computeIfAbsent(day, key -> new ArrayList<>()).contains(goods.getIntValue("id"))) {
                    continue;
                }
                seen.get(day).add(goods.getIntValue("id"));
                final JSONObject row = new JSONObject(true);
                row.put("id", print.getIntValue("id"));
                row.put("goods_id", goods.getIntValue("id"));
                row.put("thumb", goods.getString("thumb"));
                row.put("title", goods.getString("title"));
                row.put("sku", CartRoutes.stringOr(goods.getString("subtitle")));
                row.put("shop_price", goods.getDoubleValue("shop_price"));
                days.computeIfAbsent(day, key -> new JSONArray()).add(row);
            }
            final List<JSONObject> sections = new ArrayList<>();
            for (Map.Entry<String, JSONArray> day : days.entrySet()) {
                final JSONObject section = new JSONObject(true);
                section.put("datetime", day.getKey());
                section.put("data", day.getValue());
                sections.add(section);
            }
            return listOf(pageOf(sections, request));
        });
        // ids[]: the footprints to remove; a goods opened several times that day goes with all of them
        api.on("v1/member/foot-del", request -> {
            final JSONObject user = request.user();
            final List<String> ids = stringList(request.params.get("ids"));
            final JSONArray prints = footprintsOf(state, user.getString("id"));
            final List<String> removed = new ArrayList<>();
            for (Object item : prints) {
                final JSONObject print = (JSONObject) item;
                if (ids.contains(print.getString("id"))) {
                    removed.add(print.getString("goods_id") + "@" + dayOf(print.getString("time")));
                }
            }
            prints.removeIf(item -> removed.contains(((JSONObject) item).getString("goods_id") + "@"
                    + dayOf(((JSONObject) item).getString("time"))));
            return null;
        });

        // ---------------------------------------------------------------- comments
        // type 11: the goods of the user's finished orders that have no comment yet
        api.on("v1/goods-evaluate/list", request -> {
            final JSONObject user = request.user();
            final List<JSONObject> rows = new ArrayList<>();
            for (Object item : state.array("orders")) {
                final JSONObject order = (JSONObject) item;
                if (order.getLongValue("user_id") != user.getLongValue("id") || order.getIntValue("status") != 4) {
                    continue;
                }
                for (Object lineItem : order.getJSONArray("orderExtend")) {
                    final JSONObject line = (JSONObject) lineItem;
                    if (comment(state, order.getIntValue("id"), line.getIntValue("id")) == null) {
                        final JSONObject row = new JSONObject(true);
                        row.put("id", line.getIntValue("id"));
                        row.put("order_id", order.getIntValue("id"));
                        row.put("order_sn", order.getString("order_sn"));
                        row.put("goods_id", line.getIntValue("goods_id"));
                        row.put("goods_thumb", line.getString("goods_thumb"));
                        row.put("goods_name", line.getString("goods_name"));
                        row.put("sku_properties_name", line.getString("sku_properties_name"));
                        rows.add(row);
                    }
                }
            }
            return listOf(pageOf(rows, request));
        });
        // id (the order line), order_id, goods_id, content, star 1-5, is_anonymous, imgs[], videos[]
        api.on("v1/goods-evaluate/evaluate", request -> {
            final JSONObject user = request.user();
            final JSONObject order = state.find("orders", "id", request.integer("order_id", 0));
            if (order == null || order.getLongValue("user_id") != user.getLongValue("id")) {
                throw new ApiServer.ApiError(1, "订单不存在");
            }
            if (order.getIntValue("status") != 4) {
                throw new ApiServer.ApiError(1, "订单完成后才能评价");
            }
            final int lineId = request.integer("id", 0);
            JSONObject line = null;
            for (Object item : order.getJSONArray("orderExtend")) {
                if (((JSONObject) item).getIntValue("id") == lineId) {
                    line = (JSONObject) item;
                }
            }
            if (line == null || line.getIntValue("goods_id") != request.integer("goods_id", 0)) {
                throw new ApiServer.ApiError(1, "订单中没有这件商品");
            }
            if (comment(state, order.getIntValue("id"), lineId) != null) {
                throw new ApiServer.ApiError(1, "这件商品已经评价过了");
            }
            final String content = request.require("content").trim();
            final int star = request.integer("star", 5);
            if (star < 1 || star > 5) {
                throw new ApiServer.ApiError(1, "请选择评分");
            }
            final JSONObject comment = new JSONObject(true);
            comment.put("id", state.nextId("comments"));
            comment.put("user_id", user.getLongValue("id"));
            comment.put("order_id", order.getIntValue("id"));
            comment.put("line_id", lineId);
            comment.put("goods_id", line.getIntValue("goods_id"));
            comment.put("content", content);
            comment.put("star", star);
            comment.put("is_anonymous", request.integer("is_anonymous", 0));
            comment.put("imgs", stringList(request.params.get("imgs")));
            comment.put("videos", stringList(request.params.get("videos")));
            comment.put("created_at", now());
            state.array("comments").add(comment);
            return null;
        });
    }

    /** Records that the user opened the goods (for the footprints), as the goods detail does. */
    public static void footprint(ShopState state, JSONObject user, int goodsId) {
        final JSONObject print = new JSONObject(true);
        long next = 1;
        for (Object list : state.object("footprints").values()) {
            for (Object item : (JSONArray) list) {
                next = Math.max(next, ((JSONObject) item).getLongValue("id") + 1);
            }
        }
        print.put("id", next);
        print.put("goods_id", goodsId);
        print.put("time", now());
        footprintsOf(state, user.getString("id")).add(print);
    }

    private static final String[] WITHDRAW_STATUS = {"审核中", "已到账", "已拒绝"};
    private static final String[] LEVEL_NAME = {"", "直推", "间接", "其他"};

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static String money(double value) {
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String dayOf(String time) {
        return time == null || time.length() < 10 ? "" : time.substring(0, 10);
    }

    /** A list parameter: a JSON array, or one value (a form or a query sends a list as "a,b"). */
    private static List<String> stringList(Object value) {
        final List<String> list = new ArrayList<>();
        if (value instanceof JSONArray) {
            for (Object item : (JSONArray) value) {
                list.add(item == null ? "" : String.valueOf(item));
            }
        } else if (value instanceof List) {
            for (Object item : (List<?>) value) {
                list.add(item == null ? "" : String.valueOf(item));
            }
        } else if (value != null && !String.valueOf(value).isEmpty()) {
            for (String item : String.valueOf(value).replaceAll("^\\[|\\]$", "").split(",")) {
                list.add(item.trim().replaceAll("^\"|\"$", ""));
            }
        }
        return list;
    }

    /** The page the request asks for (page from 1, pageSize, 10 by default). */
    private static <T> List<T> pageOf(List<T> all, ApiServer.Request request) {
        return new ArrayList<>(page(all, request.integer("page", 1), Math.max(1, request.integer("pageSize", 10))));
    }

    private static JSONObject listOf(List<JSONObject> rows) {
        final JSONArray list = new JSONArray();
        list.addAll(rows);
        final JSONObject data = new JSONObject(true);
        data.put("list", list);
        return data;
    }

    private static JSONObject memberProfile(ShopState state, JSONObject user) {
        final JSONObject profiles = state.object("member_profiles");
        final String key = user.getString("id");
        if (!profiles.containsKey(key)) {
            final JSONObject profile = new JSONObject(true);
            profile.put("birthday", "0");
            profile.put("resideprovince", 0);
            profile.put("residecity", 0);
            profile.put("residecounty", 0);
            profile.put("address", new JSONArray());
            profile.put("signature", "");
            profile.put("occupation", "");
            profile.put("like_cate", new JSONArray());
            profiles.put(key, profile);
        }
        return profiles.getJSONObject(key);
    }

    private static JSONObject balanceRecord(String title, double money, String time) {
        final JSONObject record = new JSONObject(true);
        record.put("title", title);
        record.put("money", (money > 0 ? "+" : "") + money(money));
        record.put("created_at", CartRoutes.stringOr(time));
        return record;
    }

    private static List<JSONObject> bankCards(ShopState state, JSONObject user) {
        final List<JSONObject> cards = new ArrayList<>();
        for (Object item : state.array("bank_cards")) {
            if (((JSONObject) item).getLongValue("user_id") == user.getLongValue("id")) {
                cards.add((JSONObject) item);
            }
        }
        return cards;
    }

    private static String md5(String text) {
        try {
            final byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            final StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An order's income for the buyer's inviter: the commission of its goods. */
    private static double commission(ShopState state, JSONObject order) {
        double sum = 0;
        for (Object item : order.getJSONArray("orderExtend")) {
            final JSONObject line = (JSONObject) item;
            final JSONObject goods = state.find("goods", "id", line.getIntValue("goods_id"));
            if (goods != null) {
                sum += goods.getDoubleValue("commission") * line.getIntValue("nums");
            }
        }
        return sum;
    }

    /** The user's reward (money) on an order team-list shows them, or null when it shows no such order. */
    static String teamReward(ShopState state, JSONObject user, JSONObject order) {
        for (JSONObject member : team(state, user)) {
            if (member.getIntValue("level") <= 2 && paidOrdersOf(state, member.getLongValue("user_id")).contains(order)) {
                return money(member.getIntValue("level") == 1 ? commission(state, order) : 0);
            }
        }
        return null;
    }

    private static JSONObject firstLine(JSONObject order) {
        final JSONArray lines = order.getJSONArray("orderExtend");
        return lines == null || lines.isEmpty() ? new JSONObject() : lines.getJSONObject(0);
    }

    /** The user's orders that are paid (waiting to be sent, under way or done). */
    private static List<JSONObject> paidOrdersOf(ShopState state, long userId) {
        final List<JSONObject> orders = new ArrayList<>();
        for (Object item : state.array("orders")) {
            final JSONObject order = (JSONObject) item;
            final int status = order.getIntValue("status");
            if (order.getLongValue("user_id") == userId && status >= 2 && status <= 4) {
                orders.add(order);
            }
        }
        return orders;
    }

    /**
     * The user's team as member-list rows {avatar, username, user_id, address, create_time, level}:
     * level 1 the users the user invited, 2 those they invited, 3 everyone further down.
     */
    private static List<JSONObject> team(ShopState state, JSONObject user) {
        final List<JSONObject> members = new ArrayList<>();
        List<Long> parents = new ArrayList<>();
        parents.add(user.getLongValue("id"));
        for (int level = 1; !parents.isEmpty() && level < 10; level++) {
            final List<Long> next = new ArrayList<>();
            for (Object item : state.array("users")) {
                final JSONObject member = (JSONObject) item;
                if (parents.contains(member.getLongValue("generalize_id")) && member.getLongValue("id") != user.getLongValue("id")) {
                    final JSONObject row = new JSONObject(true);
                    row.put("avatar", CartRoutes.stringOr(member.getString("avatar")));
                    row.put("username", CartRoutes.stringOr(member.getString("username")));
                    row.put("user_id", member.getString("id"));
                    row.put("address", CartRoutes.stringOr(member.getString("address")));
                    row.put("create_time", CartRoutes.stringOr(member.getString("created_at")));
                    row.put("level", Math.min(level, 3));
                    members.add(row);
                    next.add(member.getLongValue("id"));
                }
            }
            parents = next;
        }
        members.sort((a, b) -> b.getString("create_time").compareTo(a.getString("create_time")));
        return members;
    }

    /** Whether the member joined within [start, end] (yyyy-MM-dd; an empty bound is open). */
    private static boolean inRange(JSONObject member, String start, String end) {
        final String day = dayOf(member.getString("create_time"));
        return day.isEmpty() || ((start == null || start.isEmpty() || day.compareTo(start) >= 0)
                && (end == null || end.isEmpty() || day.compareTo(end) <= 0));
    }

    private static JSONObject range(String begin, String end) {
        final JSONObject range = new JSONObject(true);
        range.put("begin", begin);
        range.put("end", end);
        return range;
    }

    private static JSONArray footprintsOf(ShopState state, String userId) {
        return state.array("footprints", userId);
    }

    private static JSONObject comment(ShopState state, int orderId, int lineId) {
        for (Object item : state.array("comments")) {
            final JSONObject comment = (JSONObject) item;
            if (comment.getIntValue("order_id") == orderId && comment.getIntValue("line_id") == lineId) {
                return comment;
            }
        }
        return null;
    }
}
