package com.qualeza.latte.wechat.callbacks;

/**
 * Result of a WeChat payment.
 */
public interface IWeChatPayCallback {

    void onPaySuccess();

    void onPayFail();

    void onPayCancel();
}
