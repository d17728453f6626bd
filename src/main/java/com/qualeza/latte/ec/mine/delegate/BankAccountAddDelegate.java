/*
 * Collects a new withdrawal bank card from four text fields and sends it to v1/member-bank/add as
 * a raw body. The submit handler checks the fields in order and stops at the first empty one with
 * a prompt. Only then does it send the request. On success it shows a message, posts the bank_add
 * event with the card number and closes, so a listening card list can reload.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 添加银行卡: the holder, the bank, the card number and the phone the bank knows. A bound card posts
 * "bank_add".
 */
public class BankAccountAddDelegate extends BaseActivity {

    @BindView(R2.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.tvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R2.id.edtRealName)
    AppCompatEditText mEdtRealName;
    @BindView(R2.id.edtBankName)
    AppCompatEditText mEdtBankName;
    @BindView(R2.id.edtCardNumber)
    AppCompatEditText mEdtCardNumber;
    @BindView(R2.id.edtPhone)
    AppCompatEditText mEdtPhone;

    /**
     * Only builds the launch intent; the screen takes no extras.
     */
    public static Intent newInstance(Context context) {
        return new Intent(context, BankAccountAddDelegate.class);
    }

    @OnClick(R2.id.iconBack)
    void onBackClick() {
        finish();
    }

    @OnClick(R2.id.tvSubmit)
    void onSubmitClick() {
        // Name, bank and phone only lose outer whitespace, while the card number loses every
        // space, so "6222 0212 3456" is sent as "622202123456".
        final String realName = mEdtRealName.getText().toString().trim();
        final String bankName = mEdtBankName.getText().toString().trim();
        final String cardNumber = mEdtCardNumber.getText().toString().replace(" ", "");
        final String phone = mEdtPhone.getText().toString().trim();
        // Checks run in field order and the first empty one wins: with both name and phone blank,
        // only the name prompt shows and nothing is sent.
        if (TextUtils.isEmpty(realName)) {
            showMessage("请输入持卡人姓名");
            return;
        }
        if (TextUtils.isEmpty(bankName)) {
            showMessage("请输入开户行");
            return;
        }
        if (TextUtils.isEmpty(cardNumber)) {
            showMessage("请输入银行卡号");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            showMessage("请输入预留手机号");
            return;
        }
        // Sent as a raw body. Failures go to GlobleError and the screen stays open, because finish
        // is only reached on success.
        final Call<String> call = RestClient.builder()
                .url("v1/member-bank/add")
                .loader(mContext)
                .params("real_name", realName)
                .params("bank_name", bankName)
                .params("card_no", cardNumber)
                .params("phone", phone)
                .raw()
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        showMessage("添加成功");
                        // The payload is the cleaned card number; BankListDelegate reloads its
                        // list when it receives bank_add.
                        EventBus.getDefault().post(new MessageEvent<>("bank_add", cardNumber));
                        finish();
                    }
                })
                .error(new GlobleError())
                .build()
                .postRaw();
        // The call is kept in mCalls with the screen's other requests.
        mCalls.add(call);
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_bank_account_add;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(mLayoutToolbar);
        mTvTitle.setText("添加银行卡");
    }
}
