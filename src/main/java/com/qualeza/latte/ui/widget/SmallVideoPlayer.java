package com.qualeza.latte.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.jzvd.JzvdStd;

/**
 * A video player for small cells (goods videos, picked videos): the standard player without the
 * title bar while it is not full screen. thumbImageView is the cover shown before playing.
 */
public class SmallVideoPlayer extends JzvdStd {

    public ImageView thumbImageView;

    public SmallVideoPlayer(Context context) {
        super(context);
    }

    public SmallVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        thumbImageView = posterImageView;
    }

    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        titleTextView.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.GONE);
    }
}
