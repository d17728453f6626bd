/*
 * Part of the shop API stand-in (see ApiServer): the paths of the member guide and the video list,
 * on the state seeded from stub/share.json:
 *   "new_player"    the new-user guide, an HTML fragment (MemberGuideActivity)
 *   "goods_videos"  [{goods_id, video}]: the goods that have a video, and its address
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
    }
}
