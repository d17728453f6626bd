/*
 * Builds a goods review from a text box, a star widget, an anonymity switch, and two grids backed
 * by mPictures and mVideos. Tapping a grid's add tile sets mPickVideo and calls the permissions
 * dispatcher's startPictureWithPermissionCheck. startPicture opens the matching gallery,
 * onActivityResult collects the chosen paths, and upload sends them and puts the returned
 * addresses back into the grid. onSubmitClick reads the grids' uploaded addresses together with
 * the other inputs and posts them. mLocalMedia mirrors the uploaded pictures for the full-screen
 * preview, and the three ids come from the launch intent.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlideEngine;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.PictureAdatper;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.ui.widget.StarLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.PermissionRequest;
import retrofit2.Call;

/**
 * 发表评价 for one goods of a finished order: the text (up to 200 characters, counted), the stars,
 * whether to stay anonymous, up to 6 pictures and 1 video (picked from the device after the storage
 * permission, uploaded at once). The comment is posted to v1/goods-evaluate/evaluate; then
 * "comment_success" (the order line id) is posted and the screen closes.
 */
public class CommentPublishDelegate extends BaseActivity {

    /**
     * The limit shown in the counter label, as in "37/200".
     */
    private static final int MAX_LENGTH = 200;
    /**
     * Caps the picture grid: startPicture asks for only the remaining slots, and upload stops
     * adding at this count.
     */
    private static final int MAX_PICTURE = 6;
    private static final int MAX_VIDEO = 1;
    /**
     * Tells the video picker's result apart from PictureConfig.CHOOSE_REQUEST in onActivityResult.
     */
    private static final int REQUEST_VIDEO = 189;

    @BindView(R2.id.tvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R2.id.layoutToolbar)
    View mLayoutToolbar;
    @BindView(R2.id.edtComment)
    AppCompatEditText mEdtContent;
    @BindView(R2.id.tvEdtNumber)
    AppCompatTextView mTvEdtNumber;
    @BindView(R2.id.switchButton)
    SwitchCompat mSwitchButton;
    @BindView(R2.id.startLayout)
    StarLayout mStarLayout;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.recyclerVideo)
    RecyclerView mRecyclerVideo;

    /**
     * The three ids are read from the intent in onBindView and default to 0 when missing; mId is
     * also the payload of comment_success.
     */
    private int mId;
    private int mOrderId;
    private int mGoodsId;
    /**
     * The grids' rows: uploaded pictures (type 1) then the add tile (type 3) while there is room;
     * the video (type 2, IMAGE_URL its first frame, TEXT its address) or the add tile (type 4).
     */
    private final ArrayList<MultipleItemEntity> mPictures = new ArrayList<>();
    private final ArrayList<MultipleItemEntity> mVideos = new ArrayList<>();
    /**
     * One preview entry per uploaded picture, in the same order, so index i here matches picture
     * row i; the delete handler removes both at the same position.
     */
    private final ArrayList<LocalMedia> mLocalMedia = new ArrayList<>();
    private PictureAdatper mPictureAdapter;
    private PictureAdatper mVideoAdapter;
    /**
     * Which grid asked for the storage permission: the picker opened after it is for videos.
     */
    private boolean mPickVideo = false;

    /**
     * The three values travel as int extras under the keys onBindView reads back.
     */
    public static Intent newInstance(Context context, int id, int orderId, int goodsId) {
        final Intent intent = new Intent(context, CommentPublishDelegate.class);
        intent.putExtra("id", id);
        intent.putExtra("order_id", orderId);
        intent.putExtra("goods_id", goodsId);
        return intent;
    }

    void onBackClick() {
        finish();
    }

    void onSubmitClick() {
        // Only the text is required; stars, pictures and video may be left as they are.
        final String content = mEdtContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showMessage("请填写评价内容");
            return;
        }
        final ArrayList<String> imgs = new ArrayList<>();
        // Add tiles are skipped because only type 1 rows carry an uploaded address. For the video,
        // only the type 2 row's TEXT, the video address, is sent, not its frame image.
        for (MultipleItemEntity entity : mPictures) {
            if (entity.getItemType() == 1) {
                imgs.add((String) entity.getField(CommonOb.MultipleFields.IMAGE_URL));
            }
        }
        final ArrayList<String> videos = new ArrayList<>();
        for (MultipleItemEntity entity : mVideos) {
            if (entity.getItemType() == 2) {
                videos.add((String) entity.getField(CommonOb.MultipleFields.TEXT));
            }
        }
        // Pictures and video go as lists of addresses that were already uploaded, so this request
        // carries no files; the switch is sent as 1 or 0.
        final Call<String> call = RestClient.builder()
                .url("v1/goods-evaluate/evaluate")
                .loader(mContext)
                .params("id", mId)
                .params("order_id", mOrderId)
                .params("goods_id", mGoodsId)
                .params("content", content)
                .params("star", mStarLayout.getStar())
                .params("is_anonymous", mSwitchButton.isChecked() ? 1 : 0)
                .params("imgs", imgs)
                .params("videos", videos)
                .raw()
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        showMessage("评价成功");
                        EventBus.getDefault().post(new MessageEvent<>("comment_success", mId));
                        finish();
                    }
                })
                .error(new GlobleError())
                .build()
                .postRaw();
        mCalls.add(call);
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_comment_publish;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(mLayoutToolbar);
        mTvTitle.setText("发表评价");
        mId = getIntent().getIntExtra("id", 0);
        mOrderId = getIntent().getIntExtra("order_id", 0);
        mGoodsId = getIntent().getIntExtra("goods_id", 0);
        // The counter starts at "0/200" and is rewritten on every change to the current length,
        // for example "12/200" after twelve characters.
        mTvEdtNumber.setText("0/" + MAX_LENGTH);
        mEdtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTvEdtNumber.setText(s.length() + "/" + MAX_LENGTH);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        initPictures();
        initVideos();
    }

    private void initPictures() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        // The grid starts with just the add tile, so it always has at least one row.
        mPictures.add(MultipleItemEntity.builder().setItemType(3).build());
        mPictureAdapter = PictureAdatper.create(mPictures);
        mPictureAdapter.setShowDelete(true);
        mPictureAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Type 3 is the add tile and type 1 an uploaded picture. Tapping a picture
                // previews mLocalMedia from the same position, which lines up because pictures sit
                // before the tile.
                final int type = adapter.getItemViewType(position);
                if (view.getId() == R.id.ivImage) {
                    if (type == 3) {
                        mPickVideo = false;
                        CommentPublishDelegatePermissionsDispatcher.startPictureWithPermissionCheck(CommentPublishDelegate.this);
                    } else if (type == 1) {
                        PictureSelector.create(CommentPublishDelegate.this)
                                .themeStyle(0)
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .openExternalPreview(position, mLocalMedia);
                    }
                } else if (view.getId() == R.id.iconDelete && type == 1) {
                    // Both lists lose the same index. Deleting one of six pictures leaves five
                    // whose last row is a picture, so the add tile comes back; when a tile is
                    // already at the end, it is not added twice.
                    mPictures.remove(position);
                    mLocalMedia.remove(position);
                    if (mPictures.get(mPictures.size() - 1).getItemType() != 3) {
                        mPictures.add(MultipleItemEntity.builder().setItemType(3).build());
                    }
                    mPictureAdapter.notifyDataSetChanged();
                }
            }
        });
        mRecyclerView.setAdapter(mPictureAdapter);
    }

    private void initVideos() {
        mRecyclerVideo.setLayoutManager(new GridLayoutManager(mContext, 3));
        mVideos.add(MultipleItemEntity.builder().setItemType(4).build());
        mVideoAdapter = PictureAdatper.create(mVideos);
        mVideoAdapter.setShowDelete(true);
        mVideoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final int type = adapter.getItemViewType(position);
                // Type 4 is the empty video tile and type 2 the uploaded video; deleting resets
                // the grid to a single add tile.
                if (view.getId() == R.id.ivImage && type == 4) {
                    mPickVideo = true;
                    CommentPublishDelegatePermissionsDispatcher.startPictureWithPermissionCheck(CommentPublishDelegate.this);
                } else if (view.getId() == R.id.iconDelete && type == 2) {
                    mVideos.clear();
                    mVideos.add(MultipleItemEntity.builder().setItemType(4).build());
                    mVideoAdapter.notifyDataSetChanged();
                }
            }
        });
        mRecyclerVideo.setAdapter(mVideoAdapter);
    }

    void startPicture() {
        // Videos allow one pick, while pictures allow only the free slots: with four uploaded, the
        // gallery accepts two, and picked images are compressed.
        if (mPickVideo) {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofVideo())
                    .maxSelectNum(MAX_VIDEO)
                    .selectionMode(PictureConfig.SINGLE)
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .forResult(REQUEST_VIDEO);
        } else {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(MAX_PICTURE - pictureCount())
                    .selectionMode(PictureConfig.MULTIPLE)
                    .imageSpanCount(3)
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .compress(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    }

    /**
     * Counts only uploaded pictures, ignoring the add tile.
     */
    private int pictureCount() {
        int count = 0;
        for (MultipleItemEntity entity : mPictures) {
            if (entity.getItemType() == 1) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant result on to the permissions dispatcher, which decides what runs next.
        CommentPublishDelegatePermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    void onSaveShowRationale(PermissionRequest request) {
        showRationaleDialog(request);
    }

    void onSavePernissionDenied() {
        showMessage("不允许读取相册");
    }

    void onSaveNeverAskAgain() {
        showMessage("永久拒绝存储权限");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns nothing and changes neither grid.
        if (resultCode != RESULT_OK) {
            return;
        }
        final List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
        final List<String> paths = new ArrayList<>();
        for (LocalMedia media : medias) {
            // The compressed file is used when there is one; otherwise the original path is used.
            final String compressed = media.getCompressPath();
            paths.add(TextUtils.isEmpty(compressed) ? media.getPath() : compressed);
        }
        // An empty selection sends nothing.
        if (paths.isEmpty()) {
            return;
        }
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            upload(paths, false);
        } else if (requestCode == REQUEST_VIDEO) {
            // Only the first video path is uploaded, even if more came back.
            upload(paths.subList(0, 1), true);
        }
    }

    /**
     * Uploads the files (field "avatar") and puts the addresses the reply lists into the grid.
     */
    private void upload(List<String> paths, final boolean video) {
        // Parses the reply's data array. A video uses only its first address and replaces the
        // whole video grid; pictures are appended in reply order.
        final Call<String> call = RestClient.builder()
                .url("v1/index/upload-files")
                .loader(mContext)
                .name("avatar")
                .filePaths(paths)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        final JSONArray urls = JSON.parseObject(response).getJSONArray("data");
                        if (video) {
                            final String url = urls.getString(0);
                            mVideos.clear();
                            mVideos.add(MultipleItemEntity.builder().setItemType(2)
                                    // the image host gives a video's first frame for this query
                                    .setField(CommonOb.MultipleFields.IMAGE_URL, url + "?vframe/jpg/offset/1")
                                    .setField(CommonOb.MultipleFields.TEXT, url)
                                    .build());
                            mVideoAdapter.notifyDataSetChanged();
                            return;
                        }
                        // the add tile is last while there is room
                        mPictures.remove(mPictures.size() - 1);
                        // Addresses are added only while there is room. With five pictures and two
                        // addresses returned, the first is added and the second dropped. Each
                        // added picture also gets a preview entry.
                        for (int i = 0; i < urls.size() && pictureCount() < MAX_PICTURE; i++) {
                            final LocalMedia media = new LocalMedia();
                            media.setPath(urls.getString(i));
                            mLocalMedia.add(media);
                            mPictures.add(MultipleItemEntity.builder().setItemType(1)
                                    .setField(CommonOb.MultipleFields.IMAGE_URL, urls.getString(i))
                                    .build());
                        }
                        // The add tile goes back at the end only if a slot is still free, so a
                        // full grid of six has no tile.
                        if (pictureCount() < MAX_PICTURE) {
                            mPictures.add(MultipleItemEntity.builder().setItemType(3).build());
                        }
                        mPictureAdapter.notifyDataSetChanged();
                    }
                })
                .error(new GlobleError())
                .build()
                .uploads();
        // The upload call is kept with the screen's other requests in mCalls.
        mCalls.add(call);
    }
}
