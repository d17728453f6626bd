/*
 * Shows a list of picture URLs in a three-column grid and saves them to storage on demand. The
 * URLs arrive in newInstance's arguments and are copied into mImages in onBindView. A tap on one
 * picture, or a call to saveAll, goes through ShareImageAltasFragmentPermissionsDispatcher to
 * downPicture1, which loads each bitmap with Glide and passes it to saveBitmap through a second
 * permission check. Permission results, denials and the rationale come back through
 * onRequestPermissionsResult and the annotated callbacks, and each picture ends in its own
 * message.
 */
package com.qualeza.latte.ec.share;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.diabin.latte.ec.R;
import com.qualeza.latte.ShareBitmapLayout;
import com.qualeza.latte.delegates.BaseFragment;
import com.qualeza.latte.ec.PictureAdatper;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 多图分享：the good's pictures in a 3-column grid. Tapping a picture downloads it and saves it to
 * the phone; saveAll() does so for every picture. Both need the storage permission.
 */
@RuntimePermissions
public class ShareImageAltasFragment extends BaseFragment {

    /**
     * Kept in the same order as the grid items, so an adapter position indexes it directly.
     */
    private final ArrayList<String> mImages = new ArrayList<>();

    public static ShareImageAltasFragment newInstance(ArrayList<String> images) {
        final ShareImageAltasFragment fragment = new ShareImageAltasFragment();
        final Bundle bundle = new Bundle();
        bundle.putStringArrayList("images", images);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        // The root view is this bare RecyclerView; onBindView casts rootView back to it.
        return new RecyclerView(mContext);
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        // Assumes the arguments were set by newInstance; a missing image list gives an empty grid.
        final ArrayList<String> images = getArguments().getStringArrayList("images");
        // Cleared first so a rebuilt view does not append the URLs twice.
        mImages.clear();
        if (images != null) {
            mImages.addAll(images);
        }
        final List<MultipleItemEntity> items = new ArrayList<>();
        for (String image : mImages) {
            items.add(MultipleItemEntity.builder().setItemType(1).setField(CommonOb.MultipleFields.IMAGE_URL, image).build());
        }
        final RecyclerView recyclerView = (RecyclerView) rootView;
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        final PictureAdatper adapter = PictureAdatper.create(items);
        // Only taps on the picture view itself save it; other child clicks are ignored.
        adapter.setOnItemChildClickListener((a, view, position) -> {
            if (view.getId() == R.id.ivImage) {
                ShareImageAltasFragmentPermissionsDispatcher.downPicture1WithPermissionCheck(this, mImages.get(position));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Saves every picture of the good.
     */
    public void saveAll() {
        // With no pictures nothing happens, not even a permission prompt.
        if (!mImages.isEmpty()) {
            ShareImageAltasFragmentPermissionsDispatcher.downPicture1WithPermissionCheck(this, null);
        }
    }

    /**
     * Downloads the picture at url (every picture when url is null) and saves it.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void downPicture1(String url) {
        // null means every picture: three pictures start three downloads, three saves and three
        // messages.
        for (final String image : url == null ? mImages : Collections.singletonList(url)) {
            GlideApp.with(this).asBitmap().load(image).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // Each ready bitmap is saved through its own permission check, since
                    // saveBitmap is also gated.
                    ShareImageAltasFragmentPermissionsDispatcher.saveBitmapWithPermissionCheck(ShareImageAltasFragment.this, resource, image);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    showMessage("图片下载失败");
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void saveBitmap(Bitmap bitmap, String url) {
        final String path = new ShareBitmapLayout(mContext).createShareFileByUtil(bitmap, url);
        // An empty or null path is reported as a failure; otherwise the message shows where the
        // file went.
        showMessage(TextUtils.isEmpty(path) ? "图片保存失败" : "图片保存成功到：" + path);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the dispatcher resume the pending download or save once permission is
        // granted, or report the denial.
        ShareImageAltasFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void saveShowRationale(PermissionRequest request) {
        showRationaleDialog(request);
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onSavePerinissionDenied() {
        showMessage("权限被拒绝");
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onSaveNeverAskAgain() {
        showMessage("永久拒绝存储权限");
    }
}
