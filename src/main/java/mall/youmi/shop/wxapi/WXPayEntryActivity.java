package mall.youmi.shop.wxapi;

import com.qualeza.latte.wechat.BaseWXActivity;
import com.qualeza.latte.wechat.LatteWeChat;
import com.qualeza.latte.wechat.callbacks.IWeChatPayCallback;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * The activity WeChat opens in the app's package (application id + ".wxapi") to hand back the
 * result of a WeChat payment. It passes the result to the pay callback LatteWeChat holds (the pay
 * screen's) and closes. Opened by the app itself (MainActivity, with "finish") it has nothing to
 * hand over and closes at once.
 */
public class WXPayEntryActivity extends BaseWXActivity {

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            final IWeChatPayCallback callback = LatteWeChat.getInstance().getPayCallback();
            if (callback != null) {
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        callback.onPaySuccess();
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        callback.onPayCancel();
                        break;
                    default:
                        callback.onPayFail();
                        break;
                }
            }
        }
        finish();
    }
}
