/*
 * Runs one Alipay payment. Execute it with the order string: doInBackground calls the SDK's payV2
 * on a worker thread and waits for its result map, and onPostExecute maps the returned
 * resultStatus to exactly one IAlPayResultListener callback on the main thread.
 */
package com.qualeza.latte.ec.pay;

import android.app.Activity;
import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;
import com.qualeza.latte.util.log.LatteLogger;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Hands a signed order string to Alipay off the main thread and reports the result status to the
 * listener on the main thread.
 */
public class PayAsyncTask extends AsyncTask<String, Void, Map<String, String>> {

    private static final String AL_PAY_STATUS_SUCCESS = "9000";
    private static final String AL_PAY_STATUS_PAYING = "8000";
    private static final String AL_PAY_STATUS_FAIL = "4000";
    private static final String AL_PAY_STATUS_CANCEL = "6001";
    private static final String AL_PAY_STATUS_CONNECT_ERROR = "6002";

    /**
     * Weak so a pending payment does not keep a closed activity alive.
     */
    private final WeakReference<Activity> mActivity;
    private final IAlPayResultListener mListener;

    public PayAsyncTask(Activity activity, IAlPayResultListener listener) {
        this.mActivity = new WeakReference<>(activity);
        this.mListener = listener;
    }

    @Override
    protected Map<String, String> doInBackground(String... params) {
        final Activity activity = mActivity.get();
        // A collected activity or a missing order string yields null, which onPostExecute reports
        // as a failure with an empty message.
        if (activity == null || params.length == 0) {
            return null;
        }
        // true asks the SDK to show its loading indicator while paying.
        return new PayTask(activity).payV2(params[0], true);
    }

    @Override
    protected void onPostExecute(Map<String, String> result) {
        super.onPostExecute(result);
        if (mListener == null) {
            return;
        }
        if (result == null) {
            mListener.onPayFail("");
            return;
        }
        // A missing resultStatus matches no constant and falls to the failure branch.
        final String status = result.get("resultStatus");
        final String memo = result.get("memo");
        LatteLogger.d("alipay", "resultStatus=" + status + " memo=" + memo);
        // Example: "6001" calls onPayCancel, while "4000" or "5000" calls onPayFail with the memo,
        // or with "" when memo is absent.
        if (AL_PAY_STATUS_SUCCESS.equals(status)) {
            mListener.onPaySuccess();
        } else if (AL_PAY_STATUS_PAYING.equals(status)) {
            mListener.onPaying();
        } else if (AL_PAY_STATUS_CANCEL.equals(status)) {
            mListener.onPayCancel();
        } else if (AL_PAY_STATUS_CONNECT_ERROR.equals(status)) {
            mListener.onPayConnectError();
        } else {
            // AL_PAY_STATUS_FAIL and anything else
            mListener.onPayFail(memo == null ? "" : memo);
        }
    }
}
