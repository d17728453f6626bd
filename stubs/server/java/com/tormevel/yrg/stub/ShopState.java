/*
 * Part of the shop API stand-in (see ApiServer): the shop's state, in memory, seeded from the data
 * files under stub/ on the class path (one per area; their top-level keys are merged). The
 * routes read and change it; reset() seeds it again.
 */
package com.tormevel.yrg.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ShopState {

    /** The data files, each owned by one area of the app. */
    static final String[] DATA_FILES = {"core", "catalog", "sign", "home", "detail", "cart", "mine", "message", "live", "search", "share"};

    public JSONObject data;
    private final Map<String, Long> tokens = new HashMap<>();

    public ShopState() {
        reset();
    }

    public synchronized void reset() {
        data = new JSONObject(true);
        for (String name : DATA_FILES) {
            try (InputStream in = ShopState.class.getResourceAsStream("/stub/" + name + ".json")) {
                if (in != null) {
                    data.putAll(JSON.parseObject(new String(ApiServer.readAll(in), StandardCharsets.UTF_8), Feature.OrderedField));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        tokens.clear();
    }

    public JSONArray array(String key) {
        if (!data.containsKey(key)) {
            data.put(key, new JSONArray());
        }
        return data.getJSONArray(key);
    }

    public JSONObject object(String key) {
        if (!data.containsKey(key)) {
            data.put(key, new JSONObject(true));
        }
        return data.getJSONObject(key);
    }

    /** The array under key in the object under holderKey (e.g. a user's rows by user id). */
    public JSONArray array(String holderKey, String key) {
        final JSONObject holder = object(holderKey);
        if (!holder.containsKey(key)) {
            holder.put(key, new JSONArray());
        }
        return holder.getJSONArray(key);
    }

    /** The first element of the array under key whose field equals value, or null. */
    public JSONObject find(String key, String field, Object value) {
        for (int i = 0; i < array(key).size(); i++) {
            final JSONObject item = array(key).getJSONObject(i);
            if (String.valueOf(item.get(field)).equals(String.valueOf(value))) {
                return item;
            }
        }
        return null;
    }

    /** A fresh token for the user; the user is signed in under it until reset. */
    public synchronized String signIn(JSONObject user) {
        final String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.getLong("id"));
        return token;
    }

    public synchronized JSONObject userByToken(String token) {
        final Long id = token == null ? null : tokens.get(token);
        return id == null ? null : find("users", "id", id);
    }

    /** The next free id of the items under key. */
    public long nextId(String key) {
        long max = 0;
        for (int i = 0; i < array(key).size(); i++) {
            max = Math.max(max, array(key).getJSONObject(i).getLongValue("id"));
        }
        return max + 1;
    }
}
