package com.qualeza.latte.app;

/**
 * Keys of the values Latte holds for the whole app.
 */
public enum ConfigKeys {
    API_HOST,
    LIVE_HOST,
    APP_IM_HOST,
    APP_IM_WS,
    C_APP_IM_WS,
    WWX_PAY,
    WE_CHAT_APP_ID,
    APPLICATION_CONTEXT,
    CONFIG_READY,
    LOADER_DELAYED,
    HANDLER,
    INTERCEPTOR,
    VIDEO_CACHE,
    ACTIVITY,
    USERID
}
