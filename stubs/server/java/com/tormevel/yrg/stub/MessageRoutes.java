/*
 * Part of the shop API stand-in (see ApiServer): the paths of the app's message screens, on the
 * state seeded from stub/message.json: the customer-service question cards ("customer_replies", a
 * tree of questions by parent_id whose fourth level holds the answers) and the users' system
 * messages ("messages"). The chat itself runs on ChatSocketServer.
 */
package com.tormevel.yrg.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class MessageRoutes {

    static void register(ApiServer api) {
        final ShopState state = api.state;
        // one card: the questions under id (0 = the first card), at the step of their level
        api.on("v1/customer/reply", request -> {
            request.user();
            final int id = request.integer("id", 0);
            final JSONObject data = new JSONObject(true);
            if (id == 0) {
                data.put("step", 1);
                data.put("title", state.data.getString("customer_reply_title"));
            } else {
                final JSONObject parent = state.find("customer_replies", "id", id);
                if (parent == null) {
                    throw new ApiServer.ApiError(1, "问题不存在");
                }
                data.put("step", level(state, parent) + 1);
                data.put("title", parent.getString("content"));
            }
            final JSONArray items = new JSONArray();
            for (Object node : state.array("customer_replies")) {
                if (((JSONObject) node).getIntValue("parent_id") == id) {
                    final JSONObject item = new JSONObject(true);
                    item.put("id", ((JSONObject) node).getIntValue("id"));
                    item.put("content", ((JSONObject) node).getString("content"));
                    items.add(item);
                }
            }
            data.put("items", items);
            final JSONObject card = new JSONObject(true);
            card.put("is_customer", 0);
            card.put("msg_type", 1);
            card.put("loading", false);
            card.put("failed", false);
            card.put("msg_data", data);
            final JSONArray cards = new JSONArray();
            cards.add(card);
            return cards;
        });
        // one of the user's system messages, which is read from now on
        api.on("v1/message/detail", request -> {
            final JSONObject user = request.user();
            final JSONObject message = state.find("messages", "id", request.require("id"));
            if (message == null || message.getLongValue("user_id") != user.getLongValue("id")) {
                throw new ApiServer.ApiError(1, "消息不存在");
            }
            message.put("is_read", 1);
            return message;
        });
    }

    /** The level of a question in the tree: 1 for a question of the first card. */
    private static int level(ShopState state, JSONObject node) {
        int level = 1;
        JSONObject parent = state.find("customer_replies", "id", node.getIntValue("parent_id"));
        while (parent != null) {
            level++;
            parent = state.find("customer_replies", "id", parent.getIntValue("parent_id"));
        }
        return level;
    }
}
