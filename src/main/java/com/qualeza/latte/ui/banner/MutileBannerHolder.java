/*
 * Binds one banner page that shows either a looping video or a still image for a
 * MultipleItemEntity. createView must run first, since it inflates the layout and caches the image
 * view and video player that UpdateUI fills in. UpdateUI picks the branch by item type and loads
 * the media by URL. It then subscribes to the RxBus so that later "action_voice" events mute or
 * unmute this page's player.
 */
package com.qualeza.latte.ui.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import cn.jzvd.JZDataSource;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.danikula.videocache.HttpProxyCacheServer;
import com.qualeza.latte.app.ConfigKeys;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.rxbus2.RxBus;
import com.qualeza.latte.ui.R;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.widget.JzvdStdVolumeAfterFullscreen;
import com.qualeza.latte.util.EmptyUtils;

import io.reactivex.disposables.Disposable;

import java.util.LinkedHashMap;

public class MutileBannerHolder implements Holder<MultipleItemEntity> {


    //Glide请求配置  默认
    private static final RequestOptions BANNER_OPTIONS = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontAnimate()
            .centerCrop();
    /**
     * Set by createView; null until then.
     */
    private AppCompatImageView mImageView = null;
    private JzvdStdVolumeAfterFullscreen mJzvdStd = null;
    private Disposable mVoiceDisposable = null;

    @Override
    public View createView(Context context) {
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_good_banner, null);
        mImageView = view.findViewById(R.id.ivImage);
        mJzvdStd = view.findViewById(R.id.videoplayer);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, MultipleItemEntity data) {
        final String url = data.getField(CommonOb.MultipleFields.IMAGE_URL);
        // Item type 72 takes the video branch; every other type is shown as an image.
        if (data.getItemType() == 72) {//视频
            GlideApp.with(context)
                    .load(url + "?vframe/jpg/offset/1")
                    .apply(BANNER_OPTIONS)
                    .into(mJzvdStd.thumbImageView);
            mImageView.setVisibility(View.GONE);
            LinkedHashMap map = new LinkedHashMap();
            // If the cache lookup throws, proxyUrl keeps the plain URL, so playback still goes to
            // the network address.
            String proxyUrl = url;
            try {
                HttpProxyCacheServer proxy = Latte.getConfiguration(ConfigKeys.VIDEO_CACHE);
                proxyUrl = proxy.getProxyUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // All three entries point at the same URL, so whichever one is chosen plays the same
            // stream.
            map.put("高清", proxyUrl);
            map.put("标清", proxyUrl);
            map.put("普清",proxyUrl);
            JZDataSource jzDataSource = new JZDataSource(map, "");
            jzDataSource.looping = true;
            // The map keeps insertion order, so index 2 selects the third entry, "普清".
            jzDataSource.currentUrlIndex = 2;
            mJzvdStd.setUp(jzDataSource, 0);
        } else {
            mJzvdStd.setVisibility(View.GONE);
            GlideApp.with(context)
                    .load(url + "?imageView2/1/w/750/h/750")
                    .apply(BANNER_OPTIONS)
                    .into(mImageView);
        }
        // Disposing the previous subscription keeps one listener per holder however often UpdateUI
        // runs for it.
        if (mVoiceDisposable != null) {
            mVoiceDisposable.dispose();
        }
        mVoiceDisposable = RxBus
                .getDefault()
                .toObservable(MessageEvent.class)
                .subscribe((MessageEvent event) -> {
                    if ("action_voice".equals(event.getAction())) {
                        // Event data must be a Boolean; true mutes the player and false unmutes
                        // it.
                        boolean open = (Boolean) event.getData();
                        mJzvdStd.setMute(open);
                    }
                });
    }

    private void isOpenVoiceVideo(boolean open) {
        // Returns without change when the player has no media interface yet.
        if (EmptyUtils.isEmpty(mJzvdStd.mediaInterface)) return;
        // open false sets full volume on both channels; open true silences both.
        if (!open) {//开
            mJzvdStd.mediaInterface.setVolume(1, 1);
        } else {
            mJzvdStd.mediaInterface.setVolume(0, 0);
        }
    }
}
