/*
 * An Android screen that loads the signed-in member's profile from the v1/setting/edit-info
 * endpoint and lets the user edit it. The editable fields are nickname, gender, birthday, region,
 * occupation, signature, interest tags and avatar, and the edits are posted back to the same
 * endpoint. onBindView prepares the colors, the birthday picker and the region dialog, then
 * fetches the profile. showCategory and showInfo turn the response into the tag list, the gender,
 * mBirthDay and the region names and ids that saveUserInfo later sends. An avatar change passes a
 * storage-permission check, the image picker, onActivityResult and uploadAvatar, which broadcasts
 * the new URL and writes it to the first cached UserProfile row. Each request's Call is added to
 * mCalls.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlideEngine;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.bean.ChooseArea;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.database.UserProfile;
import com.qualeza.latte.ec.widget.address.AddressSelector;
import com.qualeza.latte.ec.widget.address.BottomDialog;
import com.qualeza.latte.ec.widget.address.OnAddressSelectedListener;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.joanzapata.iconify.widget.IconTextView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import retrofit2.Call;

@RuntimePermissions
public class UserProfileDelegate extends BaseActivity implements OnAddressSelectedListener, AddressSelector.OnDialogCloseListener {

    @BindView(R2.id.flowLayout)
    TagFlowLayout mFlowLayout = null;
    @BindView(R2.id.layoutToolbar)
    View mLayoutToolbar = null;
    @BindView(R2.id.tvCity)
    AppCompatTextView mTvCity = null;
    @BindView(R2.id.tvBirthday)
    AppCompatTextView mTvBirthday = null;
    @BindView(R2.id.ivAvatar)
    AppCompatImageView mIvAvatar = null;
    /**
     * Local compressed path of the last picked avatar. uploadAvatar's success callback displays
     * this file rather than the returned URL.
     */
    private String picture = "";
    /**
     * Server avatar URL, set from the profile response or from the upload response's data field.
     */
    private String imageUrl = "";
    /**
     * Center-crops, then clips to a circle with no animation. showAvatar uses it for both local
     * paths and remote URLs.
     */
    private final RequestOptions AVATAR_OPTION = new RequestOptions()
            .centerCrop()
            .transform(new CircleCrop())
            .dontAnimate();
    @BindView(R2.id.tvID)
    AppCompatTextView mTvID;
    @BindView(R2.id.edtNickName)
    AppCompatEditText mEdtNickName;
    @BindView(R2.id.edtRecommendCode)
    AppCompatTextView mTvRecommendCode;
    @BindView(R2.id.iconMan)
    IconTextView mIconMan;
    @BindView(R2.id.iconWomen)
    IconTextView mIconWomen;
    @BindView(R2.id.edtOccupation)
    AppCompatEditText mEdtOccupation;
    @BindView(R2.id.edtSign)
    AppCompatEditText mEdtSign;
    /**
     * Holds the picker's yyyy-MM-dd text or whatever the server sent. A server value of "0" is not
     * displayed, but it stays here and is sent back unchanged if no date is picked.
     */
    private String mBirthDay = "";
    /**
     * Positions match the TagFlowLayout positions, so saveUserInfo can map selected positions back
     * to category ids. The list must stay unchanged between showCategory and a save.
     */
    private List<MultipleItemEntity> mCategory = new ArrayList<>();
    /**
     * Color ints: red marks the chosen gender icon and gray the other.
     */
    private int redColor = 0, grayColor = 0;
    /**
     * 1 for the man icon and 0 for the woman icon. It stays 0 until the profile loads or an icon
     * is tapped.
     */
    private int gender = 0;
    private BottomDialog dialog = null;
    /**
     * Region names, sent in order as the address list on save. They stay null until showInfo or
     * onAddressSelected sets them.
     */
    private String province;
    private String city;
    private String county;
    /**
     * Region ids are kept as strings. saveUserInfo sends 0 for an empty one and otherwise parses
     * it to an Integer.
     */
    private String provinceId="";
    private String cityId="";
    private String countyId="";
    private LayoutInflater mInflater = null;
    private TimePickerView timePickerView=null;

    @Override
    public int setLayout() {
        return R.layout.delegate_user_profile;
    }

    /**
     * Returns an explicit Intent that targets this activity.
     */
    public static Intent newInstance(Context context) {
        new UserProfileDelegate();
        return new Intent(context, UserProfileDelegate.class);
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState) {
        // Kept for the tag adapter, which inflates one text view per category.
        mInflater = LayoutInflater.from(UserProfileDelegate.this);
        setStatusBarHeight(mLayoutToolbar);
        // Resolved to color ints once here, because changeGenderColor passes them straight to
        // setTextColor.
        redColor = ContextCompat.getColor(mContext, R.color.ec_text_red_c20114);
        grayColor = ContextCompat.getColor(mContext, R.color.ec_gray_cdcdcd);
        // The picker and the dialog are built once, before the fetch, so later clicks only need to
        // call show().
        initBirthday();
        initBottomDialog();
        getUserInfo();
    }

    private void initBottomDialog() {
        dialog = new BottomDialog(mContext, "1");
        dialog.setTextSize(14);
        dialog.setTextSelectedColor(R.color.ec_text_red_c20114);
        dialog.setTextUnSelectedColor(R.color.ec_text_333333);
        // This activity handles both the dialog's close event (dialogclose) and its selection
        // (onAddressSelected), and both paths dismiss the dialog.
        dialog.setDialogDismisListener(this);
        dialog.setOnAddressSelectedListener(this);
    }

    private void initBirthday() {
        // The type flags enable only year, month and day. A pick of 5 March 1990 becomes
        // "1990-03-05", which is stored in mBirthDay and shown.
        timePickerView = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                mBirthDay = TimeUtils.date2String(date, new SimpleDateFormat("yyyy-MM-dd"));
                mTvBirthday.setText(mBirthDay);
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).setCancelText("取消")
                .setSubmitText("完成").setTitleText("选择生日").setTitleSize(15)
                .setSubCalSize(13).setContentTextSize(16).setCancelColor(ContextCompat.getColor(mContext,R.color.ec_text_666666))
                .setSubmitColor(ContextCompat.getColor(mContext,R.color.ec_text_red_c20114))
                .setTitleColor(ContextCompat.getColor(mContext,R.color.ec_text_333333))
                .setTextColorCenter(ContextCompat.getColor(mContext,R.color.ec_text_red_c20114))
                .setTextColorOut(ContextCompat.getColor(mContext,R.color.ec_text_666666))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true).build();
    }

    /**
     * Opens the picker built in initBirthday. The result arrives in its OnTimeSelectListener.
     */
    @OnClick(R2.id.tvBirthday) public void onBirthdayClcik(){
        timePickerView.show();
    }


    /**
     * The avatar image and its title both go through the dispatcher, which calls startPicture once
     * the storage permissions are granted.
     */
    @OnClick(R2.id.ivAvatar) public void onAvatarClick(){
        UserProfileDelegatePermissionsDispatcher.startPictureWithPermissionCheck(UserProfileDelegate.this);
    }
    @OnClick(R2.id.tvAvatarTitle) public void onAvatarTitleClick(){
        UserProfileDelegatePermissionsDispatcher.startPictureWithPermissionCheck(UserProfileDelegate.this);
    }
    @OnClick(R2.id.tvCity) public void onCityClick(){
        dialog.show();
    }
    @OnClick(R2.id.iconBack) public void onBackClick(){
        finish();
    }
    /**
     * Only the local state and the icon colors change here; nothing is sent until the save button
     * is tapped.
     */
    @OnClick(R2.id.iconMan) public void onManClick(){
        gender = 1;
        changeGenderColor(redColor, grayColor);
    }
    @OnClick(R2.id.iconWomen) public void onWoManClick(){
        gender = 0;
        changeGenderColor(grayColor, redColor);
    }
    @OnClick(R2.id.tvRight) public void onRightClick(){
        saveUserInfo();
    }

    /**
     * Reached only through startPicture, after both storage permissions are granted.
     */
    private void pickerPicture() {

        // The user picks one image, which is cropped and compressed. The result comes back to
        // onActivityResult under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(UserProfileDelegate.this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .imageSpanCount(3)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(true)
                .imageFormat(".png")
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .enableCrop(true)
                .compress(true)
                .isGif(true)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .previewEggs(true)
                .cropCompressQuality(60)
                .minimumCompressSize(100)
                .synOrAsy(true)
                .isDragFrame(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for PictureConfig.CHOOSE_REQUEST, the code passed to forResult in
        // pickerPicture, are handled. Other codes and cancelled picks are ignored.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // Reads the chosen media list from the result Intent. The size check skips an empty
            // result.
            List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
            if (medias.size() > 0) {
                // The compressed file is both uploaded and kept in picture, so the success
                // callback can show it without downloading the new URL.
                picture = medias.get(0).getCompressPath();
                uploadAvatar(picture);
            }
        }
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);

        // A sign_in event triggers a fresh profile fetch after a 500 ms delay. Other actions are
        // left to the superclass.
        if (event.getAction().equals("sign_in")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getUserInfo();
                }
            }, 500);
        }
    }

    /**
     * Uploads the file under the name avatar. On success it shows the local picture, reads the new
     * URL from the response's data field, broadcasts it as upload_avatar, and copies it into the
     * first cached UserProfile row if one exists.
     */
    private void uploadAvatar(String filePath) {
        Call call = RestClient.builder()
                .url("v1/setting/edit-header")
                .loader(_mActivity)
                .name("avatar")
                .file(filePath)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        showAvatar(picture);
                        JSONObject object = JSON.parseObject(response);
                        imageUrl = object.getString("data");
                        EventBus.getDefault().post(new MessageEvent("upload_avatar", imageUrl));
                        List<UserProfile> users = DatabaseManager.getInstance().getDao().loadAll();
                        if (users != null && users.size() > 0) {
                            UserProfile profile = users.get(0);
                            profile.setAvatar(imageUrl);
                            DatabaseManager.getInstance().getDao().update(profile);
                        }
                    }
                })
                .error(new GlobleError())
                .build()
                .upload();

        mCalls.add(call);
    }

    /**
     * GETs the profile. The response's data object holds category, member and memberProfile, and
     * showCategory runs before showInfo.
     */
    private void getUserInfo() {

        Call call = RestClient.builder()
                .url("v1/setting/edit-info")
                .loader(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object = JSON.parseObject(response);
                        JSONObject data = object.getJSONObject("data");
                        JSONObject member = data.getJSONObject("member");
                        JSONObject memberProfile = data.getJSONObject("memberProfile");
                        showCategory(data);
                        showInfo(memberProfile, member);
                    }
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }

    /**
     * Copies the server values into the views and into the fields saveUserInfo sends. Avatar,
     * birthday, gender and the region ids come from profile, while username and code come from
     * member.
     */
    private void showInfo(JSONObject profile, JSONObject member) {
        imageUrl = profile.getString("avatar");
        showAvatar(imageUrl);
        String username = member.getString("username");
        mEdtNickName.setText(username);
        String recommendCode = member.getString("code");
        mTvRecommendCode.setText(recommendCode);
        int userID = profile.getIntValue("id");
        mTvID.setText(String.valueOf(userID));
        gender = profile.getIntValue("gender");
        // Gender 1 colors the man icon red and the woman icon gray, and 0 does the reverse. Any
        // other value leaves both icons gray, and gender keeps that value for the save.
        changeGenderColor(gender == 1 ? redColor : grayColor, gender == 0 ? redColor : grayColor);
        mBirthDay = profile.getString("birthday");
        // "0" means no birthday, so the text view keeps its existing text.
        if (!"0".equals(mBirthDay)) {
            mTvBirthday.setText(mBirthDay);
        }
        provinceId = profile.getString("resideprovince");
        cityId = profile.getString("residecity");
        countyId = profile.getString("residecounty");
        // If address is missing, getJSONArray returns null, size() throws, and the city text is
        // cleared instead. For ["A","B",""] the text becomes "AB" and county is "". Elements past
        // index 2 are appended to the text but not stored.
        try {
            // address holds province, city and county in that order
            JSONArray addressList = profile.getJSONArray("address");
            int len = addressList.size();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < len; i++) {
                String address = addressList.getString(i);
                if (!TextUtils.isEmpty(address)) {
                    buffer.append(address);
                }
                if (i == 0) {
                    province = address;
                }
                if (i == 1) {
                    city = address;
                }
                if (i == 2) {
                    county = address;
                }
            }
            mTvCity.setText(buffer.toString());
        } catch (Exception e) {
            mTvCity.setText("");
        }
        String signature = profile.getString("signature");
        mEdtSign.setText(signature);
        String occupation = profile.getString("occupation");
        mEdtOccupation.setText(occupation);
    }

    /**
     * Glide accepts both the local path and the remote URL. Either one is drawn through
     * AVATAR_OPTION into the avatar view.
     */
    private void showAvatar(String avatarUrl) {
        GlideApp.with(mContext).load(avatarUrl).apply(AVATAR_OPTION).into(mIvAvatar);
    }

    private void changeGenderColor(int man, int woman) {
        mIconMan.setTextColor(man);
        mIconWomen.setTextColor(woman);
    }

    /**
     * Rebuilds mCategory from data.category and preselects each entry whose active value is 1. For
     * example, active values [0,1,1] give the selected set {1,2}.
     */
    private void showCategory(JSONObject data) {
        JSONArray categoryArray = data.getJSONArray("category");
        Set<Integer> selected = new HashSet<>();
        int len = categoryArray.size();
        mCategory.clear();
        for (int i = 0; i < len; i++) {
            JSONObject object = categoryArray.getJSONObject(i);
            int status = object.getIntValue("active");
            MultipleItemEntity entity = MultipleItemEntity.builder()
                    .setField(CommonOb.MultipleFields.ID, object.getString("id"))
                    .setField(CommonOb.MultipleFields.NAME, object.getString("name"))
                    .setField(CommonOb.MultipleFields.STATUS, status)
                    .build();
            mCategory.add(entity);
            if (status == 1) {
                selected.add(i);
            }
        }
        TagAdapter adapter = new TagAdapter<MultipleItemEntity>(mCategory) {
            @Override
            public View getView(FlowLayout parent, int position, MultipleItemEntity entity) {
                // Each tag is its own inflated text view with no parent. Its selected state
                // mirrors the entry's status.
                AppCompatTextView tv = (AppCompatTextView) mInflater.inflate(R.layout.flowlayout_love_chooice_item, null);
                String name = entity.getField(CommonOb.MultipleFields.NAME);
                int status = entity.getField(CommonOb.MultipleFields.STATUS);
                tv.setText(name);
                tv.setSelected(status == 1);
                return tv;
            }
        };
        mFlowLayout.setAdapter(adapter);
        // This selected set is what mFlowLayout.getSelectedList returns to saveUserInfo unless the
        // user changes it.
        adapter.setSelectedList(selected);
    }

    /**
     * Maps the selected tag positions to category ids; positions {1,2} with ids "7" and "9" send
     * like_cate ["7","9"]. The address list always has three entries, which may be null if no
     * profile or region was loaded. Everything goes out as a raw body via postRaw.
     */
    private void saveUserInfo() {
        Set<Integer> selectCategorys = mFlowLayout.getSelectedList();
        ArrayList<String> likeCatys = new ArrayList<String>();
        for (Integer index : selectCategorys) {
            String id = mCategory.get(index).getField(CommonOb.MultipleFields.ID);
            likeCatys.add(id);
        }
        ArrayList<String> addressList = new ArrayList<>();
        addressList.add(province);
        addressList.add(city);
        addressList.add(county);
        Call call = RestClient.builder()
                .url("v1/setting/edit-info")
                .loader(_mActivity)
                .params("username", mEdtNickName.getText().toString())
                .params("gender", gender)
                .params("birthday", mBirthDay)
                .params("address", addressList)
                .params("occupation", mEdtOccupation.getText().toString())
                .params("signature", mEdtSign.getText().toString())
                .params("like_cate", likeCatys)
                .params("resideprovince", TextUtils.isEmpty(provinceId)?0:Integer.valueOf(provinceId))
                .params("residecity", TextUtils.isEmpty(cityId)?0:Integer.valueOf(cityId))
                .params("residecounty", TextUtils.isEmpty(countyId)?0:Integer.valueOf(countyId))
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // On success it confirms with a message and broadcasts the new nickname as
                        // update_user_info. It then updates the first cached row if one exists and
                        // closes the screen.
                        showMessage("保存成功");
                        EventBus.getDefault().post(new MessageEvent("update_user_info", mEdtNickName.getText().toString()));
                        List<UserProfile> users = DatabaseManager.getInstance().getDao().loadAll();
                        if (users.size() > 0) {
                            UserProfile user = users.get(0);
                            // Any gender other than 1 is cached as the second label. The cached
                            // address is the displayed region text, not the separate names.
                            user.setGender(gender == 1 ? "男" : "女");
                            user.setAddress(mTvCity.getText().toString());
                            DatabaseManager.getInstance().getDao().update(user);
                        }
                        UserProfileDelegate.this.finish();
                    }
                })
                .raw()
                .error(new GlobleError())
                .build()
                .postRaw();
        mCalls.add(call);
    }

    /**
     * Runs only after both storage permissions are granted, through the dispatcher's permission
     * check.
     */
    @NeedsPermission(value = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void startPicture() {
        pickerPicture();
    }

    /**
     * The grant results must be forwarded so the dispatcher can call startPicture or one of the
     * denial handlers below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UserProfileDelegatePermissionsDispatcher.onRequestPermissionsResult(UserProfileDelegate.this, requestCode, grantResults);
    }

    /**
     * Shows a rationale dialog and passes it the request, so the user can continue or cancel the
     * permission request.
     */
    @OnShowRationale(value = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE})
    void onSaveShowRationale(final PermissionRequest request) {
        showRationaleDialog(request);
    }

    /**
     * Called when the user refuses the storage permissions; only a message is shown.
     */
    @OnPermissionDenied(value = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE})
    void onSavePernissionDenied() {
        showMessage("不允许保存图片进行分享");
    }

    /**
     * Called once the user has chosen not to be asked again; only a message is shown.
     */
    @OnNeverAskAgain(value = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE})
    void onSaveNeverAskAgain() {
        showMessage("永久拒绝存储权限");
    }

    /**
     * Only the first three levels are used. A null level gives an id of "0" and an empty name, so
     * a missing county is saved as residecounty 0.
     */
    @Override
    public void onAddressSelected(ChooseArea line1, ChooseArea line2, ChooseArea line3, ChooseArea line4, ChooseArea line5) {
        provinceId = String.valueOf(line1==null?0:line1.getId());
        cityId = String.valueOf(line2==null?0:line2.getId());
        countyId = String.valueOf(line3==null?0:line3.getId());
        province = line1 == null ? "" : line1.getName();
        city = line2 == null ? "" : line2.getName();
        county = line3 == null ? "" : line3.getName();
        StringBuilder buffer = new StringBuilder();
        buffer.append(province).append(city).append(county);
        mTvCity.setText(buffer.toString());
        if (dialog!=null){
            dialog.dismiss();
        }
    }

    @Override
    public void dialogclose() {
        if (dialog!=null){
            dialog.dismiss();
        }
    }
}
