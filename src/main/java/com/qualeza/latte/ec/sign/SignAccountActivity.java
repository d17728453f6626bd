/*
 * Account-and-password sign-in screen at route /mine/sign/account. A tap on the login button runs
 * checkForm, then posts the credentials to v1/member/login together with app, device and network
 * details. On success, SignHandler stores the signed-in profile from the response, the username is
 * saved to preferences, a second request obtains a live token, and the screen closes. A password
 * icon toggles the field between masked and plain text.
 */
package com.qualeza.latte.ec.sign;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.ApiMethod;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.util.EmptyUtils;
import com.qualeza.latte.util.UidUtils;
import com.qualeza.latte.util.storage.LattePreference;
import com.joanzapata.iconify.widget.IconTextView;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

@Route(path = "/mine/sign/account")
public class SignAccountActivity extends BaseActivity {

    @BindView(R2.id.ivTop)
    AppCompatImageView mIvTop;
    @BindView(R2.id.iconBack)
    IconTextView mIconBack;
    @BindView(R2.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.edtPhone)
    AppCompatEditText mEdtPhone;
    @BindView(R2.id.edtPassword)
    AppCompatEditText mEdtPassword;
    @BindView(R2.id.iconPassword)
    IconTextView mIconPassword;
    @BindView(R2.id.layoutPassword)
    LinearLayoutCompat mLayoutPassword;
    @BindView(R2.id.btnLogin)
    AppCompatButton mBtnLogin;
    /**
     * Filled from the launching intent's "appLive" int extra by
     * SignAccountActivity$$ARouter$$Autowired; it stays 0 when the extra is absent.
     */
    @Autowired(name = "appLive")
    int appLive;

    private ISignListener mISignListener = null;

    /**
     * True while the password is shown as plain text; the field starts masked.
     */
    private boolean isShowPassword = false;

    @OnClick(R2.id.iconBack)
    public void onBackClick() {
        finish();
    }

    /**
     * 显示或隐藏密码
     */
    @OnClick(R2.id.iconPassword)
    public void onPassworidClick() {
        // Icon text, flag and input type are switched together, so the icon matches the mode being
        // shown.
        if (isShowPassword) {
            mIconPassword.setText("{icon-645}");
            isShowPassword = false;
            mEdtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            mIconPassword.setText("{icon-646}");
            isShowPassword = true;
            mEdtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        // Changing the input type can move the cursor, so it is put back at the end: for "abc1"
        // pos is 4, and for an empty field it is 0.
        String pwd = mEdtPassword.getText().toString();
        int pos = TextUtils.isEmpty(pwd) ? 0 : pwd.length();
        mEdtPassword.setSelection(pos);
    }

    @OnClick(R2.id.btnLogin)
    void onClickSignIn() {
        // Nothing is sent when checkForm fails, because it has already shown the reason to the
        // user.
        if (checkForm()) {
            // Account and password are sent exactly as typed, without trimming. The response
            // arrives as a raw string in onSuccess.
            Call call = RestClient.builder()
                    .url("v1/member/login")
                    .loader(_mActivity)
                    .params("account", mEdtPhone.getText().toString())
                    .params("password", mEdtPassword.getText().toString())
                    .params("appName", AppUtils.getAppName())
                    .params("appVersion", AppUtils.getAppVersionName())
                    .params("systemType", "android")
                    .params("systemVersion", DeviceUtils.getSDKVersionName())
                    .params("deviceId", UidUtils.getUniquePsuedoID())
                    .params("deviceModel", DeviceUtils.getModel())
                    .params("deviceName", UidUtils.getDeveiceBrand())
                    .params("uiMode", UidUtils.isTabletDevice(mContext))
                    .params("operator", NetworkUtils.getNetworkOperatorName())
                    .params("connectionType", NetworkUtils.getNetworkType().name())
                    .params("channel", "local")
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                // Posted before anything is parsed. SignInActivity finishes on the
                                // "sign_in" action, so the chooser closes even if a later step in
                                // this block throws.
                                EventBus.getDefault().post(new MessageEvent("sign_in", "登录成功"));
                                // Stores the user id, the single profile row, the sign state and
                                // the push alias taken from data.member and data.memberProfile.
                                SignHandler.onSignIn(response, mISignListener);
                                com.alibaba.fastjson.JSONObject member = JSON.parseObject(response).
                                        getJSONObject("data")
                                        .getJSONObject("member");
                                // The member's id, the one SignHandler stores as the user id. A
                                // missing id throws here, and the catch below leaves this screen
                                // open.
                                long memberId = member.getLong("id");

                                String username = member.getString("username");
                                // Saved under "username" in the app profile preferences.
                                LattePreference.addCustomAppProfile("username", username);

                                // The live-token request runs on its own; finish() below does not
                                // wait for its result.
                                initLiveLogin(memberId, username);

                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .raw()
                    .error(new GlobleError())
                    .build()
                    .postRaw();
            mCalls.add(call);
        }
    }

    /**
     * 表单校验
     */
    private boolean checkForm() {

        // Both fields are read untrimmed, so a phone entry of only spaces passes the check.
        final String phone = mEdtPhone.getText().toString();
        final String password = mEdtPassword.getText().toString();

        boolean isPass = true;

        // Phone is checked before password, and only one message is shown: with both fields empty,
        // the user sees only the phone message.
        if (phone.isEmpty()) {
            showMessage("手机号不能为空");
            isPass = false;
        } else {
            if (password.isEmpty()) {
                showMessage("请填写密码");
                isPass = false;
            }
        }

        return isPass;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public int setLayout() {
        // The layout whose ids SignAccountActivity_ViewBinding looks up; every bound id must exist
        // in it.
        return R.layout.delegate_sign_in;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // 调整工具栏高度
        setStatusBarHeight(mLayoutToolbar);
    }

    /**
     * Registers the signed-in member with the live service by member id and nickname, then keeps
     * the returned token. It runs only after the main login has succeeded.
     */
    private void initLiveLogin(long memberId, String username) {
        // A null or empty username becomes "", so nick_name is always sent with a value.
        username = EmptyUtils.isEmpty(username) ? "" : username;
        RestClient.builder()
                .url(ApiMethod.USER_LOGIN_LIVE)
                .params("external_id", memberId)
                .params("nick_name", username)
                .raw()
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Expects data.token in the response and saves it under "liveToken".
                        LattePreference.addCustomAppProfile("liveToken", JSON.parseObject(response).getJSONObject("data").getString("token"));
                    }
                })
                .error(new GlobleError() {
                    // Replaces the default error handling, so a failure here is only written to
                    // the debug log.
                    @Override
                    public void onError(int code, String msg) {
                        LogUtils.d(msg);
                    }
                })
                .build()
                .postRaw();
    }
}
