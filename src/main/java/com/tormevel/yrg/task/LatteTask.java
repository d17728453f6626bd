package com.tormevel.yrg.task;

import com.danikula.videocache.HttpProxyCacheServer;
import com.qualeza.latte.app.ConfigKeys;
import com.qualeza.latte.app.Latte;
import com.qualeza.latte.ec.database.DataBaseUtil;
import com.qualeza.latte.launch.Task;
import com.qualeza.latte.util.storage.LattePreference;
import com.tormevel.yrg.BuildConfig;

import okhttp3.HttpUrl;

/**
 * Configures Latte: the hosts, the loader delay, the WeChat app id and the token every request
 * carries (the live token on the live host). A host can be pointed elsewhere (a test server, say)
 * by the system property of its BuildConfig name, e.g. -DAPP_HOST=http://127.0.0.1:8080/.
 */
public class LatteTask extends Task {

    @Override
    public void run() {
        Latte.init(mContext)
                .withApiHost(host("APP_HOST", BuildConfig.APP_HOST))
                .withLiveHost(host("APP_LIVE_HOST", BuildConfig.APP_LIVE_HOST))
                .withImHost(host("APP_IM_HOST", BuildConfig.APP_IM_HOST))
                .withImWs(host("APP_IM_WS", BuildConfig.APP_IM_WS))
                .withCImWs(host("C_APP_IM_WS", BuildConfig.C_APP_IM_WS))
                .withWwxPay(host("APP_WWX_PAY", BuildConfig.APP_WWX_PAY))
                .withWeChatAppId(BuildConfig.WX_APPID)
                .withLoaderDelayed(1000L)
                .withVideoCache(new HttpProxyCacheServer(mContext))
                .withInterceptor(chain -> {
                    // the live API has its own users: its requests carry the live token
                    // (v1/app/third-login, pref "liveToken") instead of the shop's
                    final String liveHost = Latte.getConfiguration(ConfigKeys.LIVE_HOST);
                    final String token = chain.request().url().toString().startsWith(liveHost)
                            ? LattePreference.getCustomAppProfile("liveToken") : DataBaseUtil.getAccessToken();
                    if (token == null || token.isEmpty()) {
                        return chain.proceed(chain.request());
                    }
                    return chain.proceed(chain.request().newBuilder().header("token", token).build());
                })
                // the withdrawal page asks a fixed local address (http://127.0.0.1/mock/...) for its
                // pay methods: -DAPP_MOCK_HOST sends those requests to that host instead
                .withInterceptor(chain -> {
                    final String mock = System.getProperty("APP_MOCK_HOST");
                    final HttpUrl url = chain.request().url();
                    if (mock == null || !"127.0.0.1".equals(url.host()) || url.port() != 80
                            || !url.encodedPath().startsWith("/mock/")) {
                        return chain.proceed(chain.request());
                    }
                    final HttpUrl target = HttpUrl.get(mock).resolve(url.encodedPath().substring(1))
                            .newBuilder().encodedQuery(url.encodedQuery()).build();
                    return chain.proceed(chain.request().newBuilder().url(target).build());
                })
                .configure();
    }

    private static String host(String name, String buildValue) {
        return System.getProperty(name, buildValue);
    }
}
