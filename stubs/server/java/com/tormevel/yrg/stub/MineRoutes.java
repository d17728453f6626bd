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
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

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
            member.put("balance", amount(wallet.getDoubleValue("balance")));
            member.put("wallet", amount(withdrawn(state, user)));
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
        // coupons, balance, what is withdrawn, profit not yet settled, the poster pictures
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
            data.put("msg_num", unreadMessages(state, user));
            data.put("coupon", coupon);
            data.put("order_data", orderData);
            data.put("storeData", new JSONObject(true));
            data.put("profitData", new JSONObject(true));
            data.put("waitProfit", amount(waitProfit(state, user)));
            data.put("balance", amount(CartRoutes.wallet(state, user).getDoubleValue("balance")));
            data.put("wallet", amount(withdrawn(state, user)));
            data.put("share_imgs", state.array("share_posters"));
            return data;
        });
        api.on("v1/member/msg-num", request -> unreadMessages(state, request.user()));
        api.on("v1/member/member-profile", request -> {
            final JSONObject user = request.user();
            final JSONObject data = new JSONObject(true);
            data.put("avatar", user.getString("avatar"));
            data.put("nickname", user.getString("username"));
            return data;
        });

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
                    step(sales, 12, "已完成", "退款¥" + amount(sales.getDoubleValue("money")) + "已退回您的余额");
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

    private static String amount(double value) {
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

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

    private static int unreadMessages(ShopState state, JSONObject user) {
        int count = 0;
        for (Object item : state.array("messages")) {
            final JSONObject message = (JSONObject) item;
            if (message.getLongValue("user_id") == user.getLongValue("id") && message.getIntValue("is_read") == 0) {
                count++;
            }
        }
        return count;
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

    /** A new coupon of the user from a template {title, money, max, days}. */
    private static JSONObject giveCoupon(ShopState state, JSONObject user, JSONObject template) {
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

    static void registerMine2(ApiServer api) {
        final ShopState state = api.state;
    }
}
