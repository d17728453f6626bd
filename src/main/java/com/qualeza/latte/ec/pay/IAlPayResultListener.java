package com.qualeza.latte.ec.pay;

/**
 * What an Alipay payment came to, as PayAsyncTask reads Alipay's result status.
 */
public interface IAlPayResultListener {

    /**
     * 9000: paid.
     */
    void onPaySuccess();

    /**
     * 8000: still being processed.
     */
    void onPaying();

    /**
     * 4000 or any other status: not paid; errorMsg is Alipay's memo.
     */
    void onPayFail(String errorMsg);

    /**
     * 6001: the user left the payment.
     */
    void onPayCancel();

    /**
     * 6002: no connection.
     */
    void onPayConnectError();
}
