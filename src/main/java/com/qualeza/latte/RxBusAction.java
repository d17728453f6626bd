package com.qualeza.latte;

/**
 * Actions of the app-wide events (MessageEvent) that more than one screen listens to.
 */
public final class RxBusAction {

    /** A pay password was set; screens that pay from the balance reload. */
    public static final String PAY_PWD_SUCCESS = "pay_pwd_success";

    private RxBusAction() {
    }
}
