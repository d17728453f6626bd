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
    }
}
