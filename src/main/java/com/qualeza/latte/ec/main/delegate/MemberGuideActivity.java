/*
 * Shows a screen that loads a guide page from the server and renders it in a WebView placed inside
 * the layout's FrameLayout. onBindView builds and configures the WebView, adds it to the container
 * and starts the request; the success callback wraps the returned HTML fragment in a fixed page
 * template and loads it. An inner chrome client puts full-screen web content into the same
 * container and switches the requested orientation, and onConfigurationChanged sets or clears the
 * window's full-screen flag to match. onDestroy tears the WebView down, and the back key steps
 * back through the WebView's history before leaving the screen.
 */
package com.qualeza.latte.ec.main.delegate;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.delegates.web.WebViewInitializer;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.joanzapata.iconify.widget.IconTextView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import retrofit2.Call;

public class MemberGuideActivity extends BaseActivity {

    @BindView(R2.id.iconBack)
    IconTextView mIconBack;
    @BindView(R2.id.tvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R2.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.toolbar)
    Toolbar mToolbar;
    /**
     * Bound by the id webView but it holds the FrameLayout container; the real WebView is created
     * in code and added to it, and full-screen custom views are added here as well.
     */
    @BindView(R2.id.webView)
    FrameLayout mLayout;
    /**
     * Assigned in onBindView, used by the network callback and the back handling, and set to null
     * in onDestroy.
     */
    private WebView mWebView;

    /**
     * Builds an explicit Intent for this activity; the caller is responsible for starting it.
     */
    public static Intent newInstance(Context context) {
        return new Intent(context, MemberGuideActivity.class);
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_member_guide;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        setStatusBarHeight(mLayoutToolbar);
        mTvTitle.setText("新手导航");
        // Created with the activity as context and then passed to WebViewInitializer; the returned
        // instance replaces this one, so the settings below apply to what that call returns.
        mWebView = new WebView(this);
        mWebView = new WebViewInitializer().createWebView(mWebView);
        WebSettings settings = mWebView.getSettings();
        // Wide viewport with overview mode lays the page out at its viewport width and zooms out
        // to fit the screen; the template's viewport meta sets that width to the device width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebChromeClient(new MyWebChromeClient());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(params);
        mLayout.addView(mWebView);
        // Started last, after mWebView is assigned and attached, because the success callback
        // loads the page into mWebView.
        getData();
    }

    /**
     * Sends a GET to the relative path v1/index/new-player and adds the Call to the inherited
     * mCalls list. On success the string under data is treated as an HTML fragment; if data is
     * absent, getString returns null and the concatenation in getHtml inserts the text null into
     * the page.
     */
    private void getData() {
        Call call = RestClient.builder().url("v1/index/new-player").success(new ISuccess() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                String content = jsonObject.getString("data");
                // With a null base URL, relative links in the fragment have no site to resolve
                // against; the data is declared as UTF-8 HTML.
                mWebView.loadDataWithBaseURL(null, getHtml(content), "text/html", "utf-8", null);
            }
        }).error(new GlobleError()).build().get();
        mCalls.add(call);
    }

    /**
     * Wraps the fragment in a div of class iphone_con so the embedded style rules reach it: double
     * line height and forced word breaks for h5, paragraphs and spans, images scaled to at most
     * the container width, and videos stretched to full width, all with automatic height. The
     * text-align rules sit inside CSS comments and have no effect.
     */
    private String getHtml(String content) {
        String html = "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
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
                content + "</div>\n" +
                "</body>\n" +
                "</html>";
        return html;
    }

    /**
     * Handles web content that asks to go full screen, such as a video, by showing the supplied
     * view over the page in the same container and forcing landscape until it is dismissed; it
     * holds only one custom view at a time.
     */
    private class MyWebChromeClient extends WebChromeClient {
        private View mCustomView;
        private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // If a view is already showing, the new request is refused by reporting it hidden at
            // once, and the current view stays in place.
            if (this.mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            this.mCustomView = view;
            this.mCustomView.setVisibility(View.VISIBLE);
            this.mCustomViewCallback = callback;
            mLayout.addView(this.mCustomView);
            mLayout.setVisibility(View.VISIBLE);
            mLayout.bringToFront();
            // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; the resulting configuration change
            // is what lets onConfigurationChanged set the full-screen flag.
            MemberGuideActivity.this.setRequestedOrientation(0);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Returns early when nothing is showing, so a repeated hide touches neither the layout
            // nor the callback again.
            if (this.mCustomView == null)
                return;
            this.mCustomView.setVisibility(View.GONE);
            mLayout.removeView(this.mCustomView);
            this.mCustomView = null;
            mLayout.setVisibility(View.VISIBLE);
            // Any exception from the callback is swallowed so that the orientation is still
            // restored below.
            try {
                this.mCustomViewCallback.onCustomViewHidden();
            } catch (Exception ignored) {
            }
            // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, undoing the landscape forced in
            // onShowCustomView.
            MemberGuideActivity.this.setRequestedOrientation(1);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case 1://Configuration.ORIENTATION_PORTRAIT
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case 2://Configuration.ORIENTATION_LANDSCAPE
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Blanks the page and clears history first, then detaches the WebView from its container
        // before destroy so no view tree still holds a destroyed WebView. Nulling the field makes
        // this check skip the teardown if it is reached again.
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @OnClick(R2.id.iconBack)
    void onBackClick() {
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // While the WebView has history it goes back one page; only when no history is left does
        // the default back behavior run.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
