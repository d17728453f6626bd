/*
 * Activity that shows one message. newInstance packs the message's id, title, time and content
 * into a nested bundle, and onBindView reads them back. It then sends a detail request whose
 * success posts a message_num_refresh event on EventBus, and renders a local HTML page in the
 * WebView. Title and time are HTML-escaped, but content is inserted as raw markup. The back key
 * first steps back through the WebView's history before closing the screen.
 */
package com.qualeza.latte.ec.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.diabin.latte.ec.R;
import com.diabin.latte.ec.R2;
import com.qualeza.latte.GlobleError;
import com.qualeza.latte.app.MessageEvent;
import com.qualeza.latte.delegates.BaseActivity;
import com.qualeza.latte.delegates.web.WebViewInitializer;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.callback.ISuccess;
import com.joanzapata.iconify.widget.IconTextView;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;

public class MessageDetailDelegate extends BaseActivity {

    @BindView(R2.id.iconBack)
    IconTextView mIconBack;
    @BindView(R2.id.tvTitle)
    AppCompatTextView mTvTitle;
    @BindView(R2.id.layoutToolbar)
    RelativeLayout mLayoutToolbar;
    @BindView(R2.id.toolbar)
    Toolbar mToolbar;
    @BindView(R2.id.webView)
    WebView mWebView;

    /**
     * Filled from the intent in onBindView; the initial empty strings are replaced.
     */
    String title = "";
    String content = "";
    private String time = "";
    private int id;

    @OnClick(R2.id.iconBack)
    void onBackClick() {
        finish();
    }

    /**
     * Use this intent to start the screen; onBindView reads the values from the nested bundle
     * stored under the key "bundle".
     */
    public static Intent newInstance(Context context, int id, String title, String time, String content) {
        Intent intent = new Intent(context, MessageDetailDelegate.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("time", time);
        bundle.putString("content", content);
        bundle.putInt("id", id);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    @Override
    public int setLayout() {
        return R.layout.delegate_message_detail;
    }


    @Override
    protected void onBindView(Bundle savedInstanceState) {

        setStatusBarHeight(mLayoutToolbar);

        mTvTitle.setText("消息详情");

        final Intent intent = getIntent();
        // The intent must carry the "bundle" extra that newInstance builds.
        final Bundle bundle = intent.getBundleExtra("bundle");
        title = bundle.getString("title");
        id = bundle.getInt("id");
        time = bundle.getString("time");
        content = bundle.getString("content");
        // Sent before the page is rendered; its response does not change the page and only
        // triggers the event.
        getMessageDetail();

        // The WebView returned by createWebView replaces the bound field and is used from here on.
        mWebView = new WebViewInitializer().createWebView(mWebView);
        getHtmlData(title, time, content);
        // With a null base URL the page is built only from the data string.
        mWebView.loadDataWithBaseURL(null, getHtmlData(title, time, content), "text/html", "utf-8", null);

    }

    /**
     * For example, title "A&B" and time "10:00" give a bold centred heading "A&amp;B" over a
     * centred "10:00", followed by content as given; a null content is joined as the text "null".
     */
    private String getHtmlData(String title, String time, String content) {

        String htmlDataTitle = "<p style='font-weight:bold;font-size:20px;text-align:center;margin-top:30px'>" + encodeText(title) +
                "</p><p style='font-color:#666666;font-size:20px;text-align:center;margin-top:20px'>" + encodeText(time) + "</p>";

        String htmlData = "<html><head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;}</style>" +
                "</head>" +
                "<body>" +
                htmlDataTitle +
                content
                +
                "</body></html>";
        return htmlData;
    }

    private static String encodeText(String text) {
        // A null value becomes an empty string; otherwise characters such as < and & are escaped.
        return text == null ? "" : TextUtils.htmlEncode(text);
    }

    private void getMessageDetail() {
        RestClient.builder()
                .url("v1/message/detail")
                .params("id", id)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Tells subscribers to refresh the message count, with a payload of 1.
                        EventBus.getDefault().post(new MessageEvent<>("message_num_refresh", 1));
                    }
                })
                .error(new GlobleError())
                .build()
                .get();
    }

    @Override
    public void onBackPressed() {
        // Steps back through the WebView's history before closing the activity.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
