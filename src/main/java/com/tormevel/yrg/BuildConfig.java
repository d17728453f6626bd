package com.tormevel.yrg;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
    public static final String APPLICATION_ID = "com.example.mall";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "online_shop";
    public static final int VERSION_CODE = 200131101;
    public static final String VERSION_NAME = "1.0.0";
    public static final boolean IS_BETA = false;
    public static final String APP_HOST = "https://api.shop.example/";
    public static final String APP_IM_HOST = "https://im.shop.example/im/";
    public static final String APP_IM_WS = "wss://im.shop.example/ws/member?token=";
    public static final String APP_LIVE_HOST = "https://liveapi.shop.example/";
    public static final String APP_LIVE_IM = "wss://livews.shop.example";

    public static final String APP_STITSTIC_HOST = "https://statapi.shop.example/";
    public static final String APP_WWX_PAY = "https://pay.shop.example/";
    public static final String C_APP_IM_API = "https://imapi.shop.example/";//正式环境
    public static final String C_APP_IM_WS = "wss://imws.shop.example";//正式环境
    public static final String WX_APPID = "YOUR_WX_APP_ID";

}
