/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask, which no registry serves. Alipay is a
 * payment service and is not here: this stand-in sends nothing anywhere and answers every payment
 * as not paid (resultStatus 4000), so no order is ever paid through it. It holds only what the
 * app calls (ec.pay.PayAsyncTask): the constructor and payV2.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Would open Alipay with the signed order string; here it answers "not paid" at once.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        final Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "未安装支付宝，订单未支付");
        result.put("result", "");
        return result;
    }
}
