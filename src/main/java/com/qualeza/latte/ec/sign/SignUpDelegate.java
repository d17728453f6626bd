/*
 * Sign-up screen. The SMS code button checks the phone number, posts it, and only on success
 * starts a one-second `Timer` countdown that blocks further sends while `mCount` is above zero.
 * The sign-up button validates the form field by field, then posts the details together with app
 * and device data. Its reply goes through `SignHandler`, which reports back through the
 * `ISignListener` methods: one stores the typed user name, the other announces the sign-in and
 * closes the screen. Every request is added to `mCalls`.
 */
package com.qualeza.latte.ec.sign;

import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.joanzapata.iconify.widget.IconTextView;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.ApiMethod;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.util.UidUtils;
import com.qualeza.latte.util.storage.LattePreference;
import com.qualeza.latte.util.timer.BaseTimerTask;
import com.qualeza.latte.util.timer.ITimerListener;

import org.greenrobot.eventbus.EventBus;

import java.util.Timer;

import retrofit2.Call;

/**
 * Sign up: user name, phone, the SMS code sent to that phone and a password. The server registers
 * the user and answers like a login, so SignHandler stores the new user as signed in.
 */
@Route(path = "/mine/sign-up")
public class SignUpDelegate extends BaseActivity implements ISignListener, ITimerListener {

    /**
     * Seconds before another code may be asked for.
     */
    private static final int SEND_INTERVAL = 60;

    @BindView(R2.id.ivTop)
    AppCompatImageView mIvTop;
    @BindView(R2.id.iconBack)
    IconTextView mIconBack;
    @BindView(R2.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.toolbar)
    Toolbar mToolbar;
    @BindView(R2.id.tv1)
    AppCompatTextView mTv1;
    @BindView(R2.id.edtUserName)
    AppCompatEditText mEdtUserName;
    @BindView(R2.id.split1)
    AppCompatTextView mSplit1;
    @BindView(R2.id.edtPhone)
    AppCompatEditText mEdtPhone;
    @BindView(R2.id.split2)
    AppCompatTextView mSplit2;
    @BindView(R2.id.tvSend)
    AppCompatTextView mBtnSend;
    @BindView(R2.id.edtCode)
    AppCompatEditText mEdtCode;
    @BindView(R2.id.split3)
    AppCompatTextView mSplit3;
    @BindView(R2.id.edtPassword)
    AppCompatEditText mEdtPassword;
    @BindView(R2.id.iconPassword)
    IconTextView mIconPassword;
    @BindView(R2.id.layoutPassword)
    LinearLayoutCompat mLayoutPassword;
    @BindView(R2.id.btnLogin)
    AppCompatButton mBtnLogin;

    /**
     * `mTimer` is null whenever no countdown runs; `mCount` holds the seconds left, and 0 means a
     * new code may be asked for.
     */
    private Timer mTimer = null;
    private int mCount = 0;

    @OnClick(R2.id.iconBack)
    public void onBackClick() {
        finish();
    }

    /**
     * 发送验证码
     */
    @OnClick(R2.id.tvSend)
    public void onSendClick() {
        // A countdown is running, so the tap is dropped even if the disabled button still delivers
        // it.
        if (mCount > 0) {
            return;
        }
        final String phone = mEdtPhone.getText().toString().trim();
        // The same phone check that `checkForm` uses, so a number accepted here is also accepted
        // at sign-up.
        if (!RegexUtils.isMobileSimple(phone)) {
            showMessage("请输入正确的手机号");
            return;
        }
        Call call = RestClient.builder()
                .url(ApiMethod.SEND_CODE)
                .params("phone", phone)
                .raw()
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        showMessage("验证码已发送");
                        // The countdown starts only once the server accepts the send, so after a
                        // failed send the button can be tapped again at once.
                        startCountDown();
                    }
                })
                .error(new GlobleError())
                .build()
                .postRaw();
        mCalls.add(call);
    }

    /**
     * 注册
     */
    @OnClick(R2.id.btnLogin)
    public void onClickSignUp() {
        if (!checkForm()) {
            return;
        }
        // Every field is trimmed except the password, so leading or trailing spaces count as
        // password characters.
        Call call = RestClient.builder()
                .url(ApiMethod.USER_RIGESTOR)
                .loader(_mActivity)
                .params("username", mEdtUserName.getText().toString().trim())
                .params("phone", mEdtPhone.getText().toString().trim())
                .params("code", mEdtCode.getText().toString().trim())
                .params("password", mEdtPassword.getText().toString())
                .params("appName", AppUtils.getAppName())
                .params("appVersion", AppUtils.getAppVersionName())
                .params("systemType", "android")
                .params("systemVersion", DeviceUtils.getSDKVersionName())
                .params("deviceId", UidUtils.getUniquePsuedoID())
                .params("deviceModel", DeviceUtils.getModel())
                .params("deviceName", UidUtils.getDeveiceBrand())
                .params("channel", "local")
                .raw()
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The reply is a login reply: the new user is stored as signed in.
                        SignHandler.onSignIn(response, SignUpDelegate.this);
                        // Called after `onSignIn`, so `onSignUpSuccess`, which closes the screen,
                        // follows the sign-in handling of the same reply.
                        SignHandler.onSignUp(response, SignUpDelegate.this);
                    }
                })
                .error(new GlobleError())
                .build()
                .postRaw();
        mCalls.add(call);
    }

    /**
     * 表单校验，一次只提示一项
     */
    private boolean checkForm() {
        // Checked top to bottom in form order; a user name of only spaces trims to empty and
        // fails.
        if (mEdtUserName.getText().toString().trim().isEmpty()) {
            showMessage("请输入用户名");
            return false;
        }
        if (!RegexUtils.isMobileSimple(mEdtPhone.getText().toString().trim())) {
            showMessage("请输入正确的手机号");
            return false;
        }
        if (mEdtCode.getText().toString().trim().isEmpty()) {
            showMessage("请输入验证码");
            return false;
        }
        // Length is taken without trimming: "12345" is rejected and "123456" passes.
        if (mEdtPassword.getText().toString().length() < 6) {
            showMessage("密码不能少于6位");
            return false;
        }
        return true;
    }

    private void startCountDown() {
        // Cancels any earlier timer so two timers never tick the same counter.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mCount = SEND_INTERVAL;
        mBtnSend.setEnabled(false);
        mBtnSend.setText(mCount + "s");
        // A daemon timer with its first tick after one second. Starting from 60, the label reads
        // "60s", then "59s" after the first tick, and so on; the sixtieth tick brings `mCount` to
        // 0 and calls `stopCountDown`.
        mTimer = new Timer(true);
        mTimer.schedule(new BaseTimerTask(this), 1000, 1000);
    }

    @Override
    public void onTimer() {
        // Ticks arrive on the timer's thread, and the button may only be touched on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips a tick when the view is gone or one was still queued after the countdown
                // stopped, so `mCount` never goes below 0.
                if (mBtnSend == null || mCount <= 0) {
                    return;
                }
                mCount--;
                if (mCount > 0) {
                    mBtnSend.setText(mCount + "s");
                } else {
                    stopCountDown();
                }
            }
        });
    }

    /**
     * Clears the timer and the counter together, which reopens `onSendClick`, and restores the
     * button.
     */
    private void stopCountDown() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mCount = 0;
        if (mBtnSend != null) {
            mBtnSend.setEnabled(true);
            mBtnSend.setText("获取验证码");
        }
    }

    @Override
    public void onSignInSuccess() {
        // Stores the user name as typed, trimmed, in the app profile under "username".
        LattePreference.addCustomAppProfile("username", mEdtUserName.getText().toString().trim());
    }

    @Override
    public void onSignUpSuccess() {
        showMessage("注册成功");
        // The "sign_in" event lets screens listening for it refresh; for example, `SortDelegate`
        // reloads its cart count on it.
        EventBus.getDefault().post(new MessageEvent<>("sign_in", "登录成功"));
        finish();
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_sign_up;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // 调整工具栏高度
        setStatusBarHeight(mLayoutToolbar);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so no tick is posted to a destroyed screen.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }
}
