/*
 * Part of the shop API stand-in (see ApiServer): the paths of the app's sign screens, on the
 * state seeded from stub/sign.json. Login checks the password; an SMS code is issued per phone
 * and checked at register; a WeChat code is exchanged for the user bound to that WeChat account.
 * Sign-up and WeChat sign-in answer like a login.
 */
package com.tormevel.yrg.stub;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.UUID;

public final class SignRoutes {

    /** The member type, and its name, a new user starts with. */
    private static final int NEW_MEMBER_TYPE = 1;
    private static final String NEW_MEMBER_TYPE_NAME = "普通会员";

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(ApiServer api) {
        final ShopState state = api.state;
        // account (phone or user name) + password
        api.on("v1/member/login", request -> {
            final JSONObject user = findAccount(state, request.require("account"));
            final String password = request.require("password");
            if (user == null || !password.equals(user.getString("password"))) {
                throw new ApiServer.ApiError(1, "账号或密码错误");
            }
            return loginReply(state, user);
        });
        // a 6-digit code for the phone, kept until it is used at register (the stand-in sends no SMS)
        api.on("v1/member/sms", request -> {
            final String phone = request.require("phone");
            if (!phone.matches("1\\d{10}")) {
                throw new ApiServer.ApiError(1, "手机号格式不正确");
            }
            state.object("sms_codes").put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
            return null;
        });
        // username, phone, code (from v1/member/sms), password
        api.on("v1/member/register", request -> {
            final String username = request.require("username");
            final String phone = request.require("phone");
            final String code = request.require("code");
            final String password = request.require("password");
            if (!code.equals(state.object("sms_codes").getString(phone))) {
                throw new ApiServer.ApiError(1, "验证码错误");
            }
            if (state.find("users", "phone", phone) != null) {
                throw new ApiServer.ApiError(1, "该手机号已注册");
            }
            if (state.find("users", "username", username) != null) {
                throw new ApiServer.ApiError(1, "用户名已存在");
            }
            if (password.length() < 6) {
                throw new ApiServer.ApiError(1, "密码不能少于6位");
            }
            state.object("sms_codes").remove(phone);
            final JSONObject user = newUser(state, username);
            user.put("phone", phone);
            user.put("password", password);
            return loginReply(state, user);
        });
        // code (from WeChat) -> the user bound to that WeChat account; an account seen the first
        // time gets a new user bound to it
        api.on("v1/third/wxapp-login", request -> {
            final JSONObject account = state.object("wechat_codes").getJSONObject(request.require("code"));
            if (account == null) {
                throw new ApiServer.ApiError(1, "微信授权已失效，请重新授权");
            }
            state.object("wechat_codes").remove(request.string("code"));
            JSONObject user = state.find("users", "openid", account.getString("openid"));
            if (user == null) {
                final String nickname = account.getString("nickname");
                user = newUser(state, nickname == null || nickname.isEmpty() || state.find("users", "username", nickname) != null
                        ? "微信用户" + state.nextId("users") : nickname);
                user.put("openid", account.getString("openid"));
                user.put("wechat", nickname);
            }
            return loginReply(state, user);
        });
    }

    /**
     * Stands in for WeChat's side of a sign-in: the one-time code the WeChat app hands the app once
     * the WeChat user (openid, nickname) agrees; v1/third/wxapp-login exchanges it.
     */
    public static String issueWeChatCode(ShopState state, String openid, String nickname) {
        final String code = UUID.randomUUID().toString().replace("-", "");
        synchronized (state) {
            final JSONObject account = new JSONObject(true);
            account.put("openid", openid);
            account.put("nickname", nickname);
            state.object("wechat_codes").put(code, account);
        }
        return code;
    }

    private static JSONObject findAccount(ShopState state, String account) {
        final JSONObject byPhone = state.find("users", "phone", account);
        return byPhone != null ? byPhone : state.find("users", "username", account);
    }

    private static JSONObject newUser(ShopState state, String username) {
        final long id = state.nextId("users");
        final JSONObject user = new JSONObject(true);
        user.put("id", id);
        user.put("username", username);
        user.put("phone", "");
        user.put("type", NEW_MEMBER_TYPE);
        user.put("typeName", NEW_MEMBER_TYPE_NAME);
        user.put("generalize_id", 0);
        user.put("wechat", "");
        user.put("high_name", "");
        user.put("code", "YP" + id);
        user.put("avatar", "");
        user.put("gender", "0");
        user.put("address", "");
        user.put("login_num", 0);
        state.array("users").add(user);
        return user;
    }

    /** Signs the user in: data.member (with a fresh accessToken) and data.memberProfile. */
    private static JSONObject loginReply(ShopState state, JSONObject user) {
        user.put("login_num", user.getIntValue("login_num") + 1);
        final JSONObject member = new JSONObject(true);
        for (String key : new String[]{"id", "username", "wechat", "phone", "code", "type", "generalize_id", "typeName", "high_name"}) {
            member.put(key, user.get(key));
        }
        member.put("accessToken", state.signIn(user));
        final JSONObject profile = new JSONObject(true);
        for (String key : new String[]{"id", "avatar", "gender", "address", "login_num"}) {
            profile.put(key, user.get(key));
        }
        final JSONObject data = new JSONObject(true);
        data.put("member", member);
        data.put("memberProfile", profile);
        return data;
    }
}
