package com.qualeza.latte.app;

import android.content.Context;
import android.os.Handler;

/**
 * Entry point of the framework: the app configures it once at start, everything else reads from
 * it.
 */
public final class Latte {

    public static Configurator init(Context context) {
        getConfigurator().getLatteConfigs().put(ConfigKeys.APPLICATION_CONTEXT, context.getApplicationContext());
        return getConfigurator();
    }

    public static Configurator getConfigurator() {
        return Configurator.getInstance();
    }

    public static <T> T getConfiguration(Object key) {
        return getConfigurator().getConfiguration(key);
    }

    public static Context getApplicationContext() {
        return getConfiguration(ConfigKeys.APPLICATION_CONTEXT);
    }

    public static Handler getHandler() {
        return getConfiguration(ConfigKeys.HANDLER);
    }

    public static void setUserId(int userId) {
        getConfigurator().withUseId(userId);
    }

    /**
     * Drops the references to the current activity and user.
     */
    public static void clear() {
        getConfigurator().getLatteConfigs().remove(ConfigKeys.ACTIVITY);
        getConfigurator().getLatteConfigs().remove(ConfigKeys.USERID);
    }
}
