/*
 * Each method builds a new RequestOptions on every call. Each set caches both source and
 * transformed images on disk and turns off Glide's fade-in, so a caller can extend one without
 * affecting the others.
 */
package com.qualeza.latte.util;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * The Glide options the screens share.
 */
public final class ImageOptionUtils {

    public static RequestOptions getNormalOptions() {
        return new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate();
    }

    public static RequestOptions getCircleAvatarOptions() {
        return new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleCrop())
                .dontAnimate();
    }

    /**
     * CenterCrop runs first, so the corners are cut on the cropped image. A radius below 1 becomes
     * 1; for example, 0 gives 1.
     */
    public static RequestOptions getRoundOptions(int radiusPx) {
        return new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(radiusPx, 1)))
                .dontAnimate();
    }
}
