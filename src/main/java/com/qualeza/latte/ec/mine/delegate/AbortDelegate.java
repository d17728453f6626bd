/*
 * Shows the app's name and version in a screen with a title bar. Its rows open three other
 * screens, each started as a new activity: the version notes, the privacy policy and the
 * registration agreement.
 */
package com.qualeza.latte.ec.mine.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.delegates.BaseActivity;

/**
 * 关于我们: the app's name and version, the version notes and the two agreements.
 */
public class AbortDelegate extends BaseActivity {

    @BindView(R2.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.tvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R2.id.tvName)
    AppCompatTextView mTvName;
    @BindView(R2.id.tvVersion)
    AppCompatTextView mTvVersion;

    /**
     * The screen needs no extras, so the intent only names the class.
     */
    public static Intent newInstance(Context context) {
        return new Intent(context, AbortDelegate.class);
    }

    @OnClick(R2.id.iconBack)
    void onBackClick() {
        finish();
    }

    @OnClick(R2.id.layoutVersion)
    void onVersionClick() {
        // Each row starts its target on top of this activity without finishing it.
        startActivity(SettingVersionDelegate.newInstance(mContext));
    }

    @OnClick(R2.id.layoutPrivacyAuth)
    void onPrivacyClick() {
        startActivity(AuthDetailDelegate.privacy(mContext));
    }

    @OnClick(R2.id.layoutRegisterAuth)
    void onRegisterClick() {
        startActivity(AuthDetailDelegate.registerAgreement(mContext));
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_abort;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(mLayoutToolbar);
        mTvTitle.setText("关于我们");
        mTvName.setText(AppUtils.getAppName());
        // The version name gets a V prefix, so 1.4.2 shows V1.4.2; unlike the version list header,
        // no 当前版本 text is added.
        mTvVersion.setText("V" + AppUtils.getAppVersionName());
    }
}
