/*
 * Runs a feedback form where the user picks a feedback type, enters a contact and a message,
 * attaches images and submits. getType fills the parallel lists arrayList (names) and ids from the
 * server and builds the picker, whose selection sets the visible label and typeId from the same
 * index. Images go from pickerPicture to onActivityResult to uploadImage, which inserts the
 * returned URLs as type-1 items ahead of the trailing type-3 add item and mirrors each one in
 * mLocalMedia for preview. apply runs only after checkForm passes, collects the type-1 URLs and
 * posts them with the form fields. Gallery access goes through
 * SettingSuggestDelegatePermissionsDispatcher, which calls back startPicture or one of the
 * permission hooks.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlideEngine;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.PictureAdatper;
import com.qualeza.latte.ec.Pt2px;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.joanzapata.iconify.widget.IconTextView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.PermissionRequest;

import retrofit2.Call;

/**
 * Each request Call made by getType and apply is added to the inherited mCalls list.
 */
public class SettingSuggestDelegate extends BaseActivity {

    @BindView(R2.id.tvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R2.id.iconBack)
    IconTextView mIconBack;
    @BindView(R2.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.toolbar)
    Toolbar mToolbar;
    @BindView(R2.id.tvType)
    AppCompatTextView mTvType;
    @BindView(R2.id.tvPictureTitle)
    AppCompatTextView mTvPictureTitle;
    @BindView(R2.id.layoutType)
    LinearLayoutCompat mLayoutType;
    @BindView(R2.id.edtContent)
    AppCompatEditText mEdtContent;
    @BindView(R2.id.edtPhone)
    AppCompatEditText mEdtPhone;
    @BindView(R2.id.tvLastNumber)
    AppCompatTextView mTvLastNumber;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.tvSubmit)
    AppCompatButton mTvSubmit;

    @OnClick(R2.id.iconBack)
    public void onBackClick() {
        finish();
    }

    /**
     * An existing picker is reused; otherwise isShow asks initContent to open the picker as soon
     * as getType's response builds it, and if the response has no types nothing opens.
     */
    @OnClick(R2.id.layoutType)
    public void onTypeClick(){
        if(mOptionsPickerView!=null){
            mOptionsPickerView.show();
        }else{
            isShow = true;
            getType();
        }
    }

    /**
     * Same behaviour as onTypeClick, bound to the label itself so a tap on either view opens the
     * picker.
     */
    @OnClick(R2.id.tvType)
    public void onTypeClick2(){
        if(mOptionsPickerView!=null){
            mOptionsPickerView.show();
        }else{
            isShow = true;
            getType();
        }
    }

    @OnClick(R2.id.tvSubmit)
    public void onSumbmintClick() {
        if (checkForm()) apply();
    }


    /**
     * Counter text in the form current/max; the part before the slash is drawn red.
     */
    private String mLastNumber = "0/100";
    private int colorRed;
    private int mMaxLength = 100;
    /**
     * pickerPicture and uploadImage both count one extra slot for the add item on top of this
     * limit.
     */
    private int mMaxPictureNumber = 6;// 最大图片选取数量
    /**
     * List handed to PictureAdatper.create: type-1 image items in upload order, then at most one
     * type-3 add item at the end.
     */
    private ArrayList<MultipleItemEntity> mPictures = new ArrayList<>();
    private PictureAdatper mAdapter = null;
    /**
     * Preview entries kept in the same order as the type-1 items, so an adapter position also
     * indexes this list.
     */
    private ArrayList<LocalMedia> mLocalMedia = new ArrayList<>();
    private OptionsPickerView<String> mOptionsPickerView;
    private String[] contents = null;
    /**
     * Only read by initContent; at -1 the picker preselects the first option.
     */
    private int contentIndex = -1;
    /**
     * Parallel to ids: index i holds the name and id of the same type, so both are cleared and
     * filled together.
     */
    private ArrayList<String> arrayList = new ArrayList<>();
    private ArrayList<Integer> ids = new ArrayList<>();
    /**
     * Zero means no type chosen; checkForm rejects it.
     */
    private int typeId = 0;
    ArrayList<String> imageUrls = new ArrayList<>();

    private boolean isShow;

    /**
     * Checks run in order type, contact, content, and the first failure shows its message and
     * stops; only emptiness is tested, so text made only of spaces passes.
     */
    private boolean checkForm() {
        if (typeId == 0) {
            showMessage("请选择反馈类型");
            return false;
        }
        if(TextUtils.isEmpty(mEdtPhone.getText().toString())){
            showMessage("请填写联系方式");
            return false;
        }
        if (TextUtils.isEmpty(mEdtContent.getText().toString())) {
            showMessage("请填写您的问题");
            return false;
        }
        return true;
    }

    public static Intent newInstance(Context context) {
        return new Intent(context, SettingSuggestDelegate.class);
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_setting_sugesst;
    }

    @Override
    public void onBindView(Bundle bundle) {
        setStatusBarHeight(mLayoutToolbar);
        mTvTitle.setText("意见反馈");
        colorRed = ContextCompat.getColor(mContext, R.color.ec_text_red_c20114);
        mEdtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: 42 characters give "42/100", indexOf("/") is 2, so the span covers
                // "42".
                int currentLength = s.length();
                mLastNumber = currentLength + "/" + mMaxLength;
                SpannableString strContent = new SpannableString(mLastNumber);
                strContent.setSpan(new ForegroundColorSpan(colorRed), 0, mLastNumber.indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvLastNumber.setText(strContent);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Initial render for empty text: "0/100" with only the "0" in red.
        SpannableString strContent = new SpannableString(mLastNumber);
        strContent.setSpan(new ForegroundColorSpan(colorRed), 0, mLastNumber.indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvLastNumber.setText(strContent);

        String lastNumber = "上传凭证(最多6张)";
        SpannableString strContent3 = new SpannableString(lastNumber);
        // The label has ten characters and the span 4 to 10 greys the parenthesised suffix; the
        // digit in the text is fixed and must be edited together with mMaxPictureNumber.
        strContent3.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.ec_text_999999)), 4, 10, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTvPictureTitle.setText(strContent3);

        getType();
        initPicture();
    }


    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // Every event passed to this override refetches the types, which rebuilds the picker when
        // the response is not empty.
        getType();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful gallery results are handled; compressed paths are used because
        // pickerPicture turns compression on, and an empty selection uploads nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                    List<String> paths = new ArrayList<>();
                    for (LocalMedia media : localMedias) {
                        paths.add(media.getCompressPath());
                    }
                    if (paths.size() > 0) {
                        uploadImage(paths);
                    }
                    break;
            }
        }
    }

    // item type 3 is the "add picture" placeholder
    private void addPictureItem() {
        // Always appended at the end; uploadImage inserts before it and the delete branch checks
        // the last item for it.
        MultipleItemEntity build = MultipleItemEntity.builder().setField(CommonOb.MultipleFields.ITEM_TYPE, 3).build();
        mPictures.add(build);
    }


    private void initPicture() {
        // Three columns, with a white horizontal divider 12pt wide as the gap between tiles.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(mContext, DividerItemDecoration.HORIZONTAL);
        ColorDrawable drawable = new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.white));
        drawable.setBounds(0, 0, (int) Pt2px.pt2px(mContext, 12), 10);
        decoration.setDrawable(drawable);
        mRecyclerView.addItemDecoration(decoration);
        // The add item is in the list before the adapter is made, so the grid starts with just the
        // add tile.
        addPictureItem();
        mAdapter = PictureAdatper.create(mPictures);
        mAdapter.setShowDelete(true);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                int itemViewType = adapter.getItemViewType(position);
                // On the add tile the image opens the gallery behind a permission check; on an
                // image tile it opens a preview of mLocalMedia at this position, which lines up
                // because image items come before the add item.
                if (id == R.id.ivImage) {
                    if (3 == itemViewType) {
                        SettingSuggestDelegatePermissionsDispatcher.startPictureWithPermissionCheck(SettingSuggestDelegate.this);
                    } else if (itemViewType == 1) {
                        PictureSelector.create(_mActivity)
                                .themeStyle(PictureSelectionConfig.getInstance().themeStyleId)
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .isNotPreviewDownload(true)
                                .openExternalPreview(position, mLocalMedia);
                    }
                } else if (id == R.id.iconDelete) {
                    // The item is removed from the adapter data and from mLocalMedia at the same
                    // position to keep the two aligned.
                    mAdapter.getData().remove(position);
                    mAdapter.notifyItemRemoved(position);
                    mLocalMedia.remove(position);
                    MultipleItemEntity itemEntity = mAdapter.getData().get(mAdapter.getData().size() - 1);
                    // A last item that is not the add tile means the grid was full; example: six
                    // images, delete one, five images remain, so the add item is appended again.
                    if (itemEntity.getItemType() != 3) {
                        addPictureItem();
                        mAdapter.notifyItemInserted(mAdapter.getData().size() - 1);
                    }
                }
            }
        });
    }


    /**
     * Called by the dispatcher only once the storage permission is held.
     */
    void startPicture() {
        pickerPicture();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can match its request code and call startPicture
        // or a refusal hook.
        SettingSuggestDelegatePermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    //展示权限要求
    void onSaveShowRationale(@NonNull PermissionRequest request) {
        // The request's proceed asks for the permission again and its cancel leads to
        // onSavePernissionDenied.
        showRationaleDialog(request);
    }

    //权限被拒绝
    void onSavePernissionDenied() {
        showMessage("不允许保存图片进行分享");
    }

    //永久拒绝访问权限
    void onSaveNeverAskAgain() {
        showMessage("永久拒绝存储权限");
    }


    private void pickerPicture() {
        // Remaining slots equal the limit minus the adapter size plus one for the add item;
        // example: two images plus the add item give 3, so 6 - 3 + 1 = 4 more may be picked, and
        // the result returns under CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(mMaxPictureNumber - mAdapter.getData().size() + 1)
                .imageSpanCount(3)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .isCamera(true)
                .imageFormat(PictureMimeType.PNG)
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .enableCrop(false)
                .compress(true)
                .isGif(true)
                .previewEggs(true)
                .minimumCompressSize(100)
                .synOrAsy(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }


    /**
     * A new picker is built on each call; its listener reads arrayList and ids at selection time
     * with the same options1 index.
     */
    private void initContent() {
        OptionsPickerBuilder optionsPickerBuilder = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                mTvType.setText(arrayList.get(options1));
                typeId = ids.get(options1);// 获取Id
            }
        });

        mOptionsPickerView = optionsPickerBuilder
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText("选择反馈类型")
                .setTitleColor(Color.BLACK)
                .setSubmitColor(ContextCompat.getColor(mContext, R.color.ec_text_red_c20114))
                .setCancelColor(ContextCompat.getColor(mContext, R.color.ec_text_red_c20114))
                .setCyclic(false, false, false)
                .setSelectOptions(contentIndex == -1 ? 0 : contentIndex)
                .setOutSideCancelable(false)
                .isDialog(false)
                .build();

        mOptionsPickerView.setPicker(arrayList);//添加数据源

        // isShow is cleared before showing so a later rebuild from getType does not pop the picker
        // open again.
        if (isShow) {
            isShow = false;
            mOptionsPickerView.show();
        }
    }

    private void getType() {
        Call call = RestClient.builder()
                .url("v1/setting/feedback-type")
                .loader(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Each element of data is an object with a type name and an id; fastjson's
                        // getIntValue reads a missing id as 0, which checkForm treats as no
                        // selection.
                        JSONArray jsonArray = JSON.parseObject(response).getJSONArray("data");
                        int size = jsonArray.size();
                        // Both lists are cleared first so a refetch replaces the types instead of
                        // appending to them.
                        arrayList.clear();
                        ids.clear();
                        for (int i = 0; i < size; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String type = jsonObject.getString("type");
                            int id = jsonObject.getIntValue("id");
                            arrayList.add(type);
                            ids.add(id);
                        }

                        // With an empty response no picker is built, and any earlier picker stays
                        // in mOptionsPickerView.
                        if (arrayList.size() > 0) {
                            initContent();
                        }
                    }
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }

    private void apply() {
        List<MultipleItemEntity> data = mAdapter.getData();
        int size = data.size();
        // Cleared on each submit so a second attempt does not send the URLs twice; the add item is
        // skipped because only type 1 is read.
        imageUrls.clear();
        for (int i = 0; i < size; i++) {
            MultipleItemEntity multipleItemEntity = data.get(i);
            int itemType = multipleItemEntity.getItemType();
            if (itemType == 1) {
                String localMedia = multipleItemEntity.getField(CommonOb.MultipleFields.IMAGE_URL);
                imageUrls.add(localMedia);
            }
        }

        // Sent as a raw body; on success the message is shown and the screen closes.
        Call call = RestClient.builder()
                .url("v1/setting/feedback")
                .loader(_mActivity)
                .params("type_id", typeId)
                .params("phone", mEdtPhone.getText().toString())
                .params("content", mEdtContent.getText().toString())
                .params("imgs", imageUrls)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        showMessage("反馈成功");
                        finish();
                    }
                })
                .error(new GlobleError())
                .raw()
                .build()
                .postRaw();
        mCalls.add(call);
    }


    private void uploadImage(List<String> paths) {
        // All paths go in one upload under the form name "avatar"; the data array of the response
        // holds one URL per file, read in order.
        RestClient.builder()
                .url("v1/index/upload-files")
                .loader(_mActivity)
                .name("avatar")
                .filePaths(paths)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONArray jsonArray = JSON.parseObject(response).getJSONArray("data");
                        int size = jsonArray.size();

                        // The add item is last, so inserting at count minus one puts new images
                        // just before it; example: one image plus the add item gives 2, insert at
                        // 1.
                        int pictureItemCount = mAdapter.getItemCount();
                        List<MultipleItemEntity> imageList = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            LocalMedia localMedia = new LocalMedia();
                            // Each uploaded image gets a LocalMedia whose path is the returned
                            // URL, so the preview shows the server copy.
                            localMedia.setMimeType(String.valueOf(1));
                            String url = jsonArray.getString(i);
                            localMedia.setPath(url);
                            MultipleItemEntity itemEntity = MultipleItemEntity.builder().setItemType(1).setField(CommonOb.MultipleFields.IMAGE_URL, url).build();
                            imageList.add(itemEntity);
                            mLocalMedia.add(localMedia);
                        }
                        mPictures.addAll(pictureItemCount - 1, imageList);

                        mAdapter.notifyDataSetChanged();

                        // limit reached: drop the trailing "add picture" item
                        if (mPictures.size() == mMaxPictureNumber + 1) {
                            // Example: six images plus the add item make 7 items, so lastIndex is
                            // 6 and the add tile is removed.
                            int lastIndex = mAdapter.getData().size() - 1;
                            mAdapter.getData().remove(lastIndex);
                            mAdapter.notifyItemRemoved(lastIndex);
                        }

                    }
                })
                .error(new GlobleError())
                .build()
                .uploads();
    }

}
