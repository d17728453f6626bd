/*
 * Shows the bound phone and WeChat of the signed-in account and links out to the two agreement
 * pages. The account data is read once, from the local user table, when the view is bound. No
 * network call is made, and the shown code does not read the table again while the screen is open.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.database.UserProfile;

import java.util.List;

/**
 * 账号与授权: what the signed-in account is bound to (its phone and its WeChat) and the agreements
 * it was signed up under.
 */
public class MineAuthDelegate extends BaseActivity {

    @BindView(R2.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.tvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R2.id.tvPhone)
    AppCompatTextView mTvPhone;
    @BindView(R2.id.tvWechat)
    AppCompatTextView mTvWechat;

    public static Intent newInstance(Context context) {
        return new Intent(context, MineAuthDelegate.class);
    }

    /**
     * Back only finishes this activity.
     */
    @OnClick(R2.id.iconBack)
    void onBackClick() {
        finish();
    }

    @OnClick(R2.id.layoutPrivacyAuth)
    void onPrivacyClick() {
        // Each agreement opens in AuthDetailDelegate, through its own factory method.
        startActivity(AuthDetailDelegate.privacy(mContext));
    }

    @OnClick(R2.id.layoutRegisterAuth)
    void onRegisterClick() {
        startActivity(AuthDetailDelegate.registerAgreement(mContext));
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_mine_auth;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(mLayoutToolbar);
        mTvTitle.setText("账号与授权");
        // Only the first stored profile is used. An empty table leaves user null, and then both
        // rows read 未绑定.
        final List<UserProfile> users = DatabaseManager.getInstance().getDao().loadAll();
        final UserProfile user = users.isEmpty() ? null : users.get(0);
        final String phone = user == null ? null : user.getTel();
        final String wechat = user == null ? null : user.getWechat();
        // TextUtils.isEmpty covers both null and "", so a profile with a blank phone also shows
        // 未绑定.
        mTvPhone.setText(TextUtils.isEmpty(phone) ? "未绑定" : phone);
        mTvWechat.setText(TextUtils.isEmpty(wechat) ? "未绑定" : wechat);
    }
}
