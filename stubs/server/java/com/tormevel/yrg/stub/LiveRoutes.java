/*
 * Part of the stand-in servers (see ApiServer): the live API, a host of its own (APP_LIVE_HOST,
 * started by StubServers on the shared state), seeded from stub/live.json. Its viewers are live
 * users ("live_users"), one per shop user (external_id), signed in by v1/app/third-login; the
 * paths about the viewer take the live token in the "token" header and answer an unknown one
 * with code 302 (expired: the app signs in to live again). Rooms ("live_scenes") have a status,
 * 0 preview, 1 live, 2 ended: a preview opens when its start time comes, and a test (standing in
 * for the anchor) can move it with moveStatus. Reminders ("pre_marks") are kept per live user.
 */
package com.tormevel.yrg.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

public final class LiveRoutes {

    static void register(ApiServer api) {
        final ShopState state = api.state;
        // a shop user signs in to live: the live user of that external id (made the first time)
        // and a fresh token for it
        api.on("v1/app/third-login", request -> {
            final long externalId = Long.parseLong(request.require("external_id"));
            if (externalId <= 0) {
                throw new ApiServer.ApiError(1, "external_id无效");
            }
            JSONObject user = liveUser(state, externalId);
            if (user == null) {
                user = new JSONObject(true);
                user.put("id", state.nextId("live_users"));
                user.put("external_id", externalId);
                state.array("live_users").add(user);
            }
            final String nickName = request.string("nick_name");
            user.put("nick_name", nickName == null ? "" : nickName);
            final String token = UUID.randomUUID().toString().replace("-", "");
            state.object("live_tokens").put(token, user.getLongValue("id"));
            final JSONObject data = new JSONObject(true);
            data.put("token", token);
            data.put("user_id", user.get("id"));
            data.put("nick_name", user.get("nick_name"));
            return data;
        });
        // the room's status and what its pages show
        api.on("v1/app/scene/watch-status", request -> {
            final JSONObject scene = requireScene(state, request);
            final long now = System.currentTimeMillis() / 1000;
            final long startTime = startTime(scene);
            if (scene.getIntValue("status") == 0 && now >= startTime) {
                scene.put("status", 1);
            }
            final JSONObject data = new JSONObject(true);
            data.put("scene_key", scene.get("scene_key"));
            data.put("status", scene.getIntValue("status"));
            data.put("title", scene.get("title"));
            data.put("thumbnail_url", scene.get("thumbnail_url"));
            data.put("posters_url", scene.get("posters_url"));
            data.put("play_url", scene.get("play_url"));
            data.put("start_time", startTime);
            data.put("countdown_start_time", Math.max(0, startTime - now));
            data.put("pre_mark_num", scene.getJSONArray("pre_marks").size());
            data.put("watch_num", scene.getIntValue("watch_num"));
            final JSONObject room = state.find("live_rooms", "room_key", scene.getString("room_key"));
            final JSONObject liveRoom = new JSONObject(true);
            liveRoom.put("room_key", room.get("room_key"));
            liveRoom.put("room_name", room.get("room_name"));
            liveRoom.put("head_picture", room.get("head_picture"));
            data.put("live_room", liveRoom);
            // the goods the anchor presents now (only while live)
            final JSONArray recommend = new JSONArray();
            final JSONArray goods = scene.getJSONArray("goods");
            final int presenting = scene.getIntValue("recommend_goods_id");
            final int place = indexOf(goods, presenting);
            if (scene.getIntValue("status") == 1 && place >= 0) {
                recommend.add(liveGood(state, presenting, place + 1));
            }
            final JSONObject goodsInfo = new JSONObject(true);
            goodsInfo.put("goods_num", goods.size());
            goodsInfo.put("recommend_list", recommend);
            data.put("goods_info", goodsInfo);
            return data;
        });
        // whether the signed-in viewer asked to be reminded
        api.on("v1/app/scene/is-pre-mark", request -> {
            final JSONObject user = requireLiveUser(state, request);
            final JSONObject scene = requireScene(state, request);
            final JSONObject data = new JSONObject(true);
            data.put("is_pre_mark", indexOf(scene.getJSONArray("pre_marks"), user.getLongValue("id")) >= 0 ? 1 : 0);
            return data;
        });
        // reserve the reminder (is_pre_mark 0, the state the viewer saw) or cancel it (non-zero)
        api.on("v1/app/scene/pre-mark", request -> {
            final JSONObject user = requireLiveUser(state, request);
            final JSONObject scene = requireScene(state, request);
            if (scene.getIntValue("status") != 0) {
                throw new ApiServer.ApiError(1, "直播已开始，无需预约");
            }
            final JSONArray marks = scene.getJSONArray("pre_marks");
            final long userId = user.getLongValue("id");
            final int index = indexOf(marks, userId);
            if (index >= 0) {
                marks.remove(index);
            }
            if (request.integer("is_pre_mark", 0) == 0) {
                marks.add(userId);
            }
            final JSONObject data = new JSONObject(true);
            data.put("is_pre_mark", indexOf(marks, userId) >= 0 ? 1 : 0);
            data.put("pre_mark_num", marks.size());
            return data;
        });
        // the room's goods, a page at a time (page from 1), in the order the anchor shows them
        api.on("v1/app/scene/goods", request -> {
            final JSONObject scene = requireScene(state, request);
            final int page = Math.max(1, request.integer("page", 1));
            final int size = state.data.getIntValue("live_page_size");
            final JSONArray goods = scene.getJSONArray("goods");
            final JSONArray list = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(goods.size(), page * size); i++) {
                list.add(liveGood(state, goods.getIntValue(i), i + 1));
            }
            final JSONObject data = new JSONObject(true);
            data.put("page", page);
            data.put("total", goods.size());
            data.put("data", list);
            return data;
        });
    }

    /** Moves the room to status 0 (preview), 1 (live) or 2 (ended), as its anchor would. */
    public static void moveStatus(ShopState state, String sceneKey, int status) {
        synchronized (state) {
            scene(state, sceneKey).put("status", status);
        }
    }

    public static JSONObject scene(ShopState state, String sceneKey) {
        return state.find("live_scenes", "scene_key", sceneKey);
    }

    /** The live user of a shop user (by external id), or null before its first live sign-in. */
    public static JSONObject liveUser(ShopState state, long externalId) {
        return state.find("live_users", "external_id", externalId);
    }

    /**
     * The room's start, in seconds: fixed the first time the room is asked for after the state
     * was seeded, "starts_in" seconds from then.
     */
    private static long startTime(JSONObject scene) {
        if (!scene.containsKey("start_time")) {
            scene.put("start_time", System.currentTimeMillis() / 1000 + scene.getLongValue("starts_in"));
        }
        return scene.getLongValue("start_time");
    }

    private static JSONObject requireScene(ShopState state, ApiServer.Request request) throws ApiServer.ApiError {
        final JSONObject scene = scene(state, request.require("scene_key"));
        if (scene == null) {
            throw new ApiServer.ApiError(1, "直播间不存在");
        }
        return scene;
    }

    private static JSONObject requireLiveUser(ShopState state, ApiServer.Request request) throws ApiServer.ApiError {
        final Long id = request.token == null ? null : state.object("live_tokens").getLong(request.token);
        final JSONObject user = id == null ? null : state.find("live_users", "id", id);
        if (user == null) {
            throw new ApiServer.ApiError(302, "直播登录已过期，请重新登录");
        }
        return user;
    }

    /** Where the id is in a list of ids, or -1. */
    static int indexOf(JSONArray ids, long id) {
        for (int i = 0; i < ids.size(); i++) {
            if (ids.getLongValue(i) == id) {
                return i;
            }
        }
        return -1;
    }

    /** A goods of the room as the live pages read it, numbered by its place in the room. */
    private static JSONObject liveGood(ShopState state, int goodsId, int codeNo) {
        final JSONObject good = state.find("goods", "id", goodsId);
        final JSONObject item = new JSONObject(true);
        item.put("merchant_goods_id", goodsId);
        item.put("code_no", codeNo);
        item.put("title", good.get("title"));
        item.put("price", good.get("shop_price"));
        item.put("thumbnail_url", good.get("thumb"));
        return item;
    }
}
