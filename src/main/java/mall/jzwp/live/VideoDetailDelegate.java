/*
 * Hosts a live scene in one frame and polls its status every 5 seconds, once straight away in
 * onBindView and then on an Rxtimer interval. Each response is compared with lastStatus. A change
 * swaps in the preview fragment for 0, the playing fragment for 1 or the replay/finish fragment
 * for 2, each built from the response's data JSON. An unchanged status of 1 instead pushes the new
 * data into the playing fragment. onDestroy releases that fragment's player and stops the polling.
 */
package mall.jzwp.live;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.net.RestClient;

import mall.jzwp.live.config.LiveMethod;
import mall.jzwp.live.util.Rxtimer;

import retrofit2.Call;

/**
 * 视频直播容器
 */
public class VideoDetailDelegate extends BaseActivity {
    @BindView(R2.id.frame_show)
    FrameLayout frame_show;

    private Rxtimer rxtimer;
    /**
     * Starts at -1 so the first response, whatever its status, always goes through the switch and
     * installs a fragment.
     */
    private int lastStatus = -1;

    /**
     * Set only in case 1, so it exists whenever the unchanged-status branch sees status 1.
     */
    private VideoDetailFgDelegate1 liveVFragmentPlayed;

    /**
     * Read from the launch intent's "scene_key" extra; each status response overwrites this with
     * its own scene_key.
     */
    public String scene_key;


    private String lastGoodsJson = "";
    private final int COMMON_DEFAULT_TIME = 5000;

    @Override
    public int setLayout() {
        return R.layout.activity_layout_video_detail;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        scene_key = getIntent().getStringExtra("scene_key");
        getLiveStatus();

        rxtimer = new Rxtimer();
        // Keeps polling every COMMON_DEFAULT_TIME milliseconds until onDestroy cancels the timer.
        rxtimer.interval(COMMON_DEFAULT_TIME, number -> getLiveStatus());
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 获取直播状态 和商品
     */
    private void getLiveStatus() {
        Call call = RestClient.builder()
                .url(LiveMethod.LIVE_WATCH_STATUE)
                .params("scene_key", scene_key)
                .raw()
                .success(response -> {
                    JSONObject jo = JSON.parseObject(response);
                    JSONObject data = jo.getJSONObject("data");
                    int status = data.getIntValue("status");
                    String json = data.toJSONString();
                    JSONObject goods_info = data.getJSONObject("goods_info");
                    // "goods_info" and its "recommend_list" are read without null checks, so a
                    // response lacking them throws inside this handler.
                    JSONArray recommend_list = goods_info.getJSONArray("recommend_list");
                    scene_key = data.getString("scene_key");
                    String goodsJson = recommend_list.toJSONString();
                    // Fragments are replaced only on a status change; commitAllowingStateLoss lets
                    // a poll that arrives after state saving still commit.
                    if (lastStatus != status) {
                        lastStatus = status;
                        lastGoodsJson = goodsJson;
                        switch (status) {
                            case 0:
                                //预告界面
                                getSupportFragmentManager().beginTransaction().replace(
                                        R.id.frame_show,
                                        LiveWaitDelegate1.newInstance(json)
                                ).commitAllowingStateLoss();
                                break;
                            case 1:
                                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                liveVFragmentPlayed = VideoDetailFgDelegate1.newInstance(json);
                                fragmentTransaction.replace(R.id.frame_show, liveVFragmentPlayed);
                                fragmentTransaction.commitAllowingStateLoss();
                                break;
                            case 2:
                                //直播回放界面
                                getSupportFragmentManager().beginTransaction().replace(
                                        R.id.frame_show,
                                        LiveFinishDelegate.newInstance(json)
                                ).commitAllowingStateLoss();
                                break;
                        }
                    } else {
                        // Status 1 repeated: the live fragment stays and only receives the latest
                        // data JSON together with 5000.
                        if (status == 1) {
                            liveVFragmentPlayed.setLastNotificationGoods(json, 5000);
                        }
                    }

                })
                .error(new GlobleError() {
                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                    }
                })
                .build()
                .postRaw();
        mCalls.add(call);
    }

    @Override
    public void onDestroy() {
        // Releases the player only if a playing fragment was ever created and still holds it;
        // canceling the timer stops further polls from replacing fragments.
        if (liveVFragmentPlayed != null && liveVFragmentPlayed.videoPlay != null) {
            liveVFragmentPlayed.videoPlay.release();
        }
        rxtimer.cancel();
        super.onDestroy();
    }
}
