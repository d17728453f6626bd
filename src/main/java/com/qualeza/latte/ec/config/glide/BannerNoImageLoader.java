/*
 * Banner image loader that reads IMAGE_URL from MultipleItemEntity items and loads it through
 * Glide as is, with no resize query and no rounding options; any other item type yields an empty
 * URL.
 */
package com.qualeza.latte.ec.config.glide;

import android.content.Context;
import android.widget.ImageView;

import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.youth.banner.loader.ImageLoader;

public class BannerNoImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        String img = path instanceof MultipleItemEntity ? (String) ((MultipleItemEntity) path).getField(CommonOb.MultipleFields.IMAGE_URL) : "";
        GlideApp.with(context)
                .load(img)
                .into(imageView);
    }
}
