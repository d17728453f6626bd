/*
 * Turns WeChat SDK responses into sign-in success or failure callbacks that subclasses implement.
 * A mini-program launch response passes its extMsg straight to onSignInSuccess. Any other response
 * is handled as an auth response and logged. When its errCode is 0, its state is checked against
 * the one LatteWeChat stored in signIn before the auth code is handed on.
 */
package com.qualeza.latte.wechat;

import com.qualeza.latte.util.log.LatteLogger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public abstract class BaseWXEntryActivity extends BaseWXActivity {

    @Override
    public void onReq(BaseReq req) {
        req.getType();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            final WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
            // No errCode check happens on this branch, so extMsg is delivered as success whatever
            // it holds.
            onSignInSuccess(launchMiniProgramResp.extMsg);
        } else {
            final SendAuth.Resp authResp = (SendAuth.Resp) resp;
            final String code = authResp.code;
            final int errCode = authResp.errCode;
            LatteLogger.d("WX code", code);
            LatteLogger.d("WX errCode", errCode);
            LatteLogger.d("WX string", authResp.errStr);
            if (errCode == 0) {
                // checkSignInState consumes the stored state, so only the first matching response
                // passes. On a mismatch neither callback runs.
                if (LatteWeChat.getInstance().checkSignInState(authResp.state)) {
                    onSignInSuccess(code);
                }
            } else {
                onSignInFail(authResp.errStr);
            }
        }
    }

    protected abstract void onSignInFail(String error);

    protected abstract void onSignInSuccess(String userInfo);


}
