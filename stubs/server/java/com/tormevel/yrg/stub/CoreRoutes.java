/*
 * Part of the shop API stand-in (see ApiServer): the paths of the app's start and main screen.
 */
package com.tormevel.yrg.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class CoreRoutes {

    static void register(ApiServer api) {
        final ShopState state = api.state;
        // the number of pieces in the user's cart
        api.on("v1/member/cart-num", request -> {
            final JSONArray cart = state.object("carts").getJSONArray(request.user().getString("id"));
            int num = 0;
            for (int i = 0; cart != null && i < cart.size(); i++) {
                num += cart.getJSONObject(i).getIntValue("num");
            }
            return num;
        });
        api.on("v1/setting/notice", request -> state.object("notice"));
        api.on("v1/public/app-update", request -> state.object("app_update"));
        // the areas directly under an area ("areas": {id, parent_id, name}), for the address picker
        api.on("v1/area/list", request -> {
            final String parentId = request.require("parent_id");
            final JSONArray areas = state.array("areas");
            final JSONArray children = new JSONArray();
            for (int i = 0; i < areas.size(); i++) {
                final JSONObject area = areas.getJSONObject(i);
                if (parentId.equals(area.getString("parent_id"))) {
                    final JSONObject child = new JSONObject(true);
                    child.put("id", area.get("id"));
                    child.put("name", area.get("name"));
                    children.add(child);
                }
            }
            return children;
        });
    }
}
