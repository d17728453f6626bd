/*
 * Part of the shop API stand-in (see ApiServer): the paths of the member guide, the video list and
 * the shop registration, on the state seeded from stub/share.json:
 *   "new_player"    the new-user guide, an HTML fragment (MemberGuideActivity)
 *   "goods_videos"  [{goods_id, video}]: the goods that have a video, and its address
 *   "shop_applications" [{id, phone, password, imageUrls[], videoUrls[]}]: the shop
 *                   registrations sent (ShopRegisterActivity); a phone registers once
 * The video list is the app's fixed local address http://127.0.0.1/mock/main/video.json, which the
 * app sends here (-DAPP_MOCK_HOST). The share platform reads its good from v1/goods/detail
 * (DetailRoutes) and uploads go to v1/index/upload-files (CartRoutes).
 */
package com.tormevel.yrg.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class ShareRoutes {

    static void register(ApiServer api) {
        final ShopState state = api.state;
        api.on("v1/index/new-player", request -> state.data.getString("new_player"));
        // data.video[]: {id, title, thumb} of each good from the catalogue, with its video
        api.on("mock/main/video.json", request -> {
            final JSONArray videos = new JSONArray();
            final JSONArray goodsVideos = state.array("goods_videos");
            for (int i = 0; i < goodsVideos.size(); i++) {
                final JSONObject goods = state.find("goods", "id", goodsVideos.getJSONObject(i).get("goods_id"));
                if (goods == null) {
                    continue;
                }
                final JSONObject video = new JSONObject(true);
                video.put("id", goods.getIntValue("id"));
                video.put("title", goods.getString("title"));
                video.put("thumb", goods.getString("thumb"));
                video.put("video", goodsVideos.getJSONObject(i).getString("video"));
                videos.add(video);
            }
            final JSONObject data = new JSONObject(true);
            data.put("video", videos);
            return data;
        });
        // phone, password, imageUrls[] and videoUrls[] (addresses from v1/index/upload-files)
        api.on("v1/shop/register", request -> {
            final String phone = request.require("phone");
            final String password = request.require("password");
            if (state.find("users", "phone", phone) != null || state.find("shop_applications", "phone", phone) != null) {
                throw new ApiServer.ApiError(1, "该手机号已注册");
            }
            final JSONObject application = new JSONObject(true);
            application.put("id", state.nextId("shop_applications"));
            application.put("phone", phone);
            application.put("password", password);
            application.put("imageUrls", JSONArray.parseArray(String.valueOf(request.params.getOrDefault("imageUrls", "[]"))));
            application.put("videoUrls", JSONArray.parseArray(String.valueOf(request.params.getOrDefault("videoUrls", "[]"))));
            state.array("shop_applications").add(application);
            request.message = "提交成功，请等待审核";
            return null;
        });
    }
}
