package com.qualeza.latte.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.jzvd.JzvdStd;

/**
 * The banner's video player: it can be muted with setMute (the goods page's sound button), and
 * plays with sound while full screen, going back to the muted state when it leaves full screen.
 * thumbImageView is the cover shown before playing.
 */
public class JzvdStdVolumeAfterFullscreen extends JzvdStd {

    public ImageView thumbImageView;
    private boolean mMute = false;

    public JzvdStdVolumeAfterFullscreen(Context context) {
        super(context);
    }

    public JzvdStdVolumeAfterFullscreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        thumbImageView = posterImageView;
    }

    public void setMute(boolean mute) {
        this.mMute = mute;
        applyVolume();
    }

    private void applyVolume() {
        if (mediaInterface == null || (state != STATE_PLAYING && state != STATE_PAUSE)) {
            // Applied when playback starts.
            return;
        }
        final float volume = mMute && screen != SCREEN_FULLSCREEN ? 0f : 1f;
        mediaInterface.setVolume(volume, volume);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        applyVolume();
    }

    @Override
    public void setScreenFullscreen() {
        super.setScreenFullscreen();
        applyVolume();
    }

    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        applyVolume();
    }
}
