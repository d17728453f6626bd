package mall.youmi.shop.wxapi;

import com.qualeza.latte.wechat.BaseWXEntryActivity;
import com.qualeza.latte.wechat.LatteWeChat;
import com.qualeza.latte.wechat.callbacks.IWeChatSignInCallback;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * The activity WeChat opens in the app's package (application id + ".wxapi") to hand back the
 * result of a sign-in or a mini-program launch. It passes the result to the waiting callback and
 * closes.
 */
public class WXEntryActivity extends BaseWXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        super.onResp(resp);
        // after any reply, stale ones too, which reach neither callback
        finish();
    }

    @Override
    protected void onSignInSuccess(String userInfo) {
        final IWeChatSignInCallback callback = LatteWeChat.getInstance().getSignInCallback();
        if (callback != null) {
            callback.onSignInSuccess(userInfo);
        }
    }

    @Override
    protected void onSignInFail(String error) {
        final IWeChatSignInCallback callback = LatteWeChat.getInstance().getSignInCallback();
        if (callback != null) {
            callback.onSignFail(error);
        }
    }
}
