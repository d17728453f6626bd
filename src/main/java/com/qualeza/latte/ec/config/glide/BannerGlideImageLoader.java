/*
 * Banner image loader that treats each banner item as a URL string and loads it through Glide with
 * corners rounded by 10pt in pixels.
 */
package com.qualeza.latte.ec.config.glide;

import android.content.Context;
import android.widget.ImageView;

import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.util.ImageOptionUtils;
import com.youth.banner.loader.ImageLoader;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class BannerGlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Any item that is not a String fails this cast with a ClassCastException.
        String img = (String) path;
        GlideApp.with(context)
                .load(img)
                .apply(ImageOptionUtils.getRoundOptions(AutoSizeUtils.pt2px(context, 10)))
                .into(imageView);
    }
}
