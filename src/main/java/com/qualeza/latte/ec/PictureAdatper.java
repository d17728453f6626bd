/*
 * RecyclerView adapter that shows picture and video tiles and add buttons, choosing a layout and a
 * bind method from each entity's item type. The constructor registers four types and convert
 * dispatches each row on its type. The bind methods load thumbnails through Glide and register
 * taps on the image and delete icon as child clicks. The delete icon shows only on picture and
 * video rows, and only while isShowDelete is true.
 */
package com.qualeza.latte.ec;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.DataConverter;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.recycler.MultipleViewHolder;
import com.qualeza.latte.ui.widget.SmallVideoPlayer;
import com.qualeza.latte.util.ImageOptionUtils;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 展示图片的适配器
 */
public class PictureAdatper extends BaseMultiItemQuickAdapter<MultipleItemEntity, MultipleViewHolder> {

    /**
     * Read only while binding, so after setShowDelete the rows already on screen keep their old
     * icon state until they are bound again.
     */
    private boolean isShowDelete = false;

    /**
     * Private, so instances come only from the two create factories. init runs here so that every
     * item type has a layout before any row is created.
     */
    private PictureAdatper(List<MultipleItemEntity> data) {
        super(data);
        init();
    }

    private void init() {
        //图片以及视频类型的布局：1图片 2视频 3添加图片 4添加视频
        addItemType(3, R.layout.item_picture_picture);
        // Types 1, 3 and 4 share the picture layout, so their bind methods can all look up ivImage
        // and iconDelete; only type 2 uses the video layout.
        addItemType(4, R.layout.item_picture_picture);
        addItemType(1, R.layout.item_picture_picture);
        addItemType(2, R.layout.item_picture_video);
    }

    public static PictureAdatper create(List<MultipleItemEntity> data) {
        return new PictureAdatper(data);
    }

    /**
     * The converter's list is passed straight to the adapter as its data.
     */
    public static PictureAdatper create(DataConverter converter) {
        return new PictureAdatper(converter.convert());
    }

    public boolean isShowDelete() {
        return isShowDelete;
    }

    public void setShowDelete(boolean showDelete) {
        isShowDelete = showDelete;
    }

    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity entity) {
        final int itemType = entity.getItemType();

        switch (itemType) {
            case 1:
                showPicture(holder, entity);
                break;
            case 2:
                showVideo(holder, entity);
                break;
            case 3:
                showAdd(holder, entity);
                break;
            case 4:
                showVideoAdd(holder, entity);
                break;
            // Any other type value is bound as an add tile.
            default:
                showAdd(holder, entity);
                break;
        }
    }

    private void showVideoAdd(MultipleViewHolder holder, MultipleItemEntity entity) {
        AppCompatImageView palyer = holder.getView(R.id.ivImage);
        ConstraintLayout itemLayout = holder.getView(R.id.layoutItem);

        IconTextView delete = holder.getView(R.id.iconDelete);
        delete.setVisibility(View.GONE);
        palyer.setBackgroundResource(R.mipmap.icon_picture_add);
        holder.addOnClickListener(R.id.ivImage);

        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemLayout.getLayoutParams();
        // Three tiles with four 12pt gaps fill the screen width. If 12pt converts to 36px on a
        // 1080px screen, (1080 - 144) / 3 = 312px, which is used for both width and height;
        // integer division drops any remainder.
        final int itemWidth = (ScreenUtils.getScreenWidth() - AutoSizeUtils.pt2px(mContext, 12) * 4) / 3;
        params.width = itemWidth;
        params.height = itemWidth;
        itemLayout.setLayoutParams(params);
    }

    private void showVideo(MultipleViewHolder holder, MultipleItemEntity entity) {
        IconTextView delete = holder.getView(R.id.iconDelete);
        SmallVideoPlayer palyer = holder.getView(R.id.videoplayer);
        AppCompatImageView thumb = holder.getView(R.id.video_thumb);
        String imageUrl = entity.getField(CommonOb.MultipleFields.IMAGE_URL);
        GlideApp.with(mContext).load(imageUrl).apply(ImageOptionUtils.getNormalOptions()).into(thumb);
        // The add tiles always hide the delete icon, but picture and video rows follow
        // isShowDelete.
        if (isShowDelete) {
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }

        // Registered ids are reported through the adapter's item-child click listener, which tells
        // the handler whether the tile or its delete icon was tapped.
        holder.addOnClickListener(R.id.iconDelete);
        holder.addOnClickListener(R.id.ivImage);
    }

    private void showAdd(MultipleViewHolder holder, MultipleItemEntity entity) {
        AppCompatImageView palyer = holder.getView(R.id.ivImage);
        IconTextView delete = holder.getView(R.id.iconDelete);
        delete.setVisibility(View.GONE);
        // Sets the add icon as the view background instead of loading a URL, so the entity's
        // fields are not read here.
        palyer.setBackgroundResource(R.mipmap.icon_picture_add);
        holder.addOnClickListener(R.id.ivImage);
    }

    private void showPicture(MultipleViewHolder holder, MultipleItemEntity entity) {
        AppCompatImageView thumb = holder.getView(R.id.ivImage);
        IconTextView delete = holder.getView(R.id.iconDelete);
        String imageUrl = entity.getField(CommonOb.MultipleFields.IMAGE_URL);
        // Appends a fixed query suffix to the picture URL before loading, whereas showVideo loads
        // its thumbnail URL unchanged.
        GlideApp.with(mContext).load(imageUrl + "?imageView2/1/w/400/h/400").apply(ImageOptionUtils.getNormalOptions()).into(thumb);
        holder.addOnClickListener(R.id.ivImage);
        holder.addOnClickListener(R.id.iconDelete);
        if (isShowDelete) {
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }

    }

}
