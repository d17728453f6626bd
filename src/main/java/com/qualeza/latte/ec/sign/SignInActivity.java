/*
 * Sign-in chooser at route /mine/sign. Opening it signs the user out locally by clearing the sign
 * state and the stored profiles; from here the user picks account login, registration or WeChat
 * login. WeChat login sends the code returned by the WeChat callback to v1/third/wxapp-login, then
 * stores the profile through SignHandler, saves the username, requests a live token and posts
 * "sign_in". A received "sign_in" event closes this screen, including one posted by the account
 * screen.
 */
package com.qualeza.latte.ec.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.app.AccountManager;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.ApiMethod;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.util.EmptyUtils;
import com.qualeza.latte.util.UidUtils;
import com.qualeza.latte.util.storage.LattePreference;
import com.qualeza.latte.wechat.LatteWeChat;
import com.qualeza.latte.wechat.callbacks.IWeChatSignInCallback;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

@Route(path = "/mine/sign")
public class SignInActivity extends BaseActivity {

    /**
     * A plain intent with no extras, so appLive stays 0 for a screen opened this way.
     */
    public static Intent newInstance(Context context) {
        return new Intent(context, SignInActivity.class);
    }

    @Autowired(name = "appLive")
    int appLive;

    private ISignListener mISignListener = null;

    private boolean isShowPassword = false;



    @OnClick(R2.id.layoutAccount)
    void onClickSignIn() {
        // Opens the account screen by route without extras. This screen stays open underneath
        // until a "sign_in" event arrives.
        ARouter.getInstance().build("/mine/sign/account").navigation();
    }

    @OnClick(R2.id.layoutWx)
    void onClickWeChat() {
        // The callback is registered before signIn() starts the WeChat flow, so the result has
        // somewhere to go.
        LatteWeChat
                .getInstance()
                .onSignSuccess(new IWeChatSignInCallback() {
                    @Override
                    public void onSignInSuccess(String userInfo) {
                        // The string handed back by the WeChat flow is sent unchanged as the
                        // "code" parameter.
                        getWxUserInfo(userInfo);
                    }

                    @Override
                    public void onSignFail(String message) {
                        showMessage("微信登录失败："+message);
                    }
                })
                .signIn();
    }

    @OnClick(R2.id.layoutNotice)
    public void onRegisterClick() {
        ARouter.getInstance().build("/mine/sign-up").navigation();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // -99 is passed on unchanged; any other value, including the default 0, is reported as 0.
        if (appLive == -99) {
            EventBus.getDefault().post(new MessageEvent("main_index", appLive));
        } else {
            EventBus.getDefault().post(new MessageEvent("main_index", 0));
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_sign_choose;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // Reaching this screen signs the user out locally. A failing delete is printed and
        // ignored, and the sign state is already false by then.
        AccountManager.setSignState(false);
        try {
            DatabaseManager.getInstance().getDao().deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getWxUserInfo(String userInfo){

        // Sends the same app and device parameters as the account login, but the credential is the
        // WeChat code.
        Call call = RestClient.builder()
                .url("v1/third/wxapp-login")
                .params("code", userInfo)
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
                .loader(mContext)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // There is no try/catch here, so a parse failure at any step below ends
                        // the callback and skips the event and finish().
                        SignHandler.onSignIn(response,mISignListener);
                        com.alibaba.fastjson.JSONObject member = JSON.parseObject(response).
                                getJSONObject("data")
                                .getJSONObject("member");
                        long memberId = member.getLong("id");

                        String username = member.getString("username");
                        LattePreference.addCustomAppProfile("username", username);

                        initLiveLogin(memberId, username);

                        // Posted only after the profile and username are saved.
                        EventBus.getDefault().post(new MessageEvent("sign_in", "登录成功"));
                        finish();
                    }

                })
                .error(new GlobleError())
                .raw()
                .build()
                .postRaw();
        mCalls.add(call);
    }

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
                        // Expects data.token in the response and keeps it under "liveToken".
                        // Failures are only logged, by the handler below.
                        LattePreference.addCustomAppProfile("liveToken", JSON.parseObject(response).getJSONObject("data").getString("token"));
                    }
                })
                .error(new GlobleError() {
                    @Override
                    public void onError(int code, String msg) {
                        LogUtils.d(msg);
                    }
                })
                .build()
                .postRaw();
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        String action = event.getAction();

        // A "sign_in" event, such as the one from SignAccountActivity, closes the chooser. The
        // action must not be null, or equals() throws.
        if (action.equals("sign_in")) {
            finish();
        }
    }
}
