package com.qualeza.latte.ec.mine.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.app.ConfigKeys;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.delegates.BaseActivity;

/**
 * A web page with a title bar: the agreements (用户注册协议, 隐私条例) the settings open.
 */
public class AuthDetailDelegate extends BaseActivity {

    private static final String TITLE = "title";
    private static final String URL = "url";

    @BindView(R2.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.tvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R2.id.webView)
    WebView mWebView;

    public static Intent newInstance(Context context, String title, String url) {
        final Intent intent = new Intent(context, AuthDetailDelegate.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        return intent;
    }

    /**
     * The privacy policy. The URL is the configured API host followed directly by the h5 path, so
     * the host value has to end with a slash.
     */
    public static Intent privacy(Context context) {
        return newInstance(context, AppUtils.getAppName() + "隐私条例",
                Latte.getConfiguration(ConfigKeys.API_HOST) + "h5/index.html#/rule2");
    }

    /** The user registration agreement. */
    public static Intent registerAgreement(Context context) {
        return newInstance(context, AppUtils.getAppName() + "用户注册协议",
                Latte.getConfiguration(ConfigKeys.API_HOST) + "h5/index.html#/rule1");
    }

    @OnClick(R2.id.iconBack)
    void onBackClick() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_auth_detail;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(mLayoutToolbar);
        mTvTitle.setText(getIntent().getStringExtra(TITLE));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // links of the page stay in this view
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra(URL));
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
