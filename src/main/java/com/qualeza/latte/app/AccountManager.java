package com.qualeza.latte.app;

import com.qualeza.latte.util.storage.LattePreference;

/**
 * Whether a user is signed in, and the alias the push service knows the user by.
 */
public class AccountManager {

    private static final String SIGN_TAG = "SIGN_TAG";
    private static final String PUSH_ALIAS = "PUSH_ALIAS";

    public static void setSignState(boolean state) {
        LattePreference.setAppFlag(SIGN_TAG, state);
    }

    public static boolean isSignIn() {
        return LattePreference.getAppFlag(SIGN_TAG);
    }

    public static void setPushAlias(String alias) {
        LattePreference.addCustomAppProfile(PUSH_ALIAS, alias);
    }

    public static String getPushAlias() {
        return LattePreference.getCustomAppProfile(PUSH_ALIAS);
    }
}
