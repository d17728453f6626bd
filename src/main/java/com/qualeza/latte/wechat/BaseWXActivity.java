package com.qualeza.latte.wechat;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Base of the activities WeChat opens to deliver a result: the intent is handed to the WeChat SDK,
 * which calls onReq or onResp with what WeChat sent.
 */
public abstract class BaseWXActivity extends AppCompatActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * An intent the SDK does not take (not from WeChat) closes the activity at once.
     */
    private void handleIntent(Intent intent) {
        final IWXAPI api = LatteWeChat.getInstance().getWXAPI();
        if (api == null || !api.handleIntent(intent, this)) {
            finish();
        }
    }
}
