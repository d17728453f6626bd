/*
 * The status JSON travels in the fragment arguments under "json". onBindView parses it once and
 * fills the page from it, and the back button finishes the host activity.
 */
package mall.jzwp.live;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualeza.latte.delegates.BaseFragment;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.util.ImageOptionUtils;

import mall.jzwp.live.util.CutUtil;

/**
 * 直播已结束：the room's cover, anchor and title, and how many watched. Made by VideoDetailDelegate
 * from the status data (status 2).
 */
public class LiveFinishDelegate extends BaseFragment {

    /**
     * The JSON is passed as an argument rather than stored in a field, so the framework restores
     * it if the fragment is recreated.
     */
    public static Fragment newInstance(String json) {
        LiveFinishDelegate fragment = new LiveFinishDelegate();
        Bundle args = new Bundle();
        args.putString("json", json);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.delegate_live_finish;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        setStatusBarHeight(rootView.findViewById(R.id.layoutLiveFinishTop));
        // Back closes the whole host activity, not just this fragment.
        rootView.findViewById(R.id.ivLiveFinishBack).setOnClickListener(v -> getActivity().finish());
        // fastjson returns null for null or empty text; in that case only the back button is wired
        // and the texts and images stay as the layout defines them.
        final JSONObject data = JSON.parseObject(getArguments().getString("json"));
        if (data == null) {
            return;
        }
        final AppCompatTextView title = rootView.findViewById(R.id.tvLiveFinishTitle);
        final AppCompatTextView watch = rootView.findViewById(R.id.tvLiveFinishWatch);
        title.setText(data.getString("title"));
        // getIntValue gives 0 when watch_num is missing, so the line reads "0人看过" instead of
        // failing.
        watch.setText(data.getIntValue("watch_num") + "人看过");
        GlideApp.with(mContext).load(data.getString("thumbnail_url"))
                .apply(ImageOptionUtils.getNormalOptions())
                .into((AppCompatImageView) rootView.findViewById(R.id.ivLiveFinishCover));
        // live_room is optional; without it the anchor's name and avatar are left as the layout
        // has them.
        final JSONObject liveRoom = data.getJSONObject("live_room");
        if (liveRoom != null) {
            final AppCompatTextView name = rootView.findViewById(R.id.tvLiveFinishName);
            name.setText(liveRoom.getString("room_name"));
            GlideApp.with(mContext).load(CutUtil.configPicWithSuffix(liveRoom.getString("head_picture"), 100))
                    .apply(ImageOptionUtils.getCircleAvatarOptions())
                    .into((AppCompatImageView) rootView.findViewById(R.id.ivLiveFinishAvatar));
        }
    }
}
