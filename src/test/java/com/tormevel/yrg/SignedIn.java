package com.tormevel.yrg;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.qualeza.latte.ec.ApiMethod;
import com.qualeza.latte.ec.database.DatabaseManager;
import com.qualeza.latte.ec.sign.SignHandler;
import com.qualeza.latte.net.RestClient;

import org.robolectric.RuntimeEnvironment;

/**
 * For tests of any area that start signed in: signs a user in the way the app does, by a real
 * POST v1/member/login through RestClient to the stand-in, then SignHandler.onSignIn, which stores
 * the profile (its token goes with every later request) and the sign state. Call it from a test
 * (an AppTest), on the main thread.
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
}
