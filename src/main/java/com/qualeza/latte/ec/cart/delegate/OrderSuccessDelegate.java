/*
 * Payment screen for one placed order. onBindView reads the order id and routing extras from the
 * intent's "bundle", then payOrder loads the order from v1/order/pay-order and fills the note,
 * order number, prices, countdown and a selectable list of pay types. The pay button routes on
 * payType: a mixed balance-plus-other popup when the balance is positive but short, a friend-pay
 * route for 11, a password dialog for balance, or pay() directly. pay() posts to v1/pay/pay and
 * either finishes at once for balance or hands the returned data to the Alipay or WeChat SDK.
 * balance, actualFee, has_paypwd and orderNum come from payOrder and are read when paying, and
 * events re-run payOrder to refresh them.
 */
package com.qualeza.latte.ec.cart.delegate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.RxBusAction;
import com.qualeza.latte.app.ConfigKeys;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.cart.adapter.PayTypeAdapter;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.database.UserProfile;
import com.qualeza.latte.ec.pay.IAlPayResultListener;
import com.qualeza.latte.ec.pay.PayAsyncTask;
import com.qualeza.latte.ec.statistic.DataCoverUtil;
import com.qualeza.latte.ec.statistic.action.StatisticAction;
import com.qualeza.latte.ec.widget.PayHybordPop;
import com.qualeza.latte.ec.widget.PwdInputView;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.IError;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.entiy.CommonOb;
import com.qualeza.latte.ui.recycler.MultipleEntityBuilder;
import com.qualeza.latte.ui.recycler.MultipleItemEntity;
import com.qualeza.latte.util.TimeUtils;
import com.qualeza.latte.util.log.LatteLogger;
import com.qualeza.latte.wechat.LatteWeChat;
import com.qualeza.latte.wechat.callbacks.IWeChatPayCallback;
import com.hjq.toast.ToastUtils;
import com.joanzapata.iconify.widget.IconTextView;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Views are bound through the R2 ids below; everything else is filled from the intent extras and
 * the pay-order response.
 */
public class OrderSuccessDelegate extends BaseActivity {
    @BindView(R2.id.mIconBack)
    IconTextView mIconBack;
    @BindView(R2.id.mTvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R2.id.mTvRight)
    AppCompatTextView mTvRight;
    @BindView(R2.id.mLayoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.mTvNote)
    AppCompatTextView mTvNote;
    @BindView(R2.id.mTvOrderTitle)
    AppCompatTextView mTvOrderTitle;
    @BindView(R2.id.mTvOrderNumber)
    AppCompatTextView mTvOrderNumber;
    @BindView(R2.id.mTvLastTime)
    AppCompatTextView mTvLastTime;
    @BindView(R2.id.mCountdownView)
    CountdownView mCountdownView;
    @BindView(R2.id.mTvPriceTitle)
    AppCompatTextView mTvPriceTitle;
    @BindView(R2.id.mTvPrice)
    AppCompatTextView mTvPrice;
    @BindView(R2.id.mTvPayTitle)
    AppCompatTextView mTvPayTitle;
    @BindView(R2.id.mTvPay)
    AppCompatTextView mTvPay;
    @BindView(R2.id.mTvMethodTitle)
    AppCompatTextView mTvMethodTitle;
    @BindView(R2.id.mRecyclerview)
    RecyclerView mRecyclerview;
    @BindView(R2.id.mBtnPay)
    AppCompatButton mBtnPay;
    @BindView(R2.id.mLayout1)
    LinearLayoutCompat mLayout1;

    /**
     * Rebuilt on every successful payOrder, so a reload replaces both the list data and its click
     * listener.
     */
    private PayTypeAdapter mPayAdapter;


    /**
     * Comes from extra "info"; sent as "id" to pay-order, recorded in the pay statistic, and
     * passed to every success screen.
     */
    private int orderId;
    /**
     * Defaults to -1 when absent; only 27 and 28 select the PaySuccessDelegate overload that also
     * carries path and position.
     */
    private int path;
    /**
     * Starts from the extra and is overwritten by the detail "type"; value 3 sends every
     * successful payment to the group-buy page instead of PaySuccessDelegate.
     */
    private int orderType;
    private String groupSn = "";
    private String groupType = "";
    private String orderNum;
    /**
     * Only forwarded to PaySuccessDelegate on the route used when path is neither 27 nor 28.
     */
    private boolean isExchange;
    /**
     * Only the second newInstance sets it; otherwise it stays null and is passed through as is.
     */
    private int[] position;
    private int grayColor;
    private int redColor;
    /**
     * Set once the countdown ends; onPayClick refuses every later payment, and this class never
     * clears it.
     */
    private boolean isOverTime;
    private String mResponse = null;
    /**
     * Codes follow the pay-type list: 1 balance, 2 Alipay, 3 WeChat, 11 friend pays. The default
     * of 1 matches the list item with id 1, which is built already selected.
     */
    private int payType = 1;//默认余额支付
    private String gift_code = "";
    private String token = "";
    private String uid = "";
    private SpannableString mSpannableString = null;
    private String goodPic = "";
    /**
     * 1 means the balance covers part of the fee and another method the rest; only the mixed-pay
     * popup sets it, and every other pay click resets it to 0.
     */
    private int use_wallet = 0;
    /**
     * Holds the Alipay and WeChat items from the last pay-order response and is handed to the
     * mixed-pay popup as its choices.
     */
    private List<MultipleItemEntity> mHybordPayType = new ArrayList<>();
    /**
     * Reused for every pay() call; ID and TYPE are overwritten each time before the statistic is
     * recorded.
     */
    private MultipleItemEntity statisticItem = MultipleItemEntity.builder().build();

    /**
     * Extras sit in a nested Bundle under "bundle", which onBindView reads; this overload leaves
     * "path" and "position" unset, so they read as -1 and null.
     */
    public static Intent newInstance(Context context, int outTradeNo, boolean isExchange, int orderType, String groupSn ,String groupType) {
        final Intent intent = new Intent(context, OrderSuccessDelegate.class);
        final Bundle args = new Bundle();
        args.putInt("info", outTradeNo);
        args.putString("groupSn", groupSn);
        args.putInt("orderType", orderType);
        args.putString("groupType", groupType);
        args.putBoolean("isExchange", isExchange);
        intent.putExtra("bundle", args);
        return intent;
    }

    /**
     * This overload sets no isExchange, orderType or group fields, so onBindView falls back to
     * false, 0 and empty strings until pay-order overwrites orderType and the group fields.
     */
    public static Intent newInstance(Context context, int outTradeNo, int path, int[] position) {
        final Intent intent = new Intent(context, OrderSuccessDelegate.class);
        final Bundle args = new Bundle();
        args.putInt("info", outTradeNo);
        args.putInt("path", path);
        args.putIntArray("position", position);
        intent.putExtra("bundle", args);
        return intent;
    }

    @OnClick(R2.id.mIconBack)
    public void onBackClick() {
        finish();
    }

    /**
     * Checks run in a fixed order: timeout, then the short-balance case, then friend pay, then
     * plain balance or another method.
     */
    @OnClick(R2.id.mBtnPay)
    public void onPayClick() {
        if (isOverTime) {
            showMessage("订单已超时");
            return;
        }
        // Example: actualFee 50 and balance 20 open the mixed popup. With balance 0 or balance 60
        // the check fails and balance payment goes on to balancePay.
        if (payType == 1 && actualFee > balance && balance > 0) {
            PayHybordPop pop = new PayHybordPop(mContext, actualFee, balance, mHybordPayType,
                    new PayHybordPop.PayClickListener() {
                        @Override
                        public void onBalanceClick(PayHybordPop pop) {
                            // The popup's balance button opens the top-up page instead of paying.
                            ARouter.getInstance().build("/pages/Earnings/topUp/topUp").navigation();
                            pop.dismiss();
                        }

                        @Override
                        public void onWxPay(PayHybordPop pop, double money, int payType) {
                            // The popup supplies the method for the remainder; pay() sends
                            // use_wallet 1 with no password and sets payType back to 1 in both its
                            // success and error callbacks.
                            use_wallet = 1;
                            OrderSuccessDelegate.this.payType = payType;
                            pay("");
                        }
                    });
            pop.showPopupWindow();
            pop.setAllowDismissWhenTouchOutside(false);
            return;
        }
        // Friend pay never calls pay(); it opens the proxy route with the fee, order id, first
        // stored user's name (empty when no profile is stored) and the goods thumbnail.
        if (payType == 11) {

            List<UserProfile> list = DatabaseManager.getInstance().getDao().loadAll();
            String username = "";
            if (list.size() > 0) {
                username = list.get(0).getName();
            }
            ARouter.getInstance().build("/pay/proxy")
                    .withString("pay_money", String.valueOf(actualFee))
                    .withString("pay_id", String.valueOf(orderId))
                    .withString("username", username)
                    .withString("key_proxy_pic", goodPic)
                    .navigation();
        } else {
            // Clears any use_wallet left by an earlier popup attempt so a plain payment is not
            // sent as mixed.
            use_wallet = 0;
            if (payType == 1) {
                balancePay();
            } else {
                pay("");
            }
        }

    }

    /**
     * 余额支付
     */
    private void balancePay() {
        // has_paypwd comes from pay-order and is false until that response arrives, so an early
        // click shows the set-password prompt.
        if (has_paypwd) {

            final View contentView = LayoutInflater.from(mContext)
                    .inflate(R.layout.dialog_pay_pwd, null);
            PwdInputView pwd = (PwdInputView) contentView.findViewById(R.id.pwdInput);
            IconTextView iconClose = (IconTextView) contentView.findViewById(R.id.iconClose);
            AppCompatTextView mTvForget = (AppCompatTextView) contentView.findViewById(R.id.tvForget);
            AppCompatTextView mTvMoney = (AppCompatTextView) contentView.findViewById(R.id.tvMoney);
            // Focus on the input so typing starts without an extra tap.
            pwd.requestFocus();
            mTvMoney.setText(String.valueOf(actualFee));
            final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(contentView).create();
            dialog.show();

            iconClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            pwd.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Payment fires as soon as the sixth character is typed; the dialog is closed
                    // right after the request is started, so no further input reaches it.
                    if (s.length() == 6) {

                        pay(s.toString());
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // After the password page reports success, onMessageEvent reloads the order, which
            // refreshes has_paypwd.
            mTvForget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    ARouter.getInstance().build("/pages/center/payPass/payPass").navigation();
                }
            });
        } else {
            // Shown when no pay password exists; the positive button opens the password-setup
            // route and the negative one only closes.
            new AlertDialog.Builder(mContext)
                    .setTitle("温馨提示")
                    .setMessage("您还未设置支付密码，是否前去设置支付密码？")
                    .setPositiveButton("立即设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            ARouter.getInstance().build("/pages/center/payPass/payPass").navigation();
                        }
                    })
                    .setNegativeButton("暂不设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    })
                    .create()
                    .show();
        }
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_order_success;
    }

    /**
     * Requires an intent built by one of the newInstance methods, because the "bundle" extra is
     * read with no null check.
     */
    @Override
    public void onBindView(Bundle savedInstanceState) {
        mTvTitle.setText("支付页面");
        setStatusBarHeight(mLayoutToolbar);
        final Bundle arguments = this.getIntent().getBundleExtra("bundle");
        orderId = arguments.getInt("info");
        position = arguments.getIntArray("position");
        path = arguments.getInt("path", -1);
        isExchange = arguments.getBoolean("isExchange", false);
        orderType = arguments.getInt("orderType", 0);
        groupSn = arguments.getString("groupSn", "");
        groupType = arguments.getString("groupType", "");
        grayColor = ContextCompat.getColor(mContext, R.color.ec_text_666666);
        redColor = ContextCompat.getColor(mContext, R.color.ec_text_red_c20114);
        // The countdown is started by payOrder; its end only sets the flag that onPayClick checks.
        mCountdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                isOverTime = true;
            }
        });
        // Until this request returns, balance and actualFee are 0 and orderNum is null.
        payOrder();
    }

    /**
     * Parsed from the detail "wallet" text; compared with actualFee to choose between the mixed
     * popup and balancePay.
     */
    private double balance;
    /**
     * Fee actually due, from "actual_fee"; shown as the payable price and sent to the password
     * dialog and the friend-pay route.
     */
    private double actualFee;
    private boolean has_paypwd;


    /**
     * 支付密码错误次数
     */
    private int errorCount;

    // 统一支付接口
    private void pay(String pass) {
        // The statistic is recorded before the request, so it is logged even when payment fails.
        statisticItem.setField(CommonOb.CommonFields.ID, orderId);
        statisticItem.setField(CommonOb.CommonFields.TYPE, payType);
        // The user id from the configuration is cast to Integer, so it must be stored as one.
        addCollection("order_payment", StatisticAction.ACTION_PAY, DataCoverUtil.converToJson_oderPayMent(statisticItem),
                TimeUtils.getNowMills(), (Integer) Latte.getConfiguration(ConfigKeys.USERID));
        final Call call = RestClient.builder()
                .url("v1/pay/pay")
                .loader(_mActivity)
                .params("order_sn", orderNum)
                .params("pay_type", payType)
                .params("use_wallet", use_wallet)
                .params("pwd", pass)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {

                        // Only balance completes here; for 2 and 3 the response carries SDK
                        // parameters. In a mixed payment payType still holds 2 or 3 here, so the
                        // SDK step runs.
                        if (payType == 1) {
                            EventBus.getDefault().post(new MessageEvent<>("balance_pay_success", "fff"));
                            // Order type 3 goes to the group-buy page with the group number and
                            // "open" or "join"; otherwise path 27 or 28 picks the overload that
                            // carries path and position.
                            if (orderType == 3) {
                                ARouter.getInstance().build("/activity/pintuan/activity")
                                        .withString("id", groupSn)
                                        .withString("type", groupType)
                                        .navigation();
                            } else if (27 != path && 28 != path) {
                                startActivity(PaySuccessDelegate.newInstance(mContext, orderId, isExchange));
                            } else if (27 == path) {
                                startActivity(PaySuccessDelegate.newInstance(mContext, orderId, path, position));
                            } else {
                                startActivity(PaySuccessDelegate.newInstance(mContext, orderId, path, position));
                            }
                            finish();
                        } else if (payType == 2) {
                            alipay(response);
                        } else if (payType == 3) {
                            wxpay(response);
                        }
                        // Restoring 1 keeps payType matching the balance item, which stayed
                        // selected while the popup was used.
                        if (use_wallet == 1) {
                            payType = 1;
                        }
                    }
                })
                .error(new IError() {

                    @Override
                    public void onError(int code, String msg) {
                        // Same restore as in the success callback, so a failed mixed payment
                        // cannot leave payType at 2 or 3.
                        if (use_wallet == 1) {
                            payType = 1;
                        }
                        // 403 is reported with a logout event carrying the server message instead
                        // of a toast.
                        if (code == 403) {
                            EventBus.getDefault().post(new MessageEvent<>("logout_token", msg));
                        } else {
                            // Text tests run before the code tests, so order decides the message.
                            // A message containing both "connect" and "time" shows the network
                            // hint, and an 11010 error whose text contains "time" shows the
                            // timeout toast and is not counted.
                            if (!TextUtils.isEmpty(msg) && msg.contains("Internal Server Error")) {
                                ToastUtils.show("网络错误");
                            } else {
                                if (!TextUtils.isEmpty(msg) && "Canceled".equals(msg)) {
                                    // A canceled request is only logged, with nothing shown to the
                                    // user.
                                    LatteLogger.d("hjb canceld");

                                } else if (!TextUtils.isEmpty(msg) && (msg.contains("UnknownHostException") || msg.contains("Unable to resolve host") || msg.contains("connect") || msg.contains("only-if-cached"))) {
                                    LatteLogger.d("hjb msg:" + msg);
                                    showMessage("请检查网络");
                                } else if (!TextUtils.isEmpty(msg) && msg.contains("time")) {
                                    ToastUtils.show("网络超时，请重试");
                                } else if (code == 11010) {//支付密码错误
                                    showMessage(msg);
                                    errorCount++;
                                    if (errorCount == 3) {
                                        ARouter.getInstance().build("/pages/center/payPass/payPass").navigation();
                                    }
                                } else if (!TextUtils.isEmpty(msg) && msg.contains("Not Found")) {
                                    LatteLogger.d("hjb Not Found");

                                } else {
                                    ToastUtils.show(msg);
                                }
                            }
                        }

                    }
                })
                .raw()
                .build()
                .postRaw();

        // The request is kept in mCalls, the same list payOrder adds to.
        mCalls.add(call);
    }

    private void wxpay(String response) {
        // Keys are read from "data" in the lower-case form the WeChat PayReq fields expect; a
        // missing key leaves that field null.
        JSONObject object = JSON.parseObject(response).getJSONObject("data");
        String appId = object.getString("appid");
        String partnerId = object.getString("partnerid");
        String prepayId = object.getString("prepayid");
        String nonceStr = object.getString("noncestr");
        String timeStamp = object.getString("timestamp");
        String packageStr = object.getString("package");
        String sign = object.getString("sign");

        final PayReq payReq = new PayReq();
        payReq.appId = appId;
        payReq.partnerId = partnerId;
        payReq.prepayId = prepayId;
        payReq.nonceStr = nonceStr;
        payReq.timeStamp = timeStamp;
        payReq.packageValue = packageStr;
        payReq.sign = sign;
        // extData is a fixed string and does not depend on the order.
        payReq.extData = "app data";
        LatteLogger.d("hjb sign=" + sign);
        // The callback is set on the shared WeChat instance before pay(), so the result of this
        // request reaches this screen's handlers.
        LatteWeChat.getInstance()
                .setPayCallback(new IWeChatPayCallback() {
                    @Override
                    public void onPaySuccess() {
                        // Success uses the same routing as balance payment, without the balance
                        // event.
                        if (orderType == 3) {
                            ARouter.getInstance().build("/activity/pintuan/activity")
                                    .withString("id", groupSn)
                                    .withString("type", groupType)
                                    .navigation();
                        } else if (27 != path && 28 != path) {
                            startActivity(PaySuccessDelegate.newInstance(mContext, orderId, isExchange));
                        } else if (27 == path) {
                            startActivity(PaySuccessDelegate.newInstance(mContext, orderId, path, position));
                        } else {
                            startActivity(PaySuccessDelegate.newInstance(mContext, orderId, path, position));
                        }
                        finish();
                    }

                    // Failure and cancel do nothing, so the user stays on this screen and can try
                    // again.
                    @Override
                    public void onPayFail() {

                    }

                    @Override
                    public void onPayCancel() {

                    }


                })
                .pay(payReq);

    }

    /**
     * Of the fields read from "data", only requestUrl is passed to PayAsyncTask, which runs on
     * AsyncTask's thread pool instead of the main thread.
     */
    private void alipay(String response) {
        JSONObject object = JSON.parseObject(response).getJSONObject("data");
        String appId = object.getString("app_id");
        String bizContent = object.getString("biz_content");
        String charset = object.getString("charset");
        String format = object.getString("format");
        String method = object.getString("method");
        String notifyUrl = object.getString("notify_url");
        String signType = object.getString("sign_type");
        String timestamp = object.getString("timestamp");
        String versions = object.getString("version");
        String alipaySign = object.getString("sign");
        JSONObject object1 = object.getJSONObject("biz_content_obj");
        String requestUrl = object.getString("requestUrl");
        new PayAsyncTask(this,
                new IAlPayResultListener() {
                    @Override
                    public void onPaySuccess() {
                        LatteLogger.d("onPaySuccess");
                        if (orderType == 3) {
                            // Only this Alipay route posts "tuan_join" before opening the
                            // group-buy page; the balance and WeChat routes do not.
                            EventBus.getDefault().post(new MessageEvent<>("tuan_join", "ffff"));
                            ARouter.getInstance().build("/activity/pintuan/activity")
                                    .withString("id", groupSn)
                                    .withString("type", groupType)
                                    .navigation();
                        } else if (27 != path && 28 != path) {
                            startActivity(PaySuccessDelegate.newInstance(mContext, orderId, isExchange));
                        } else if (27 == path) {
                            startActivity(PaySuccessDelegate.newInstance(mContext, orderId, path, position));
                        } else {
                            startActivity(PaySuccessDelegate.newInstance(mContext, orderId, path, position));
                        }
                        finish();

                    }

                    @Override
                    public void onPaying() {
                        LatteLogger.d("onPaying");
                    }

                    @Override
                    public void onPayFail(String errorMsg) {
                        LatteLogger.d("onPayFail");
                        // Failure shows the SDK's error text, cancel shows a short notice, and a
                        // connection error is only logged.
                        showMessage("支付失败：" + errorMsg);
                    }

                    @Override
                    public void onPayCancel() {
                        showMessage("支付取消");
                        LatteLogger.d("onPayCancel");
                    }

                    @Override
                    public void onPayConnectError() {
                        LatteLogger.d("onPayConnectError");
                    }
                })
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestUrl);
    }

    /**
     * GET with the order id and api_version 1.0; failures go to GlobleError. The response must
     * hold data.detail, with data.type and data.has_paypwd read beside it.
     */
    private void payOrder() {
        final Call call = RestClient.builder()
                .url("v1/order/pay-order")
                .loader(mContext)
                .params("id", orderId)
                .params("api_version", "1.0")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject mJson = JSON.parseObject(response)
                                .getJSONObject("data");
                        JSONObject detailJson = mJson.getJSONObject("detail");
                        JSONArray orderExtendJson = detailJson.getJSONArray("orderExtend");
                        JSONArray payTypeArray = mJson.getJSONArray("type");
                        has_paypwd = mJson.getBooleanValue("has_paypwd");
                        // overtime is put into the note text through the format string resource.
                        int duration = detailJson.getIntValue("overtime");
                        String descString = String.format(getString(R.string.string_note_order_success), duration);
                        mTvNote.setText(descString);
                        /**
                         * 支付方式 id
                         1、余额
                         2、支付宝
                         3、微信
                         11、好友代付
                         */
                        int typeLen = payTypeArray == null ? 0 : payTypeArray.size();
                        // The same raw text is shown in the balance item, so "12.5" becomes the
                        // remaining-balance label with 12.5 in it; it must be numeric for
                        // Double.valueOf.
                        String balanceString = detailJson.getString("wallet");
                        balance = Double.valueOf(balanceString);
                        actualFee = detailJson.getDoubleValue("actual_fee");
                        // These overwrite the intent's orderType and group values, so the server
                        // decides group-buy routing.
                        orderType = detailJson.getIntValue("type");
                        groupSn = detailJson.getString("group_sn");
                        // is_lead 1 means "open"; any other value, including a missing one, means
                        // "join".
                        groupType = detailJson.getIntValue("is_lead") == 1 ? "open" :
                                "join";
                        List<MultipleItemEntity> data = new ArrayList<>();
                        // Cleared first because events can re-run payOrder; without it the popup
                        // choices would repeat.
                        mHybordPayType.clear();
                        for (int i = 0; i < typeLen; i++) {
                            JSONObject object = payTypeArray.getJSONObject(i);
                            int id = object.getIntValue("id");
                            int enable = object.getIntValue("enable");
                            String message = object.getString("message");
                            // TAG starts true and is replaced below by the enable flag; STATUS
                            // marks only id 1 as selected, which matches the default payType.
                            MultipleEntityBuilder builder = MultipleItemEntity.builder()
                                    .setField(CommonOb.MultipleFields.ID, id)
                                    .setField(CommonOb.MultipleFields.STATUS, id == 1)
                                    .setField(CommonOb.MultipleFields.TITLE, object.getString("label"))
                                    .setField(CommonOb.MultipleFields.TAG, true);
                            // Only the balance item gets the remaining-balance text here; other
                            // ids get the server message below.
                            MultipleItemEntity itemEntity = builder.setField(CommonOb.MultipleFields.TEXT, id == 1 ? "剩余：" + balanceString + "元" : "").build();

                            // Icons depend on id; only 2 and 3 join the mixed-pay choices, and ids
                            // outside 1, 2, 3 and 11 get no image.
                            if (id == 1) {
                                itemEntity.setField(CommonOb.MultipleFields.IMAGE_URL, ContextCompat.getDrawable(mContext, R.mipmap.icon_pay_balance));
                            } else if (id == 2) {
                                itemEntity.setField(CommonOb.MultipleFields.IMAGE_URL, ContextCompat.getDrawable(mContext, R.mipmap.icon_pay_alipay));
                                mHybordPayType.add(itemEntity);
                            } else if (id == 3) {
                                itemEntity.setField(CommonOb.MultipleFields.IMAGE_URL, ContextCompat.getDrawable(mContext, R.mipmap.icon_pay_wx));
                                mHybordPayType.add(itemEntity);
                            } else if (id == 11) {
                                itemEntity.setField(CommonOb.MultipleFields.IMAGE_URL, ContextCompat.getDrawable(mContext, R.mipmap.icon_pay_friends));
                            }
                            // TAG now means enabled; the click handler skips items whose TAG is
                            // false.
                            itemEntity.setField(CommonOb.MultipleFields.TAG, enable == 1);
                            // Example: id 3 with message null shows "", while id 1 keeps its
                            // balance text.
                            if (id != 1) {
                                itemEntity.setField(CommonOb.MultipleFields.TEXT, TextUtils.isEmpty(message) ? "" : message);
                            }
                            data.add(itemEntity);
                        }
                        orderNum = detailJson.getString("order_sn");
                        // pay_overtime is taken as seconds and multiplied to milliseconds: 900
                        // starts a 900000 ms, fifteen-minute countdown. Each reload restarts it.
                        long createTime = detailJson.getLongValue("pay_overtime");
                        mCountdownView.start(createTime * 1000);
                        double wholePrice = detailJson.getDoubleValue("total_fee");
                        mTvOrderNumber.setText(orderNum);
                        mTvPrice.setText("￥" + wholePrice);
                        mTvPay.setText("￥" + actualFee);

                        final LinearLayoutManager manager = new LinearLayoutManager(mContext);
                        mRecyclerview.setLayoutManager(manager);
                        mPayAdapter = new PayTypeAdapter(R.layout.item_layout_pay_type, data);
                        mRecyclerview.setAdapter(mPayAdapter);
                        // Among enabled items, only the clicked row becomes selected and sets
                        // payType to its id. Clicking a disabled row clears every enabled
                        // selection and leaves payType unchanged.
                        mPayAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                List<MultipleItemEntity> datas = adapter.getData();
                                int len = datas.size();
                                for (int i = 0; i < len; i++) {
                                    MultipleItemEntity data = datas.get(i);
                                    boolean isTage = data.getField(CommonOb.MultipleFields.TAG);
                                    if (isTage) {
                                        if (position == i) {
                                            data.setField(CommonOb.MultipleFields.STATUS, true);
                                            payType = data.getField(CommonOb.MultipleFields.ID);
                                        } else {
                                            data.setField(CommonOb.MultipleFields.STATUS, false);
                                        }
                                        // Each enabled row is written back so the adapter redraws
                                        // its selected state.
                                        adapter.setData(i, data);
                                    }
                                }
                            }
                        });
                        ((SimpleItemAnimator) mRecyclerview.getItemAnimator()).setSupportsChangeAnimations(false);

                        // Only the first item's thumbnail is used, for the friend-pay route;
                        // goodPic stays empty when there are no items.
                        if (orderExtendJson != null && orderExtendJson.size() > 0) {
                            JSONObject orderObject = orderExtendJson.getJSONObject(0);
                            goodPic = orderObject.getString("goods_thumb");
                        }


                    }
                })
                .error(new GlobleError())
                .build()
                .get();

        mCalls.add(call);
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        String action = event.getAction();

        switch (action) {

            case "sign_in":
            // A sign-in or a newly set pay password reloads the order after one second, refreshing
            // has_paypwd, balance, the list and the countdown.
            case RxBusAction.PAY_PWD_SUCCESS:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        payOrder();
                    }
                }, 1000);

                break;
            // A "pay_success" event reloads the order after half a second.
            case "pay_success":
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        payOrder();
                    }
                }, 500);

                break;
        }

    }
}
