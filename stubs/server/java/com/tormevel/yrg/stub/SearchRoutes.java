/*
 * Part of the shop API stand-in (see ApiServer): the paths of the app's search screens and of the
 * categories tab, on the state seeded from stub/search.json (goods and categories come from the
 * shared catalogue, "goods" and "categories"):
 *   "search_hot"       [{id, name, count}]: the hot keywords, most searched first; a search that
 *                      finds goods counts its keyword (a new one joins the list)
 *   "search_records"   {userId: [{id, content}]}: each user's search history, latest first
 *   "search_page_size" goods per page of search results
 * The goods of a category for the categories tab are served by v1/goods/category (CartRoutes).
 */
package com.tormevel.yrg.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class SearchRoutes {

    /** How many keywords a user's history keeps, and how many hot keywords are shown. */
    private static final int MAX_KEYWORDS = 10;

    static void register(ApiServer api) {
        final ShopState state = api.state;

        // the hot keywords, and the history of the signed-in user (empty for a guest); "type" says
        // which search box asks (2: the search page), every box gets the same words
        api.on("v1/search/index", request -> {
            final JSONObject data = new JSONObject(true);
            data.put("hot", hot(state));
            final JSONObject user = state.userByToken(request.token);
            data.put("record", user == null ? new JSONArray() : records(state, user.getString("id")));
            return data;
        });
        // the signed-in user's search history, latest first; a guest has none
        api.on("v1/search/record", request -> {
            final JSONObject user = state.userByToken(request.token);
            final JSONObject data = new JSONObject(true);
            data.put("record", user == null ? new JSONArray() : records(state, user.getString("id")));
            return data;
        });
        // clears the signed-in user's search history
        api.on("v1/search/del", request -> {
            records(state, request.user().getString("id")).clear();
            return null;
        });

        // goods search: the goods whose title, subtitle or category name holds every word of
        // "keyword" (none: every goods), narrowed by "cate_id" (that category and those under it)
        // and "min_price" / "max_price" (shop price), sorted by "sort" (sale_num, commission or
        // price; none: catalogue order) in "order" (asc or desc, default desc), paged by "page".
        // A signed-in user's keyword goes into their history.
        api.on("v1/goods/category-list", request -> {
            final String keyword = request.string("keyword") == null ? "" : request.string("keyword").trim();
            final int categoryId = request.integer("cate_id", 0);
            final double minPrice = decimal(request.string("min_price"), 0);
            final double maxPrice = decimal(request.string("max_price"), Double.MAX_VALUE);
            final int page = Math.max(1, request.integer("page", 1));
            final List<JSONObject> matches = new ArrayList<>();
            final JSONArray all = state.array("goods");
            for (int i = 0; i < all.size(); i++) {
                final JSONObject goods = all.getJSONObject(i);
                final double price = goods.getDoubleValue("shop_price");
                if (matches(state, goods, keyword)
                        && (categoryId == 0 || inCategory(state, goods.getIntValue("category_id"), categoryId))
                        && price >= minPrice && price <= maxPrice) {
                    matches.add(goods);
                }
            }
            final Comparator<JSONObject> comparator = comparator(request.string("sort"));
            if (comparator != null) {
                matches.sort("asc".equals(request.string("order")) ? comparator : comparator.reversed());
            }
            if (page == 1 && !keyword.isEmpty()) {
                final JSONObject user = state.userByToken(request.token);
                if (user != null) {
                    record(state, user.getString("id"), keyword);
                }
                if (!matches.isEmpty()) {
                    countHot(state, keyword);
                }
            }
            final int size = Math.max(1, state.data.getIntValue("search_page_size"));
            final JSONArray list = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(matches.size(), page * size); i++) {
                list.add(card(matches.get(i)));
            }
            final JSONObject data = new JSONObject(true);
            data.put("goodsList", list);
            data.put("page", page);
            data.put("total", matches.size());
            return data;
        });

        // every category: the first-level ones in catalogue order, each with the ones under it
        api.on("v1/goods/category-all", request -> {
            final JSONArray categories = state.array("categories");
            final JSONArray tree = new JSONArray();
            for (int i = 0; i < categories.size(); i++) {
                final JSONObject first = categories.getJSONObject(i);
                if (first.getIntValue("parent_id") != 0) {
                    continue;
                }
                final JSONObject node = category(first);
                final JSONArray children = new JSONArray();
                for (int j = 0; j < categories.size(); j++) {
                    final JSONObject second = categories.getJSONObject(j);
                    if (second.getIntValue("parent_id") == first.getIntValue("id")) {
                        children.add(category(second));
                    }
                }
                node.put("children", children);
                tree.add(node);
            }
            return tree;
        });
    }

    /** The hot keywords, most searched first. */
    private static JSONArray hot(ShopState state) {
        final List<JSONObject> words = new ArrayList<>();
        final JSONArray all = state.array("search_hot");
        for (int i = 0; i < all.size(); i++) {
            words.add(all.getJSONObject(i));
        }
        words.sort((a, b) -> Integer.compare(b.getIntValue("count"), a.getIntValue("count")));
        final JSONArray hot = new JSONArray();
        for (int i = 0; i < words.size() && i < MAX_KEYWORDS; i++) {
            final JSONObject word = new JSONObject(true);
            word.put("id", words.get(i).getIntValue("id"));
            word.put("name", words.get(i).getString("name"));
            hot.add(word);
        }
        return hot;
    }

    private static void countHot(ShopState state, String keyword) {
        final JSONObject word = state.find("search_hot", "name", keyword);
        if (word != null) {
            word.put("count", word.getIntValue("count") + 1);
            return;
        }
        final JSONObject added = new JSONObject(true);
        added.put("id", state.nextId("search_hot"));
        added.put("name", keyword);
        added.put("count", 1);
        state.array("search_hot").add(added);
    }

    private static JSONArray records(ShopState state, String userId) {
        return state.array("search_records", userId);
    }

    /** Puts the keyword first in the user's history (once), keeping the latest MAX_KEYWORDS. */
    private static void record(ShopState state, String userId, String keyword) {
        final JSONArray records = records(state, userId);
        long id = 0;
        for (int i = records.size() - 1; i >= 0; i--) {
            id = Math.max(id, records.getJSONObject(i).getLongValue("id"));
            if (keyword.equals(records.getJSONObject(i).getString("content"))) {
                records.remove(i);
            }
        }
        final JSONObject entry = new JSONObject(true);
        entry.put("id", id + 1);
        entry.put("content", keyword);
        records.add(0, entry);
        while (records.size() > MAX_KEYWORDS) {
            records.remove(records.size() - 1);
        }
    }

    private static boolean matches(ShopState state, JSONObject goods, String keyword) {
        if (keyword.isEmpty()) {
            return true;
        }
        final JSONObject category = state.find("categories", "id", goods.get("category_id"));
        final String text = (goods.getString("title") + " " + goods.getString("subtitle") + " "
                + (category == null ? "" : category.getString("name"))).toLowerCase(Locale.ROOT);
        for (String word : keyword.toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /** Whether a goods of categoryId is in the category wanted or in one under it. */
    private static boolean inCategory(ShopState state, int categoryId, int wanted) {
        if (categoryId == wanted) {
            return true;
        }
        final JSONObject category = state.find("categories", "id", categoryId);
        return category != null && category.getIntValue("parent_id") != 0
                && inCategory(state, category.getIntValue("parent_id"), wanted);
    }

    private static Comparator<JSONObject> comparator(String sort) {
        if ("sale_num".equals(sort)) {
            return Comparator.comparingInt(goods -> goods.getIntValue("sale_num"));
        } else if ("commission".equals(sort)) {
            return Comparator.comparingDouble(goods -> goods.getDoubleValue("commission"));
        } else if ("price".equals(sort)) {
            return Comparator.comparingDouble(goods -> goods.getDoubleValue("shop_price"));
        }
        return null;
    }

    private static double decimal(String text, double fallback) {
        if (text == null || text.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JSONObject category(JSONObject category) {
        final JSONObject node = new JSONObject(true);
        node.put("id", category.getIntValue("id"));
        node.put("name", category.getString("name"));
        node.put("thumb", category.getString("thumb"));
        return node;
    }

    /** A goods card as the category list gives it, with the goods' category. */
    private static JSONObject card(JSONObject goods) {
        final JSONObject card = CartRoutes.card(goods);
        card.put("category_id", goods.get("category_id"));
        return card;
    }
}
