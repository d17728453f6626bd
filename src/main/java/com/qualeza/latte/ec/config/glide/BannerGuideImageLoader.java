/*
 * Banner image loader for MultipleItemEntity items. It reads the IMAGE_URL field, appends a 703 by
 * 266 resize query, and loads the result through Glide with corners rounded by 10pt converted to
 * pixels.
 */
package com.qualeza.latte.ec.config.glide;

import android.content.Context;
import android.widget.ImageView;

import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.util.ImageOptionUtils;
import com.youth.banner.loader.ImageLoader;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class BannerGuideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Any other item type yields an empty base, so only the query string is requested.
        String img = path instanceof MultipleItemEntity ? (String) ((MultipleItemEntity) path).getField(CommonOb.MultipleFields.IMAGE_URL) : "";
        GlideApp.with(context)
                .load(img + "?imageView2/1/w/703/h/266")
                .apply(ImageOptionUtils.getRoundOptions(AutoSizeUtils.pt2px(context, 10)))
                .into(imageView);
    }
}
