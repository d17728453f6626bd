/*
 * Shows a member guide page in a Tencent X5 WebView under a title bar, with the page address taken
 * from the launching intent. onBindView builds the WebView, puts it in the mLayout container and
 * loads either the given absolute address or the configured API host plus the given path. A chrome
 * client moves page video into a fullscreen landscape view and back again. A WebView client keeps
 * network links inside the view and sends other schemes to external apps. Back presses step
 * through page history before closing, and onDestroy empties and destroys the WebView.
 */
package com.qualeza.latte.ec.main.delegate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.diabin.latte.ec.R;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.app.ConfigKeys;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.delegates.web.WebViewInitializer;
import com.qualeza.latte.ec.mine.delegate.AuthDetailDelegate;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.joanzapata.iconify.widget.IconTextView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import retrofit2.Call;

/**
 * 会员指引页面
 */
@Route(path = "/page/index/guide/webview/newpeople")
public class MemberGuideWebViewActivity extends BaseActivity {

    /**
     * Address or path read from the "api_param" extra in onBindView; its content decides whether
     * the API host is put in front of it.
     */
    String api_param;

    /**
     * 设置布局
     */
    @Override
    public int setLayout() {
        return R.layout.delegate_member_guide;
    }


    /**
     * Builds a bare launch intent that carries no extras, so callers must add "api_param" and
     * "title" themselves; otherwise both read back as null in onBindView.
     */
    public static Intent newInstance(Context context){
        Intent intent = new Intent(context,MemberGuideWebViewActivity.class);
        return intent;
    }

    @BindView(R.id.tvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R.id.iconBack)
    IconTextView mIconBack;
    @BindView(R.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Despite the id, this is a FrameLayout container: it hosts the WebView built in onBindView
     * and, during fullscreen video, the page's custom view on top of it.
     */
    @BindView(R.id.webView)
    FrameLayout mLayout;

    String title;

    @OnClick(R.id.iconBack)
    void onBackClick() {
        onBackPressed();
    }


    @Override
    protected void onBindView(Bundle saveInstanceState) {
        api_param = getIntent().getStringExtra("api_param");
        title = getIntent().getStringExtra("title");
        setStatusBarHeight(mLayoutToolbar);
        mTvTitle.setText(title);

        mWebView = new WebView(this);
        // The initializer returns the WebView to use, so the field takes its result. Wide viewport
        // plus overview mode then shrink pages laid out for a wider width to fit the screen.
        mWebView = new WebViewInitializer().createWebView(mWebView);
        WebSettings wSet = mWebView.getSettings();
        wSet.setUseWideViewPort(true);
        wSet.setLoadWithOverviewMode(true);

        // Installs the chrome client that handles the page's fullscreen video requests.
        mWebView.setWebChromeClient(new MyWebChromeClient());
        // Match-parent on both axes so the WebView fills its container.
        LinearLayout.LayoutParams webLayout=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(webLayout);

        mLayout.addView(mWebView);

        if (!TextUtils.isEmpty(api_param) && api_param.contains("http")) {
            mUrl = api_param;
        } else {
            mUrl = Latte.getConfiguration(ConfigKeys.API_HOST) + api_param;
        }
        mWebView.loadUrl(mUrl);
        // From here on, link clicks and SSL errors go through TRSWebViewClient.
        mWebView.setWebViewClient(new TRSWebViewClient());
    }

    private void getData() {
        Call call = RestClient.builder()
                .url("v1/index/new-player")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        String data = JSON.parseObject(response).getString("data");

                        mWebView.loadDataWithBaseURL(null, getHtml(data), "text/html", "utf-8", null);
                    }
                })
                .error(new GlobleError())
                .build()
                .get();
        mCalls.add(call);
    }

    private String getHtml(String content) {
        StringBuffer sb = new StringBuffer();
        sb.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
                "<head>\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\">\n" +
                "    <meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=0\" /> \n" +
                "    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n" +
                "\n" +
                "<style>\n" +
                ".iphone_con h5 {line-height: 2 !important;}\n" +
                ".iphone_con p {line-height: 2 !important; word-break:break-all;\n" +
                "\n" +
                "/*\n" +
                " text-align:justify;\n" +
                "  text-justify:distribute-all-lines;ie6-8\n" +
                "  text-align-last:justify; ie9\n" +
                "  -moz-text-align-last:justify;ff\n" +
                "  -webkit-text-align-last:justify;chrome 20+*/\n" +
                "  }\n" +
                ".iphone_con img { display: block;max-width:100%; height:auto;}\n" +
                ".iphone_con video { display: block;width:100% !important; height:auto !important;}\n" +
                ".iphone_con span {line-height: 2 !important;word-break:break-all;\n" +
                "/*\n" +
                " text-align:justify;\n" +
                "  text-justify:distribute-all-lines;ie6-8\n" +
                "  text-align-last:justify; ie9\n" +
                "  -moz-text-align-last:justify;ff\n" +
                "  -webkit-text-align-last:justify;chrome 20+*/\n" +
                "  }</style>\n" +
                "</head>\n" +
                "\n" +
                "<body>\n" +
                "<div class=\"iphone_con\">\n" +
                "");

        sb.append(content);
        sb.append("" +
                "</div>\n" +
                "</body>\n" +
                "</html>");
        return sb.toString();
    }

    /**
     * Sets window flags to match the orientation: landscape forces fullscreen and portrait forces
     * it off. This runs only when the activity receives the configuration change itself instead of
     * being recreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                //横屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                //竖屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }


    /**
     * Moves fullscreen page content, such as video, into the host container and back. mCustomView
     * is non-null exactly while such a view is shown.
     */
    private class MyWebChromeClient extends com.tencent.smtt.sdk.WebChromeClient {
        private View mCustomView;
        private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);

            // A show request that arrives while a view is already shown is declined at once by
            // reporting it hidden, so at most one custom view is attached.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            mCustomView = view;
            mCustomView.setVisibility(View.VISIBLE);
            mCustomViewCallback = callback;
            // The custom view goes on top of the WebView in the same container and is brought to
            // the front. Requesting landscape then rotates the screen, and onConfigurationChanged
            // applies the fullscreen flags when it receives that change.
            mLayout.addView(mCustomView);
            mLayout.setVisibility(View.VISIBLE);
            mLayout.bringToFront();

            //设置横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();

            // A hide request with nothing shown is ignored.
            if (mCustomView == null) {
                return;
            }

            mCustomView.setVisibility(View.GONE);
            mLayout.removeView(mCustomView);
            mCustomView = null;
            mLayout.setVisibility(View.VISIBLE);
            // Tells the page the custom view is gone; any exception from that call is swallowed,
            // so the portrait request below still runs.
            try {
                mCustomViewCallback.onCustomViewHidden();
            } catch (Exception e) {
            }
            //设置竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private String mUrl;
    private WebView mWebView;
    /**
     * Blanks the page and clears its history, then detaches the WebView from its parent before
     * destroy() and nulls the field. The null check covers a WebView that was never built.
     */
    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * Back first steps through the page's own history, and the activity closes only when there is
     * nothing left to go back to. The back icon reaches this method through onBackClick.
     */
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Keeps http and https navigation inside this WebView and cancels loads that hit an SSL error;
     * the remaining overrides only defer to the superclass.
     */
    private class TRSWebViewClient extends com.tencent.smtt.sdk.WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
            return null;
        }

        @Override
        public void onLoadResource(com.tencent.smtt.sdk.WebView webView, String s) {
            super.onLoadResource(webView, s);
        }

        @Override
        public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
            if (URLUtil.isNetworkUrl(url)) {
                view.loadUrl(url);
            } else {
                // 非网络链接交给能处理它的外部应用
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    startActivity(intent);
                }
            }

            return true;
        }

        @Override
        public void onPageStarted(com.tencent.smtt.sdk.WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(com.tencent.smtt.sdk.WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public void onReceivedHttpError(com.tencent.smtt.sdk.WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        }

        @Override
        public void onReceivedSslError(com.tencent.smtt.sdk.WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Cancelling the handler stops the load on any certificate error instead of
            // proceeding.
            sslErrorHandler.cancel();
        }
    }
}
