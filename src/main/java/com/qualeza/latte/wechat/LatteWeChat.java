/*
 * Process-wide singleton wrapping the WeChat OpenSDK API for sign-in, payment and mini-program
 * launches. The IWXAPI is created and registered once, in the constructor, from the Activity held
 * in Latte's configuration. If there is none, WXAPI stays null. Each send method first checks that
 * the WeChat client is installed; if it is not, it shows a toast and returns. signIn stores a
 * random state that BaseWXEntryActivity checks against the response through checkSignInState,
 * while the callbacks are only held here for other code to read.
 */
package com.qualeza.latte.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.qualeza.latte.app.ConfigKeys;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.wechat.callbacks.IWeChatPayCallback;
import com.qualeza.latte.wechat.callbacks.IWeChatSignInCallback;
import com.hjq.toast.ToastUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.List;

public class LatteWeChat {
    /**
     * Read when the class initialises, so Latte's configuration must already hold the app id
     * before LatteWeChat is first touched.
     */
    public static final String APP_ID = (String) Latte.getConfiguration(ConfigKeys.WE_CHAT_APP_ID);
    private IWXAPI WXAPI = null;
    private IWeChatSignInCallback mSignInCallback = null;
    private IWeChatPayCallback mPayCallback = null;
    /**
     * A cryptographic generator keeps each sign-in state token unpredictable.
     */
    private final SecureRandom mRandom = new SecureRandom();
    /**
     * Guarded by this object's monitor: signIn sets it and checkSignInState clears it.
     */
    private String mSignInState = null;

    private LatteWeChat() {
        Activity activity = (Activity) Latte.getConfiguration(ConfigKeys.ACTIVITY);
        if (activity != null) {
            this.WXAPI = WXAPIFactory.createWXAPI(activity, APP_ID, true);
            this.WXAPI.registerApp(APP_ID);
        }
    }

    public IWeChatPayCallback getPayCallback() {
        return mPayCallback;
    }

    public LatteWeChat setPayCallback(IWeChatPayCallback mPayCallback) {
        this.mPayCallback = mPayCallback;
        return this;
    }

    public static LatteWeChat getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The JVM builds INSTANCE on the first getInstance call and runs class initialisation once, so
     * the constructor runs a single time even across threads.
     */
    private static final class Holder {
        private static final LatteWeChat INSTANCE = new LatteWeChat();
    }

    public final IWXAPI getWXAPI() {
        return WXAPI;
    }

    /**
     * Only stores the callback and returns this for chaining; nothing here invokes it.
     */
    public LatteWeChat onSignSuccess(IWeChatSignInCallback callback) {
        this.mSignInCallback = callback;
        return this;
    }

    public IWeChatSignInCallback getSignInCallback() {
        return mSignInCallback;
    }

    /**
     * Reading and clearing happen under one lock, so each stored state can match at most one
     * response. With "abc" stored, a first response carrying "abc" returns true and a second
     * returns false. With nothing pending, the result is always false.
     */
    final synchronized boolean checkSignInState(String state) {
        final String expected = mSignInState;
        mSignInState = null;
        return expected != null && expected.equals(state);
    }

    public final void signIn() {
        if (!isWeixinAvilible(Latte.getApplicationContext())) {
            ToastUtils.show("未检测到微信客户端，请先安装微信客户端");
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // 130 random bits written in base 32 give at most 26 characters, since each digit carries
        // 5 bits.
        final String state = new BigInteger(130, mRandom).toString(32);
        // The state is stored before sendReq, so it is in place by the time the response handler
        // calls checkSignInState.
        synchronized (this) {
            mSignInState = state;
        }
        req.state = state;
        WXAPI.sendReq(req);
    }

    public final void pay(PayReq payReq) {
        if (!isWeixinAvilible(Latte.getApplicationContext())) {
            ToastUtils.show("未检测到微信客户端，请先安装微信客户端");
            return;
        }
        WXAPI.sendReq(payReq);
    }

    /**
     * Uses the fixed userName and always opens the release build of the mini program.
     */
    public final void openMiniProgramePay(String path) {
        if (!isWeixinAvilible(Latte.getApplicationContext())){
            ToastUtils.show("未检测到微信客户端，请先安装微信客户端");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = path;
        // 可选打开 开发版，体验版和正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        WXAPI.sendReq(req);
    }

    /**
     * Same as openMiniProgramePay, except the caller supplies the mini program's userName.
     */
    public final void openMiniProgramePaywithId(String path,String userName) {
        if (!isWeixinAvilible(Latte.getApplicationContext())){
            ToastUtils.show("未检测到微信客户端，请先安装微信客户端");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;
        // 可选打开 开发版，体验版和正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        WXAPI.sendReq(req);
    }

    /**
     * 判断微信客户端是否存在
     *
     * @param context
     * @return 存在返回true，不存在返回false
     */
    private boolean isWeixinAvilible(Context context) {
        // The SDK check comes first. The fallback scans every installed package for the name
        // "com.tencent.mm", ignoring case.
        if (WXAPI.isWXAppInstalled()) {
            return true;
        }
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if ("com.tencent.mm".equalsIgnoreCase(pn)) {
                    return true;
                }
            }
        }
        return false;
    }
}
