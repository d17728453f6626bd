/*
 * Shows the signed-in member's wallet balance and sends the user on to top-up, withdrawal and
 * history screens. onBindView starts a balance fetch from the member-stat endpoint. It then reads
 * token, uid and type from the first stored UserProfile, and the click handlers later rely on
 * these fields. A withdraw click either opens the withdraw page with the cached balance or, when
 * type is above 1, first queries contract status and then opens the shop withdraw page or a WeChat
 * mini program. The balance is fetched again 500 ms after a sign_in or pay_success event, and each
 * request's Call is added to the inherited mCalls list.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.EncryptUtils;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.ApiMethod;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.database.UserProfile;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.util.log.LatteLogger;
import com.qualeza.latte.wechat.LatteWeChat;
import com.qualeza.latte.wechat.callbacks.IWeChatSignInCallback;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

@Route(path = "/pages/Earnings/balance/balance")
public class MineBalanceDelegate extends BaseActivity {

    @BindView(R2.id.tvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R2.id.iconBack)
    IconTextView mIconBack;
    @BindView(R2.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.toolbar)
    Toolbar mToolbar;
    @BindView(R2.id.tvTotalMoney)
    AppCompatTextView mTvTotalMoney;
    @BindView(R2.id.layoutMoneyDetail)
    LinearLayoutCompat mLayoutMoneyDetail;
    @BindView(R2.id.btnRecharge)
    AppCompatButton mBtnRecharge;
    @BindView(R2.id.layoutWithDraw)
    AppCompatButton mLayoutWithDraw;

    /**
     * Holds the last wallet value from getUserInfo; it stays 0.0 until the first response arrives,
     * so a withdraw click made before then passes money 0.0.
     */
    private double mBalance = 0.0;
    /**
     * Filled from the stored profile in onBindView; token and uid stay empty when no profile
     * exists and are then sent unchanged by checkSign.
     */
    private String token = "";
    private String uid = "";
    /**
     * Profile type; the default 1 sends withdraw clicks straight to the withdraw page when no
     * profile is stored.
     */
    private int type = 1;

    @OnClick(R2.id.iconBack)
    void onBackClick() {
        finish();
    }

    @OnClick(R2.id.btnRecharge)
    void onRechargeClick() {
        ARouter.getInstance().build("/pages/Earnings/topUp/topUp").navigation();
    }

    @OnClick(R2.id.layoutWithDraw)
    public void onWithDrawClick() {
        // Example: type 2 runs the contract check, while type 1 or lower opens the withdraw page
        // carrying mBalance as money.
        if (type > 1) {
            checkSign();
        } else {
            ARouter.getInstance().build("/pages/Earnings/withdraw/withdraw").withDouble("money", mBalance).navigation();
        }
    }

    @OnClick(R2.id.layoutMoneyDetail)
    void onMoneyDetailClick() {
        startActivity(BalanceListDelegate.newInstance(mContext));
    }

    @OnClick(R2.id.layoutWithDrawDetail)
    void onWithdrawDetailClick() {
        startActivity(WithdrawListDelegate.newInstance(mContext));
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_balance;
    }

    @Override
    public void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(mLayoutToolbar);
        mTvTitle.setText("余额");
        // The request starts before the profile is read, but it uses none of token, uid or type,
        // so this order does not change what it sends.
        getUserInfo();
        List<UserProfile> list = DatabaseManager.getInstance().getDao().loadAll();
        // Only the first stored profile is used; with an empty table the field defaults above
        // remain.
        if (list.size() > 0) {
            UserProfile profile = list.get(0);
            token = profile.getAccessToken();
            uid = profile.getUserId() + "";
            type = profile.getType();
        }
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if (event.getAction().equals("sign_in") || event.getAction().equals("pay_success")) {
            // Defers the refetch by half a second; the Handler posts to the looper of the thread
            // that delivers the event.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getUserInfo();
                }
            }, 500);
        }
    }

    private void getUserInfo() {
        Call call = RestClient.builder()
                .url("v1/member/member-stat")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Reads data.wallet from the response; fastjson's getDoubleValue yields 0
                        // when the key is absent, and String.valueOf shows a value like 12.5 as
                        // "12.5".
                        JSONObject data = JSON.parseObject(response).getJSONObject("data");
                        mBalance = data.getDoubleValue("wallet");
                        mTvTotalMoney.setText(String.valueOf(mBalance));
                    }
                })
                .error(new GlobleError())
                .build()
                .get();
        // Keeps the Call in the inherited mCalls list with the other requests this screen makes.
        mCalls.add(call);
    }

    private void checkSign() {
        // Time in whole seconds; example: with times = 1000 the sign is the uppercase MD5 hex of
        // "YM1000", and the same times value is also sent as the time parameter.
        long times = System.currentTimeMillis() / 1000;
        String sign = EncryptUtils.encryptMD5ToString("YM" + times).toUpperCase();
        // The parameters go out as a raw request body through postRaw, with the profile's user id
        // as user_key.
        Call call = RestClient.builder()
                .url(ApiMethod.THIRDPARTY_CONTRACT_GET_CONTRACT)
                .params("merchant_key", "YM")
                .params("time", times)
                .params("sign", sign)
                .params("user_key", uid)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Status 1 opens the shop withdraw page with money fixed at 0.0 rather
                        // than mBalance; any other status, including a missing one read as 0,
                        // opens the mini program.
                        int status = JSON.parseObject(response).getJSONObject("data").getIntValue("status");
                        if (status == 1) {
                            // 已签约
                            ARouter.getInstance().build("/pages/Earnings/withdraw/withdraw_shop")
                                    .withDouble("money", 0.0)
                                    .navigation();
                        } else {
                            // The stored access token is appended to the mini program path; on
                            // success the screen posts a vip_success event with the callback
                            // string and closes, and on failure it stays open and shows a message.
                            LatteWeChat.getInstance().onSignSuccess(new IWeChatSignInCallback() {
                                @Override
                                public void onSignInSuccess(String s) {
                                    LatteLogger.d("wxmini", s);
                                    EventBus.getDefault().post(new MessageEvent<>("vip_success", s));
                                    finish();
                                }

                                @Override
                                public void onSignFail(String s) {
                                    LatteLogger.d("wxmini", s);
                                    showMessage("跳转失败");
                                }
                            }).openMiniProgramePaywithId("pages/index/index?merchant_key=MYCP&token=" + token, "YOUR_MINI_PROGRAM_ID");
                        }
                    }
                })
                .error(new GlobleError())
                .raw()
                .build()
                .postRaw();
        mCalls.add(call);
    }
}
