/*
 * Runs an activity for adding, editing or viewing a shipping address, with its mode, address id
 * and order flag taken from the launching Intent. When the id is nonzero it loads the saved
 * address; the mode then sets the title, the buttons and whether fields can be edited. The area
 * picker dialog, the free-text address parser and the ID-card photo flow (permission check,
 * gallery pick, upload, then OCR) all write into shared fields holding region names, region ids
 * and the two photo URLs. Saving or deleting sends these fields to the server, posts a
 * MessageEvent on the default EventBus and finishes the activity, and each network Call is added
 * to mCalls.
 */
package com.qualeza.latte.ec.cart.delegate;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.RegexUtils;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.ContentStatus;
import com.qualeza.latte.ec.bean.ChooseArea;
import com.qualeza.latte.ec.cart.AddressListFields;
import com.qualeza.latte.ec.widget.address.AddressSelector;
import com.qualeza.latte.ec.widget.address.BottomDialog;
import com.qualeza.latte.ec.widget.address.OnAddressSelectedListener;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.image.GlideApp;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.util.ImageOptionUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import retrofit2.Call;

/**
 * PermissionsDispatcher generates AddressAddDelegatePermissionsDispatcher from this annotation and
 * from the annotated permission methods at the end of the class.
 */
@RuntimePermissions
public class AddressAddDelegate extends BaseActivity implements OnAddressSelectedListener, AddressSelector.OnDialogCloseListener {
    @BindView(R2.id.layout_toolbar)
    View mLayoutToolbar = null;
    @BindView(R2.id.tv_title)
    AppCompatTextView mTvTitle = null;
    @BindView(R2.id.edt_phone)
    AppCompatEditText mEdtPhone;
    @BindView(R2.id.edt_postcode)
    AppCompatEditText mEdtPostcode;
    @BindView(R2.id.edt_detail_address)
    AppCompatEditText mEdtDetailAddress;
    @BindView(R2.id.edt_name)
    AppCompatEditText mEdtName;
    @BindView(R2.id.btn_delete)
    AppCompatButton mBtnDelete;
    @BindView(R2.id.btu_save)
    AppCompatButton mBtnSave;
    @BindView(R2.id.edt_address)
    AppCompatEditText mEdtAddress;
    @BindView(R2.id.tv_area)
    AppCompatTextView mTvArea;
    @BindView(R2.id.switch_default)
    SwitchCompat mSwitchCompat;
    @BindView(R2.id.layout_id_card)
    LinearLayoutCompat mLayoutIdCard;
    @BindView(R2.id.edt_real_name)
    AppCompatEditText mEdtRealName;
    @BindView(R2.id.iv_info_1)
    AppCompatImageView mIvInfo1;
    @BindView(R2.id.iv_info_2)
    AppCompatImageView mIvInfo2;


    /**
     * Created in initBottomDialog during onBindView; onAddressClick calls show on it without a
     * null check, so it must exist before the area can be tapped.
     */
    private BottomDialog dialog = null;
    /**
     * Region ids are kept as strings. getAddressInfo, addressIdentify or onAddressSelected
     * overwrite them, and onAddressSelected writes "0" for any level that was not picked.
     */
    private String provinceId = "";
    private String cityId = "";
    private String countyId = "";
    private String streetId = "";
    /**
     * Region names stay null until a load, pick or parse sets them; saveInfo replaces only a null
     * street with an empty string before sending.
     */
    private String province;
    private String city;
    private String county;
    private String street;
    //背面照片地址
    private String mBackPhoto = "";
    //正面照片地址
    private String mFfrontPhoto = "";
    /**
     * Replaced in onBindView by the "status" extra.
     */
    private ContentStatus mContentStatus = ContentStatus.CREATE;
    /**
     * Zero means a new address. A nonzero id triggers getAddressInfo, selects an update event
     * instead of add_address in saveInfo, and identifies the record for delete.
     */
    private int id = 0;
    private int is_default = 0;
    /**
     * 1 selects the front ID photo and 2 the back. The upload and OCR callbacks read this field
     * when they run, not when the upload started.
     */
    private int picType = 1;
    /**
     * When true, the ID-card section is shown, checkForm requires a real name and ID number, and a
     * saved edit posts update_address_order.
     */
    private boolean isOrder;
    /**
     * True only while getAddressInfo sets the switch itself, so the DETAIL-mode listener does not
     * undo that change.
     */
    private boolean mFillingSwitch = false;
    @OnClick(R2.id.tv_area)
    public void onAddressClick() {
        dialog.show();
    }


    /**
     * @param context 上下文
     * @param status  页面状态
     * @param id      地址id
     * @return 传递结果
     */
    public static Intent newInstance(Context context, ContentStatus status, int id) {
        Intent intent = new Intent(context,AddressAddDelegate.class);
        Bundle bundle =new Bundle();
        bundle.putSerializable("status",status);
        bundle.putInt("id",id);
        intent.putExtra("bundle",bundle);
        return intent;
    }

    /**
     * Same as the method above, but also stores isOrder.
     */
    public static Intent newInstance(Context context, ContentStatus status, int id,boolean isOrder) {
        Intent intent = new Intent(context,AddressAddDelegate.class);
        Bundle bundle =new Bundle();
        bundle.putSerializable("status",status);
        bundle.putInt("id",id);
        bundle.putBoolean("isOrder",isOrder);
        intent.putExtra("bundle",bundle);
        return intent;
    }

    @OnClick(R2.id.tv_watch)
    void onWatchClick() {
        // Sends whatever text is in mEdtAddress to the server parser, which fills name, phone,
        // area and detail address.
        addressIdentify();
    }

    @OnClick(R2.id.iv_info_1)
    void onInfo1Click() {
        // Set before the permission check so the later upload and OCR callbacks know which side
        // this photo is.
        picType = 1;
        // The generated dispatcher calls startPicture directly if storage permissions are already
        // granted. Otherwise it requests them, and onRequestPermissionsResult routes the outcome.
        AddressAddDelegatePermissionsDispatcher.startPictureWithPermissionCheck(this);
    }

    @OnClick(R2.id.iv_info_2)
    void onInfo2Click() {
        picType = 2;
        AddressAddDelegatePermissionsDispatcher.startPictureWithPermissionCheck(this);
    }

    @OnClick(R2.id.btu_save)
    public void onSaveClick() {
        // checkForm shows the message for the first failed rule and returns false, so nothing is
        // sent until every rule passes.
        if (checkForm()) {
            saveInfo();
        }
    }

    @OnClick(R2.id.btn_delete)
    void onDeleteClick() {
        // delete runs only after the user confirms. The negative button just closes the dialog.
        new AlertDialog.Builder(mContext)
                .setMessage("是否删除该收货地址？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                delete();
            }
        }).create().show();
    }

    @OnClick(R2.id.iv_back)
    public void onBackClick() {
        finish();
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_address_add;
    }

    @Override
    public void onBindView(Bundle savedInstanceState) {
        // The activity must be started with an Intent built by newInstance. Without the "bundle"
        // extra this is null and the next line throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mContentStatus = (ContentStatus) bundle.getSerializable("status");
        id = bundle.getInt("id");
        isOrder = bundle.getBoolean("isOrder",false);
        // The real-name and ID-photo section appears only in the order flow.
        if (isOrder){
            mLayoutIdCard.setVisibility(View.VISIBLE);
        }else {
            mLayoutIdCard.setVisibility(View.GONE);
        }
        setStatusBarHeight(mLayoutToolbar);
        // Builds the area dialog before any tap on mTvArea can call dialog.show.
        initBottomDialog();
        // A new address (id 0) has nothing to load, so the fields start empty.
        if (id != 0) {
            getAddressInfo();
        }

        switch (mContentStatus) {
            case CREATE:
                mTvTitle.setText("新增收货地址");
                break;
            case UPDATE:
                mTvTitle.setText("编辑收货地址");
                mBtnDelete.setVisibility(View.VISIBLE);
                break;
            case DETAIL:
                mTvTitle.setText("收货地址详情");
                mBtnSave.setVisibility(View.GONE);
                // In DETAIL mode the area cannot be re-picked and the text fields below lose
                // focusability, so the form is effectively read-only.
                mTvArea.setOnClickListener(null);
                mEdtPhone.setFocusable(false);
                mEdtPostcode.setFocusable(false);
                mEdtDetailAddress.setFocusable(false);
                mEdtName.setFocusable(false);
                // Any user change to the switch is toggled straight back, so it keeps the value
                // loaded from the server. mFillingSwitch lets getAddressInfo's own setChecked
                // through unchanged.
                mSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (!mFillingSwitch) {
                            mSwitchCompat.toggle();
                        }
                    }
                });
                break;
            default:
                break;
        }

    }


    /**
     * GETs the address by id and copies every returned field into the shared state and the views.
     * Later edits and saveInfo build on this state.
     */
    private void getAddressInfo() {
        Call call = RestClient.builder()
                .url("v1/member-address/detail")
                .loader(mContext)
                .params("id", id)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject info = JSON.parseObject(response).getJSONObject("data");
                        String name = info.getString("name");
                        String full_address = info.getString("full_address");
                        String phone = info.getString("phone");
                        String idCard = info.getString("id_card");
                        String address = info.getString("address");
                        String real_name = info.getString("real_name");
                        mFfrontPhoto = info.getString("id_card_front");
                        mBackPhoto = info.getString("id_card_back");
                        // fastjson's getIntValue yields 0 when the key is missing, so a missing
                        // flag shows as not default.
                        int isDefault = info.getIntValue("is_default");
                        provinceId = info.getString("province_id");
                        cityId = info.getString("city_id");
                        countyId = info.getString("district_id");
                        streetId = info.getString("street_id");
                        province = info.getString("province");
                        city = info.getString("city");
                        county = info.getString("district");
                        street = info.getString("street");
                        // The flag is raised only around setChecked, so the DETAIL listener
                        // ignores this programmatic change.
                        mFillingSwitch = true;
                        mSwitchCompat.setChecked(isDefault == 0 ? false : true);
                        mFillingSwitch = false;
                        mEdtDetailAddress.setText(address);
                        mEdtName.setText(name);
                        mEdtPhone.setText(phone);
                        // The id_card value goes into mEdtPostcode, which checkForm validates and
                        // saveInfo sends back as id_card.
                        mEdtPostcode.setText(idCard);
                        mEdtRealName.setText(real_name);
                        // Joins names without separators and drops an empty or null street; for
                        // example province "A", city "B", county "C" and a null street give "ABC".
                        mTvArea.setText(province + city + county + (TextUtils.isEmpty(street) ? "" : street));
                        // Both stored photo URLs are shown with corners rounded by 10pt, converted
                        // to pixels for this screen.
                        GlideApp.with(mContext).load(mFfrontPhoto).apply(ImageOptionUtils.getRoundOptions(AutoSizeUtils.pt2px(mContext, 10))).into(mIvInfo1);
                        GlideApp.with(mContext).load(mBackPhoto).apply(ImageOptionUtils.getRoundOptions(AutoSizeUtils.pt2px(mContext, 10))).into(mIvInfo2);
                    }
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }


    /**
     * POSTs the whole form as a raw body. id 0 asks the server to create a record; any other id
     * updates that record.
     */
    private void saveInfo() {
        Call call = RestClient.builder()
                .url("v1/member-address/save")
                .loader(mContext)
                .params("id", id)
                .params("name", mEdtName.getText().toString())
                .params("phone", mEdtPhone.getText().toString())
                .params("id_card", mEdtPostcode.getText().toString())
                .params("province", province)
                .params("province_id", provinceId)
                .params("city", city)
                .params("city_id", cityId)
                .params("district", county)
                .params("district_id", countyId)
                .params("street", street == null ? "" : street)
                .params("street_id", streetId)
                .params("address", mEdtDetailAddress.getText().toString())
                .params("is_default", mSwitchCompat.isChecked() ? 1 : 0)
                .params("real_name", mEdtRealName.getText().toString().trim())
                .params("id_card_back", mBackPhoto)
                .params("id_card_front", mFfrontPhoto)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Builds a list item from the values just sent, so the receiver can show
                        // it without reloading. For a new address the ID field is still 0.
                        MultipleItemEntity itemEntity = MultipleItemEntity.builder()
                                .setField(CommonOb.MultipleFields.ID, id)
                                .setField(AddressListFields.NAME, mEdtName.getText().toString())
                                .setField(AddressListFields.IDCARD, mEdtPostcode.getText().toString())
                                .setField(AddressListFields.PHONE, mEdtPhone.getText().toString())
                                .setField(AddressListFields.FULL_ADDRESS, province + city + county + (TextUtils.isEmpty(street) ? "" : street) + mEdtDetailAddress.getText().toString())
                                .build();
                        // Picks the event name: nonzero id with isOrder gives
                        // update_address_order, nonzero id without it gives update_address, and id
                        // 0 gives add_address.
                        if (id != 0) {
                            if (isOrder){
                                EventBus.getDefault().post(new MessageEvent("update_address_order",itemEntity));
                            }else {
                                EventBus.getDefault().post(new MessageEvent("update_address",itemEntity));
                            }
                        } else {
                            EventBus.getDefault().post(new MessageEvent("add_address",itemEntity));
                        }
                        // Finishes only on success; on error GlobleError handles it and the form
                        // stays open.
                        finish();
                    }
                })
                .error(new GlobleError())
                .raw()
                .build()
                .postRaw();
        mCalls.add(call);

    }

    /**
     * Checks run in a fixed order and stop at the first failure. Name, phone, area and detail
     * address must be non-empty; the ID number is optional unless isOrder is set.
     */
    private boolean checkForm() {
        String name = mEdtName.getText().toString();
        String phone = mEdtPhone.getText().toString();
        String code = mEdtPostcode.getText().toString();
        String addre = mTvArea.getText().toString();
        String detailAddre = mEdtDetailAddress.getText().toString();
        String realName = mEdtRealName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showMessage("请填写收货人姓名");
            return false;
        }
        if (TextUtils.isEmpty(phone)) {
            showMessage("请填写正确格式的收货人电话");
            return false;
        }

        // mTvArea is empty until a load, an area pick or a parse writes it.
        if (addre.isEmpty()) {
            showMessage("请选择所在区域");
            return false;
        }
        if (detailAddre.isEmpty()) {
            showMessage("请填写详细地址");
            return false;
        }

        // An empty ID number passes here. A non-empty one must match RegexUtils' 15- or
        // 18-character ID pattern; for example "12345" matches neither and is rejected.
        if (!TextUtils.isEmpty(code) && !RegexUtils.isIDCard15(code) && !RegexUtils.isIDCard18(code)) {
            showMessage("请填写正确格式的身份证");
            return false;
        }

        if (isOrder){
            if (TextUtils.isEmpty(realName)) {
                showMessage("请填写真实姓名");
                return false;
            }

            // Compared exactly as typed, with no trimming, so "Li" and "Li " count as different
            // names.
            if (!name.equals(realName)) {
                showMessage("收货人姓名和身份证真实姓名必须一致");
                return false;
            }

            // In the order flow the ID number becomes mandatory; the format was already checked
            // above.
            if (TextUtils.isEmpty(code)) {
                showMessage("请填写正确格式的身份证");
                return false;
            }
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful gallery pick (CHOOSE_REQUEST with RESULT_OK) is handled; cancelling
        // does nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                    List<String> filePaths = new ArrayList<>();
                    for (LocalMedia localMedia : localMedias) {
                        // Uses the compressed file path, because pickerPicture turns compression
                        // on.
                        filePaths.add(localMedia.getCompressPath());
                    }
                    // An empty selection skips the upload.
                    if (filePaths.size() > 0) {
                        uploadImage(filePaths);
                    }
                    break;
            }
        }
    }

    /**
     * Uploads the files as multipart under the name "avatar". Each URL in the response's data
     * array is passed to getIdInfo, with the side taken from picType when the callback runs.
     */
    private void uploadImage(List<String> uploadRealPaths) {
        final Call call = RestClient.builder()
                .url("v1/index/upload-files")
                .loader(_mActivity)
                .name("avatar")
                .filePaths(uploadRealPaths)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONArray data = JSON.parseObject(response).getJSONArray("data");
                        // A missing data array counts as zero URLs, so no OCR request is made.
                        int size = data == null ? 0 : data.size();
                        for (int i = 0; i < size; i++) {
                            String url = data.getString(i);
                            getIdInfo(url, picType == 1 ? "front" : "back");

                        }
                    }
                })
                .error(new GlobleError())
                .build()
                .uploads();
        mCalls.add(call);
    }


    /**
     * POSTs the uploaded photo URL and side to the OCR endpoint. Only the front side reads the
     * parsed name and ID number; the back side just stores and shows the photo.
     */
    private void getIdInfo(final String picPath, String side) {
        final Call call = RestClient.builder()
                .url("v1/member-address/id-card-ocr")
                .loader(mContext)
                .params("id_card", picPath)
                .params("side", side)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        if (picType == 1) {
                            JSONObject data = JSON.parseObject(response).getJSONObject("data").getJSONObject("ocr_format");
                            String id_card_no = data.getString("id_card_no");
                            String real_name = data.getString("real_name");
                            // If either OCR field is empty, the front photo is rejected: a message
                            // is shown and mFfrontPhoto and the image stay unchanged.
                            if (TextUtils.isEmpty(real_name) || TextUtils.isEmpty(id_card_no)) {
                                showMessage("获取身份证信息失败，请重新上传清晰图片");
                                return;
                            }
                            mEdtRealName.setText(real_name);
                            mEdtPostcode.setText(id_card_no);
                        }
                        if (picType == 1) {
                            // The stored URL is what saveInfo later sends as id_card_front or
                            // id_card_back.
                            mFfrontPhoto = picPath;
                        } else {
                            mBackPhoto = picPath;
                        }
                        // The target view is chosen by picType, so the image lands in the slot for
                        // the side tapped last.
                        GlideApp.with(mContext).load(picPath).apply(ImageOptionUtils.getRoundOptions(AutoSizeUtils.pt2px(mContext, 10))).into(picType == 1 ? mIvInfo1 : mIvInfo2);
                    }

                })
                .error(new GlobleError())
                .raw()
                .build()
                .postRaw();
        mCalls.add(call);
    }

    /**
     * Registers this activity both for the final area choice (onAddressSelected) and for the close
     * request (dialogclose).
     */
    private void initBottomDialog() {
        dialog = new BottomDialog(mContext, "1");
        //设置字体大小
        dialog.setTextSize(14);
        //设置选中的字体颜色
        dialog.setTextSelectedColor(R.color.ec_text_red_c20114);
        //设置未选中的字体颜色
        dialog.setTextUnSelectedColor(R.color.ec_text_333333);
        //添加关闭监听器
        dialog.setDialogDismisListener(this);
        //添加回调监听器
        dialog.setOnAddressSelectedListener(this);
    }

    /**
     * Each missing level becomes id "0" and name "". For example, picking only province and city
     * gives countyId "0", streetId "0", and an area text of just the two names. The village
     * argument is not used.
     */
    @Override
    public void onAddressSelected(ChooseArea province, ChooseArea city, ChooseArea county, ChooseArea street, ChooseArea village) {
        provinceId = String.valueOf(province == null ? 0 : province.getId());
        cityId = String.valueOf(city == null ? 0 : city.getId());
        countyId = String.valueOf(county == null ? 0 : county.getId());
        streetId = String.valueOf(street == null ? 0 : street.getId());
        this.province = province == null ? "" : province.getName();
        this.city = city == null ? "" : city.getName();
        this.county = county == null ? "" : county.getName();
        this.street = street == null ? "" : street.getName();
        // Unlike getAddressInfo, street is always appended here because it has already been turned
        // into a string.
        mTvArea.setText(this.province + this.city + this.county + this.street);
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    @Override
    public void dialogclose() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * GETs the delete endpoint for the current id. On success it posts "member-address/del"
     * carrying only the ID and then finishes.
     */
    private void delete() {
        Call call = RestClient.builder()
                .url("v1/member-address/del")
                .loader(_mActivity)
                .params("id", id)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        showMessage("删除地址成功");
                        MultipleItemEntity itemEntity = MultipleItemEntity.builder()
                                .setField(CommonOb.MultipleFields.ID, id)
                                .build();
                        EventBus.getDefault().post(new MessageEvent("member-address/del",itemEntity));
                        finish();
                    }
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }

    /**
     * Sends the free text from mEdtAddress to the server parser. The returned province, city and
     * county codes become the region ids, and the area, detail address, name and phone views are
     * overwritten.
     */
    private void addressIdentify() {
        Call call = RestClient.builder()
                .url("v1/area/address-parse")
                .loader(_mActivity)
                .params("address", mEdtAddress.getText().toString())
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject addInfo = JSON.parseObject(response).getJSONObject("data");
                        String real_name = addInfo.getString("real_name");
                        String phone = addInfo.getString("phone");
                        String full_address = addInfo.getString("full_address");
                        // The parser sets only province, city and county. street and streetId are
                        // cleared so an earlier pick is not sent with the new area.
                        street = "";
                        streetId = "0";
                        province = addInfo.getString("province");
                        provinceId = addInfo.getString("province_code");
                        city = addInfo.getString("city");
                        cityId = addInfo.getString("city_code");
                        county = addInfo.getString("county");
                        countyId = addInfo.getString("county_code");
                        String address = addInfo.getString("address");
                        mEdtDetailAddress.setText(address);
                        // The street is left out of the shown area because it was just cleared.
                        mTvArea.setText(province + city + county);
                        mEdtName.setText(real_name);
                        mEdtPhone.setText(phone);
                    }
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }

    /**
     * After a "sign_in" event, reloads the address 500 ms later when editing an existing id. The
     * base class sees the event first.
     */
    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        String stringMsg = event.getAction();
        if ("sign_in".equals(stringMsg)){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (id != 0) {
                        getAddressInfo();
                    }
                }
            },500);
        }
    }

    /**
     * Opens the gallery with the camera allowed, for a single image cropped to a 99:61 ratio and
     * compressed. The result comes back through onActivityResult with CHOOSE_REQUEST.
     */
    private void pickerPicture() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(true)
                .imageFormat(PictureMimeType.PNG)
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .cropCompressQuality(60)
                .enableCrop(true)
                .compress(true)
                .withAspectRatio(99, 61)
                .isGif(true)
                .previewEggs(true)
                .minimumCompressSize(100)
                .synOrAsy(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * The dispatcher calls this only once both storage permissions are granted.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void startPicture() {
        pickerPicture();

    }

    /**
     * Forwards the grant results so the dispatcher can call startPicture or the denied or
     * never-ask handler below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AddressAddDelegatePermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Hands the request to the base class dialog, which can proceed with or cancel the permission
     * request.
     */
    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onSaveShowRationale(PermissionRequest request) {
        showRationaleDialog(request);
    }

    /**
     * A denial only shows a message, so no picker opens and picType keeps its last value.
     */
    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onSavePernissionDenied() {
        showMessage("不允许保存图片进行分享");
    }

    /**
     * After a permanent denial only a message is shown; later taps on either photo reach this same
     * path.
     */
    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onSaveNeverAskAgain() {
        showMessage("永久拒绝存储权限");
    }
}
