/*
 * onBindView looks up the views, wires the back and card taps, parses the argument JSON, starts
 * the stream when there is a play URL, and shows the first status with a 5000 ms card. Later polls
 * reach showData through setLastNotificationGoods, which ignores them once the view is gone.
 * mExplainGoodsId and the mHideExplain runnable are the state shared by these paths, and
 * onDestroyView cancels the pending hide and releases the player.
 */
package mall.jzwp.live;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualeza.latte.delegates.BaseFragment;
import com.qualeza.latte.ec.config.util.PayUtil;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.util.EmptyUtils;
import com.qualeza.latte.util.ImageOptionUtils;

import cn.jzvd.Jzvd;
import mall.jzwp.live.util.CutUtil;
import mall.jzwp.live.widget.LiveVideoPlayer;

/**
 * 直播中：the room's stream in a player, the anchor, the viewer count, and the goods the anchor is
 * presenting (goods_info.recommend_list), which pops up for a while each time it changes. Made
 * by VideoDetailDelegate from the status data (status 1); its later polls pass their data on
 * through setLastNotificationGoods.
 */
public class VideoDetailFgDelegate1 extends BaseFragment {

    /**
     * The room's player; VideoDetailDelegate releases it when the room closes.
     */
    public LiveVideoPlayer videoPlay;

    /**
     * These fields are set in onBindView and read by showData, so showData must not run before the
     * view is bound.
     */
    private AppCompatTextView mTvWatch;
    private View mLayoutExplain;
    private AppCompatImageView mIvExplain;
    private AppCompatTextView mTvExplainTitle;
    private AppCompatTextView mTvExplainPrice;

    /**
     * The goods shown last in the presenting card, so the card only pops up for a new one.
     */
    private int mExplainGoodsId = 0;
    /**
     * Posted on the card view, so it runs on the main thread; the null check keeps a late run
     * harmless.
     */
    private final Runnable mHideExplain = () -> {
        if (mLayoutExplain != null) {
            mLayoutExplain.setVisibility(View.GONE);
        }
    };

    /**
     * The JSON is stored in the arguments so it survives fragment recreation.
     */
    public static VideoDetailFgDelegate1 newInstance(String json) {
        VideoDetailFgDelegate1 fragment = new VideoDetailFgDelegate1();
        Bundle args = new Bundle();
        args.putString("json", json);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.delegate_live_video;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        setStatusBarHeight(rootView.findViewById(R.id.layoutLiveTop));
        videoPlay = rootView.findViewById(R.id.liveVideoPlayer);
        mTvWatch = rootView.findViewById(R.id.tvLiveWatch);
        mLayoutExplain = rootView.findViewById(R.id.layoutLiveExplain);
        mIvExplain = rootView.findViewById(R.id.ivLiveExplain);
        mTvExplainTitle = rootView.findViewById(R.id.tvLiveExplainTitle);
        mTvExplainPrice = rootView.findViewById(R.id.tvLiveExplainPrice);
        // Back finishes the whole host activity.
        rootView.findViewById(R.id.ivLiveBack).setOnClickListener(v -> getActivity().finish());
        // A tap opens the goods detail for the goods shown last; 0 means none, so the tap then
        // does nothing. After the card hides itself the id stays set.
        mLayoutExplain.setOnClickListener(v -> {
            if (mExplainGoodsId != 0) {
                ARouter.getInstance().build("/good/detail").withInt("id", mExplainGoodsId).navigation(mContext);
            }
        });

        // With missing or unparseable JSON, no title, anchor or stream is set and no card is
        // shown; only the listeners above are active.
        final JSONObject data = JSON.parseObject(getArguments().getString("json"));
        if (data == null) {
            return;
        }
        final AppCompatTextView title = rootView.findViewById(R.id.tvLiveVideoTitle);
        title.setText(data.getString("title"));
        final JSONObject liveRoom = data.getJSONObject("live_room");
        if (liveRoom != null) {
            final AppCompatTextView name = rootView.findViewById(R.id.tvLiveRoomName);
            name.setText(liveRoom.getString("room_name"));
            GlideApp.with(mContext).load(CutUtil.configPicWithSuffix(liveRoom.getString("head_picture"), 100))
                    .apply(ImageOptionUtils.getCircleAvatarOptions())
                    .into((AppCompatImageView) rootView.findViewById(R.id.ivLiveAvatar));
        }
        // Without a play URL no stream starts and the player stays in its default state.
        final String playUrl = data.getString("play_url");
        if (EmptyUtils.isNotEmpty(playUrl)) {
            videoPlay.setUp(playUrl, "", Jzvd.SCREEN_NORMAL);
            GlideApp.with(mContext).load(data.getString("thumbnail_url"))
                    .apply(ImageOptionUtils.getNormalOptions())
                    .into(videoPlay.posterImageView);
            videoPlay.posterImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Playback starts as soon as the page binds, without a tap.
            videoPlay.startVideo();
        }
        // The first status shows its card for five seconds.
        showData(data, 5000);
    }

    /**
     * The room's latest status data: the viewer count, and the goods being presented, which pops up
     * for ms milliseconds when it is not the one shown last.
     */
    public void setLastNotificationGoods(String json, int ms) {
        // getView is null before the view is created and after it is destroyed; a poll arriving
        // then would touch views that are not there.
        if (getView() == null) {
            return;
        }
        final JSONObject data = JSON.parseObject(json);
        if (data != null) {
            showData(data, ms);
        }
    }

    private void showData(JSONObject data, int ms) {
        // getIntValue gives 0 when watch_num is missing.
        mTvWatch.setText(data.getIntValue("watch_num") + "观看");
        final JSONObject goodsInfo = data.getJSONObject("goods_info");
        final JSONArray recommend = goodsInfo == null ? null : goodsInfo.getJSONArray("recommend_list");
        // No goods being presented: forget the last id and hide the card at once, cancelling any
        // pending hide, so the same goods pops up again if it returns later.
        if (recommend == null || recommend.isEmpty()) {
            mExplainGoodsId = 0;
            mLayoutExplain.removeCallbacks(mHideExplain);
            mLayoutExplain.setVisibility(View.GONE);
            return;
        }
        // Only the first entry of recommend_list is shown.
        final JSONObject good = recommend.getJSONObject(0);
        final int goodsId = good.getIntValue("merchant_goods_id");
        // Example: a poll presents goods 12, the card shows for ms and the id becomes 12; the next
        // poll presenting 12 returns here, so the card is neither shown again nor has its timer
        // restarted. A goods without merchant_goods_id reads as 0, the initial value, so it is
        // never shown.
        if (goodsId == mExplainGoodsId) {
            return;
        }
        mExplainGoodsId = goodsId;
        mTvExplainTitle.setText(good.getString("title"));
        mTvExplainPrice.setText("￥" + PayUtil.formatToNumber(good.getDoubleValue("price"), PayUtil.NUMBER_COUT));
        GlideApp.with(mContext).load(CutUtil.configPicWithSuffix(good.getString("thumbnail_url"), 200))
                .apply(ImageOptionUtils.getNormalOptions()).into(mIvExplain);
        mLayoutExplain.setVisibility(View.VISIBLE);
        // Removing before posting keeps a single hide pending, so the card stays up the full ms
        // counted from this change.
        mLayoutExplain.removeCallbacks(mHideExplain);
        mLayoutExplain.postDelayed(mHideExplain, ms);
    }

    @Override
    public void onDestroyView() {
        // Without this, a pending hide could run after the view is gone.
        if (mLayoutExplain != null) {
            mLayoutExplain.removeCallbacks(mHideExplain);
        }
        // the room moved on (or closed): the stream stops with its page
        if (videoPlay != null) {
            videoPlay.release();
        }
        super.onDestroyView();
    }
}
