/*
 * Holds every app-wide setting in one static map keyed by ConfigKeys. The map is filled through
 * chained with… calls, and each call stores a value and returns the same instance. The holder
 * class creates the single instance lazily on the first getInstance. Its constructor seeds
 * CONFIG_READY as false and a Handler on the main looper. configure() only flips CONFIG_READY to
 * true and checks none of the other keys. Readers fetch values through getConfiguration, which
 * casts to whatever type the caller expects.
 */
package com.qualeza.latte.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Interceptor;

/**
 * Collects the app-wide configuration; configure() marks it complete.
 */
public final class Configurator {

    /**
     * Static, so every caller shares the same map; a key that was never put reads as null.
     */
    private static final HashMap<Object, Object> LATTE_CONFIGS = new HashMap<>();
    private static final ArrayList<Interceptor> INTERCEPTORS = new ArrayList<>();

    private Configurator() {
        LATTE_CONFIGS.put(ConfigKeys.CONFIG_READY, false);
        LATTE_CONFIGS.put(ConfigKeys.HANDLER, new Handler(Looper.getMainLooper()));
    }

    private static final class Holder {
        private static final Configurator INSTANCE = new Configurator();
    }

    static Configurator getInstance() {
        return Holder.INSTANCE;
    }

    final HashMap<Object, Object> getLatteConfigs() {
        return LATTE_CONFIGS;
    }

    public final void configure() {
        LATTE_CONFIGS.put(ConfigKeys.CONFIG_READY, true);
    }

    public final Configurator withApiHost(String host) {
        LATTE_CONFIGS.put(ConfigKeys.API_HOST, host);
        return this;
    }

    public final Configurator withLiveHost(String host) {
        LATTE_CONFIGS.put(ConfigKeys.LIVE_HOST, host);
        return this;
    }

    public final Configurator withImHost(String host) {
        LATTE_CONFIGS.put(ConfigKeys.APP_IM_HOST, host);
        return this;
    }

    public final Configurator withImWs(String url) {
        LATTE_CONFIGS.put(ConfigKeys.APP_IM_WS, url);
        return this;
    }

    public final Configurator withCImWs(String url) {
        LATTE_CONFIGS.put(ConfigKeys.C_APP_IM_WS, url);
        return this;
    }

    public final Configurator withWwxPay(String host) {
        LATTE_CONFIGS.put(ConfigKeys.WWX_PAY, host);
        return this;
    }

    public final Configurator withWeChatAppId(String appId) {
        LATTE_CONFIGS.put(ConfigKeys.WE_CHAT_APP_ID, appId);
        return this;
    }

    public final Configurator withLoaderDelayed(long delayed) {
        LATTE_CONFIGS.put(ConfigKeys.LOADER_DELAYED, delayed);
        return this;
    }

    public final Configurator withInterceptor(Interceptor interceptor) {
        // The shared list grows with each call, and the map holds that same list object.
        // INTERCEPTOR therefore reflects every interceptor added so far, in call order.
        INTERCEPTORS.add(interceptor);
        LATTE_CONFIGS.put(ConfigKeys.INTERCEPTOR, INTERCEPTORS);
        return this;
    }

    public final Configurator withVideoCache(Object cacheServer) {
        LATTE_CONFIGS.put(ConfigKeys.VIDEO_CACHE, cacheServer);
        return this;
    }

    public final Configurator withActivity(Activity activity) {
        LATTE_CONFIGS.put(ConfigKeys.ACTIVITY, activity);
        return this;
    }

    public final Configurator withUseId(int userId) {
        LATTE_CONFIGS.put(ConfigKeys.USERID, userId);
        return this;
    }

    /**
     * Unchecked: a value of another type fails with ClassCastException only where the caller
     * assigns it.
     */
    @SuppressWarnings("unchecked")
    final <T> T getConfiguration(Object key) {
        return (T) LATTE_CONFIGS.get(key);
    }
}
