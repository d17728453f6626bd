package com.qualeza.latte.wechat.callbacks;

/**
 * Result of a WeChat request answered through the app's WeChat entry activity: a sign-in code, or
 * a mini-program's reply.
 */
public interface IWeChatSignInCallback {

    void onSignInSuccess(String userInfo);

    void onSignFail(String message);
}
