/*
 * Stand-in for youth Banner 1.4.x's ImageLoader, which no registry serves: the Banner asks it for
 * one ImageView per page and has it show that page's item (whatever object the images list
 * holds) in the view.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
