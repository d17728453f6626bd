/*
 * Turns a login response into the app's signed-in state. It reads data.member and
 * data.memberProfile, sets the global user id, and replaces every stored profile row with the new
 * one. It then marks the account signed in, sets the push alias to the member id, and notifies the
 * listener if one was given.
 */
package com.qualeza.latte.ec.sign;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualeza.latte.app.AccountManager;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.database.UserProfile;

public class SignHandler {

    /**
     * 登录成功保存登录信息
     */
    public static void onSignIn(String response, final ISignListener signListener) {

        // Both objects must be present; if either is missing, the getters below throw
        // NullPointerException.
        JSONObject jsonObject1 = JSON.parseObject(response).getJSONObject("data").getJSONObject("member");
        JSONObject jsonObject2 = JSON.parseObject(response).getJSONObject("data").getJSONObject("memberProfile");
        // A missing id comes back as null and fails on unboxing. Missing int fields read as 0
        // through getIntValue.
        long id = jsonObject1.getLong("id");
        String username = jsonObject1.getString("username");
        String wechat = jsonObject1.getString("wechat");
        String avatar = jsonObject2.getString("avatar");
        String gender = jsonObject2.getString("gender");
        String address = jsonObject2.getString("address");
        String token = jsonObject1.getString("accessToken");
        String tel = jsonObject1.getString("phone");
        String promCode = jsonObject1.getString("code");
        int loginNum = jsonObject2.getIntValue("login_num");
        int type = jsonObject1.getIntValue("type");
        int generalizeId = jsonObject1.getIntValue("generalize_id");
        String typeName = jsonObject1.getString("typeName");
        String high_name = jsonObject1.getString("high_name");
        // 保存唯一登录信息
        Latte.setUserId((int) id);


        // 保存登录信息
        final UserProfile profile = new UserProfile(id, username, avatar, gender, address, token, tel, promCode, loginNum, type, typeName, generalizeId, wechat, high_name);

        // Deleting first leaves this profile as the only stored row.
        DatabaseManager.getInstance().getDao().deleteAll();
        DatabaseManager.getInstance().getDao().insert(profile);

        AccountManager.setSignState(true);
        // The alias is the id as decimal text, for example 1024 becomes "1024".
        AccountManager.setPushAlias(String.valueOf(id));

        if (signListener != null) {
            signListener.onSignInSuccess();
        }
    }

    /**
     * 注册成功
     */
    public static void onSignUp(String response, final ISignListener signListener) {
        // Unlike onSignIn, signListener must not be null here, and response is not read.
        signListener.onSignUpSuccess();
    }

}
