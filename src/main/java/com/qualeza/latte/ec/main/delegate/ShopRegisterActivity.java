/*
 * Runs a registration form that takes a phone number and a password plus up to six images or
 * videos. Each picked file is uploaded at once, and the returned URLs are shown in a three-column
 * grid. The adapter list and mPictures are changed in step: item type 1 is an uploaded image, 2 an
 * uploaded video, and 3 the trailing add tile, which stays last until the grid is full. Tapping
 * the add tile goes through the permission dispatcher to startPicture, and the picker result
 * arrives in onActivityResult, which hands files to uploadImage or uploadVideo; these insert the
 * returned URLs before the tile. The next button then collects the URLs by type and posts them
 * with the credentials.
 */
package com.qualeza.latte.ec.main.delegate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.AppUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlideEngine;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.ApiMethod;
import com.qualeza.latte.ec.PictureAdatper;
import com.qualeza.latte.ec.Pt2px;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.loader.LatteLoader;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.util.EmptyUtils;
import com.iceteck.silicompressorr.FileUtils;
import com.iceteck.silicompressorr.SiliCompressor;
import com.joanzapata.iconify.widget.IconTextView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import permissions.dispatcher.PermissionRequest;

import retrofit2.Call;

public class ShopRegisterActivity extends BaseActivity {
    @BindView(R2.id.mToolbar)
    Toolbar mToolbar;
    @BindView(R2.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.mIvLogo)
    AppCompatImageView mIvLogo;
    @BindView(R2.id.mLayoutPassword)
    LinearLayoutCompat mLayoutPassword;
    @BindView(R2.id.mBtnLogin)
    AppCompatButton mBtnLogin;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.iconBack)
    IconTextView mIconBack;
    @BindView(R2.id.mEdtPhone)
    AppCompatEditText mEdtPhone;
    @BindView(R2.id.mEdtPassword)
    AppCompatEditText mEdtPassword;

    /**
     * Backs the grid; it is created in initPictureVideo and stays null until that runs.
     */
    PictureAdatper mAdapter;
    /**
     * Caps the media in the grid, and a gallery pick is limited to the remaining slots. The upload
     * handlers also compare against mMaxPicture + 1 to decide when to drop the add tile.
     */
    private int mMaxPicture = 6;
    /**
     * Holds the same entries as the adapter, add tile included; its size drives both the picker
     * limit and the removal of the add tile.
     */
    private ArrayList<MultipleItemEntity> mPictures = new ArrayList();

    /**
     * Both lists are rebuilt from the adapter on each submit rather than kept up to date during
     * uploads.
     */
    private ArrayList<String> imageUrls = new ArrayList();//图集
    private ArrayList<String> videoUrls = new ArrayList();//视频集合

    public static Intent newInstance(Context context) {
        return new Intent(context, ShopRegisterActivity.class);
    }

    @OnClick(R2.id.iconBack)
    void onBackClick() {
        finish();
    }

    @OnClick(R2.id.mBtnLogin)
    void onNextClick() {
        // Values are trimmed before the empty checks, so input made only of spaces counts as
        // missing and stops before any request.
        final String phone = mEdtPhone.getText().toString().trim();
        final String password = mEdtPassword.getText().toString().trim();
        if (phone.isEmpty()) {
            showMessage("请输入手机号");
            return;
        }
        if (password.isEmpty()) {
            showMessage("请输入密码");
            return;
        }
        // Clearing first keeps repeated taps from sending URLs twice. The add tile, type 3,
        // matches neither branch and is left out.
        imageUrls.clear();
        videoUrls.clear();
        for (MultipleItemEntity entity : mAdapter.getData()) {
            if (entity.getItemType() == 1) {
                imageUrls.add(entity.getField(CommonOb.MultipleFields.IMAGE_URL));
            } else if (entity.getItemType() == 2) {
                videoUrls.add(entity.getField(CommonOb.MultipleFields.IMAGE_URL));
            }
        }
        // Posts the credentials and both URL lists as a raw body. On success the server's message
        // field is shown and the screen closes. The call is added to mCalls like every request
        // here.
        Call call = RestClient.builder()
                .url(ApiMethod.SHOP_REGISTER)
                .loader(_mActivity)
                .params("phone", phone)
                .params("password", password)
                .params("imageUrls", imageUrls)
                .params("videoUrls", videoUrls)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        showMessage(JSON.parseObject(response).getString("message"));
                        finish();
                    }
                })
                .error(new GlobleError())
                .raw()
                .build()
                .postRaw();
        mCalls.add(call);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_shop_register;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(mLayoutToolbar);
        initPictureVideo();
    }

    /**
     * 多列
     */
    private void initPictureVideo() {
        // Lays out the grid three per row and starts it with only the add tile, so a fresh screen
        // shows one cell.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        mRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.HORIZONTAL);
        // In horizontal mode DividerItemDecoration sizes the gap by the drawable's intrinsic
        // width, so overriding it gives a 12pt white gap between columns. The second decoration
        // adds 10pt below every cell.
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.white)) {
            @Override
            public int getIntrinsicWidth() {
                return (int) Pt2px.pt2px(mContext, 12);
            }
        };
        colorDrawable.setBounds(0, 0, (int) Pt2px.pt2px(mContext, 12), 0);
        dividerItemDecoration.setDrawable(colorDrawable);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = (int) AutoSizeUtils.pt2px(mContext, 10);//底部间隔
            }
        });
        mAdapter = PictureAdatper.create(new ArrayList<>());
        mAdapter.setShowDelete(true);
        mRecyclerView.setAdapter(mAdapter);
        MultipleItemEntity itemEntity = addPictureItem();
        mAdapter.addData(itemEntity);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int viewId = view.getId();
                int itemType = adapter.getItemViewType(position);
                // The same ivImage child does three things by type: it opens the picker on the add
                // tile, a preview gallery on an image, and full-screen playback on a video.
                if (viewId == R.id.ivImage) {
                    if (3 == itemType) {
                        //添加图集
                        ShopRegisterActivityPermissionsDispatcher.startPictureWithPermissionCheck(ShopRegisterActivity.this);
                    } else if (itemType == 1) {
                        //放大图集
                        List<MultipleItemEntity> data = mAdapter.getData();
                        // The preview list holds only images, so previewIndex maps the adapter
                        // position to its place among them. Example: with data [video, image,
                        // image, tile] and a tap at position 2, one image is already in selects
                        // when i reaches 2, so previewIndex is 1.
                        List<LocalMedia> selects = new ArrayList<>();
                        int previewIndex = 0;
                        int size = data.size();
                        for (int i = 0; i < size; i++) {
                            MultipleItemEntity entity = data.get(i);
                            if (entity.getItemType() == 1) {
                                if (i == position) {
                                    previewIndex = selects.size();
                                }
                                LocalMedia media = new LocalMedia();
                                media.setMimeType(String.valueOf(1));

                                String imgUrl = entity.getField(CommonOb.MultipleFields.IMAGE_URL);
                                media.setPath(imgUrl);
                                selects.add(media);
                            }
                        }

                        PictureSelector.create(_mActivity)
                                .themeStyle(PictureSelectionConfig.getInstance().themeStyleId)
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .isNotPreviewDownload(true)
                                .openExternalPreview(previewIndex, selects);
                    } else if (itemType == 2) {
                        MultipleItemEntity entity = mAdapter.getData().get(position);
                        String imgUrl = EmptyUtils.isNotEmpty(entity) ? entity.getField(CommonOb.MultipleFields.IMAGE_URL) : "";
                        Jzvd.startFullscreenDirectly(mContext, JzvdStd.class, imgUrl, "");
                    }
                } else if (viewId == R.id.iconDelete) {
                    //删除
                    mAdapter.getData().remove(position);
                    // The entry is dropped from the adapter and from mPictures at the same
                    // position, so the two lists stay aligned.
                    mAdapter.notifyItemRemoved(position);
                    mPictures.remove(position);
                    // If the grid was full there was no add tile, so after a delete the last item
                    // is media and a new tile is appended. Otherwise the existing tile is already
                    // last and nothing is added.
                    MultipleItemEntity addEntitiy = mAdapter.getData().get(mAdapter.getData().size() - 1);
                    if (addEntitiy.getItemType() != 3) {
                        mAdapter.addData(addPictureItem());
                    }
                }
            }
        });
    }

    void startPicture() {
        // The picker allows mMaxPicture - mPictures.size() + 1 selections, where the +1 discounts
        // the add tile. With only the tile present that is 6 - 1 + 1 = 6; with four media plus the
        // tile it is 2.
        pickerPicture();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so that a grant resumes startPicture and a refusal reaches
        // onSavePernissionDenied or onSaveNeverAskAgain.
        ShopRegisterActivityPermissionsDispatcher.onRequestPermissionsResult(ShopRegisterActivity.this, requestCode, grantResults);
    }

    /**
     * The dispatcher passes a request whose proceed asks for the permission again and whose cancel
     * reports a denial.
     */
    void onSaveShowRationale(PermissionRequest request) {
        showRationaleDialog(request);
    }

    void onSavePernissionDenied() {
        showMessage("不允许保存图片进行分享");
    }

    void onSaveNeverAskAgain() {
        showMessage("永久拒绝存储权限");
    }

    /**
     * Builds a type 3 entry and also appends it to mPictures, so the caller must add the returned
     * entry at the end of the adapter to keep the two lists in step.
     */
    private MultipleItemEntity addPictureItem() {
        MultipleItemEntity addEntitiy = MultipleItemEntity.builder().setField(CommonOb.MultipleFields.ITEM_TYPE, 3).build();
        mPictures.add(addEntitiy);
        return addEntitiy;
    }

    /**
     * 打开图片和视频选择器
     */
    private void pickerPicture() {
        // The request code ties this picker to the case handled in onActivityResult.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAll())
                .maxSelectNum(mMaxPicture - mPictures.size() + 1)
                .imageSpanCount(3)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.MULTIPLE)//多选
                .previewImage(true)//预览图片
                .isCamera(true)
                .imageFormat(".png")
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .enableCrop(false)
                .compress(true)
                .isGif(true)
                .previewEggs(true)//是否可以预览编辑以后的图片
                .minimumCompressSize(100)//图片压缩大小
                .synOrAsy(true)//同步OR异步压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled picker leaves the grid unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片、视频选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Videos are uploaded one at a time as the loop meets them. Images are
                    // gathered and sent together in one request after the loop.
                    List<String> photos = new ArrayList<>();
                    for (LocalMedia localMedia : selectList) {
                        String mimeType = localMedia.getMimeType();
                        // An entry whose mime type is the string "2" takes the video path. A
                        // content: path is first resolved to a file path for the compressor.
                        if (String.valueOf(2).equals(mimeType)) {
                            String path = localMedia.getPath();
                            if (!TextUtils.isEmpty(path) && path.startsWith("content"))
                                path = FileUtils.getPath(mContext, Uri.parse(path));
                            uploadVideo(path);
                        } else {
                            // Images use the compressed path, since the picker was opened with
                            // compression on.
                            photos.add(localMedia.getCompressPath());
                        }
                    }
                    if (photos.size() > 0) {
                        //上传图集
                        uploadImage(photos);
                    }
                    break;
            }
        }
    }

    /**
     * 上传视频
     */
    private void uploadVideo(String paths) {
        // The upload request here is built without loader(...), so the loader is shown by hand and
        // each exit path below has to stop it.
        LatteLoader.newInstace().showLoading(_mActivity);
        // Compressed output goes to a folder named after the app inside the public Movies
        // directory; the folder is created on first use.
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsoluteFile();
        String path = file + "/" + AppUtils.getAppName();
        // Compression runs on the io scheduler, and the upload starts back on the main thread.
        Observable.just(paths).subscribeOn(Schedulers.io()).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                File dest = new File(path);
                if (!dest.exists()) {
                    dest.mkdirs();
                }
                String filePath = null;
                try {
                    // If compression throws, filePath stays null. RxJava 2 treats a null returned
                    // from map as an error, so control goes to the error consumer, which only
                    // stops the loader.
                    filePath = SiliCompressor.with(mContext).compressVideo(paths, path, 0, 0, 1100000);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                return filePath;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String compressedPath) throws Exception {

                List<String> filePaths = new ArrayList<>();
                filePaths.add(compressedPath);
                Call call = RestClient.builder()
                        .url("v1/index/upload-files")
                        .name("avatar")
                        .filePaths(filePaths)
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(String response) {
                                // The compressed copy is deleted once the upload succeeds, and the
                                // loader is stopped before the response is read.
                                com.blankj.utilcode.util.FileUtils.delete(compressedPath);
                                LatteLoader.newInstace().stopLoading();
                                JSONObject json = JSON.parseObject(response);
                                JSONArray filePaths = json.getJSONArray("data");
                                int size = filePaths.size();
                                // addIndex is the adapter size before inserting, so addIndex - 1
                                // is the add tile's position. Each URL goes in there, pushing the
                                // tile and earlier inserts to the right. Example: [image, tile]
                                // with URLs [a, b] becomes [image, b, a, tile].
                                int addIndex = mAdapter.getData().size();

                                for (int i = 0; i < size; i++) {
                                    LocalMedia media = new LocalMedia();
                                    media.setMimeType(String.valueOf(2));
                                    String item = filePaths.getString(i);
                                    media.setPath(item);
                                    MultipleItemEntity addEntitiy = MultipleItemEntity.builder()
                                            .setItemType(2)
                                            .setField(CommonOb.MultipleFields.IMAGE_URL, item)
                                            .build();
                                    if (addIndex > 0) {
                                        mPictures.add(addIndex - 1, addEntitiy);
                                        mAdapter.addData(addIndex - 1, addEntitiy);
                                    }
                                }
                                // Same full-grid check as in uploadImage: once mPictures holds six
                                // media plus the tile, the last entry, which is the tile, is
                                // dropped from both lists.
                                if (mPictures.size() >= mMaxPicture + 1) {
                                    int lastIndex = mAdapter.getData().size() - 1;
                                    mAdapter.getData().remove(lastIndex);
                                    mAdapter.notifyItemRemoved(lastIndex);
                                    mPictures.remove(lastIndex);
                                }
                            }
                        })
                        .error(new GlobleError())
                        .build()
                        .uploads();
                mCalls.add(call);

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LatteLoader.newInstace().stopLoading();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
        // While the screen is resumed, the player keeps both normal and full-screen modes in
        // portrait. onPause sets full screen back to sensor landscape.
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * 上传图集
     */
    private void uploadImage(List<String> photos) {
        // Uploads all picked images in one request under the form name avatar, and this request
        // shows its own loader. The data array of URLs in the response is read back in onSuccess.
        Call call = RestClient.builder()
                .url("v1/index/upload-files")
                .loader(_mActivity)
                .name("avatar")
                .filePaths(photos)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject json = JSON.parseObject(response);
                        JSONArray filePaths = json.getJSONArray("data");
                        int size = filePaths.size();
                        // Same insertion rule as in uploadVideo, applied here to type 1 entries.
                        int addIndex = mAdapter.getData().size();
                        for (int i = 0; i < size; i++) {
                            String item = filePaths.getString(i);
                            MultipleItemEntity addEntitiy = MultipleItemEntity.builder()
                                    .setItemType(1)
                                    .setField(CommonOb.MultipleFields.IMAGE_URL, item)
                                    .build();
                            if (addIndex > 0) {
                                mPictures.add(addIndex - 1, addEntitiy);
                                mAdapter.addData(addIndex - 1, addEntitiy);
                            }
                        }
                        // With mMaxPicture 6, the add tile is removed from the adapter and
                        // mPictures when mPictures reaches 7, which is six media plus the add tile.
                        if (mPictures.size() >= mMaxPicture + 1) {
                            int lastIndex = mAdapter.getData().size() - 1;
                            mAdapter.getData().remove(lastIndex);
                            mAdapter.notifyItemRemoved(lastIndex);
                            mPictures.remove(lastIndex);
                        }
                    }
                }).
                        error(new GlobleError())
                .build()
                .uploads();
        mCalls.add(call);
    }

    @Override
    public void onDestroy() {
        // Videos are released before the base teardown runs.
        Jzvd.releaseAllVideos();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A back press the player handles, such as leaving full screen, is consumed here and the
        // activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}
