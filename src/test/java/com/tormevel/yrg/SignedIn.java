package com.tormevel.yrg;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualeza.latte.ec.ApiMethod;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.sign.SignHandler;
import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.RestClientBuilder;

import org.robolectric.RuntimeEnvironment;

/**
 * For tests of any area that start signed in: signs a user in the way the app does, by a real
 * POST v1/member/login through RestClient to the stand-in, then SignHandler.onSignIn, which stores
 * the profile (its token goes with every later request) and the sign state. post() then asks
 * the stand-in as that user. Call these from a test (an AppTest), on the main thread.
 */
public final class SignedIn {

    private SignedIn() {
    }

    /**
     * Signs in the first user of stub/sign.json and returns the stand-in's record of that user.
     */
    public static JSONObject seededUser() {
        final JSONObject user = AppTest.servers.state.array("users").getJSONObject(0);
        as(user.getString("phone"), user.getString("password"));
        return user;
    }

    /**
     * Signs in with this account (phone or user name) and password; fails the test if the server
     * refuses.
     */
    public static void as(String account, String password) {
        final Application app = RuntimeEnvironment.getApplication();
        DatabaseManager.getInstance().init(app);
        final String[] reply = new String[2];
        RestClient.builder()
                .url(ApiMethod.USER_LOGIN)
                .params("account", account)
                .params("password", password)
                .raw()
                .success(response -> reply[0] = response)
                .error((code, message) -> reply[1] = code + " " + message)
                .build()
                .postRaw();
        AppTest.waitFor(() -> reply[0] != null || reply[1] != null);
        if (reply[0] == null) {
            throw new AssertionError("login refused: " + reply[1]);
        }
        SignHandler.onSignIn(reply[0], null);
    }

    /** A POST (JSON body) to the stand-in as the signed-in user: its whole reply, code and all. */
    public static JSONObject post(String path, Object... params) {
        final RestClientBuilder builder = RestClient.builder().url(path);
        for (int i = 0; i < params.length; i += 2) {
            builder.params((String) params[i], params[i + 1]);
        }
        final JSONObject[] reply = new JSONObject[1];
        builder.raw()
                .success(response -> reply[0] = JSON.parseObject(response))
                .error((code, message) -> {
                    reply[0] = new JSONObject();
                    reply[0].put("code", code);
                    reply[0].put("message", message);
                })
                .build()
                .postRaw();
        AppTest.waitFor(() -> reply[0] != null);
        return reply[0];
    }
}
