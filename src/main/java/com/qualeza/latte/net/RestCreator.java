/*
 * Builds one shared OkHttp client, Retrofit instance and RestService, each in its own holder class
 * so it is created only when that holder is first used. The JVM initializes each class once, so
 * each object is built once. getRestService() reaches RestServiceHolder, which pulls in
 * RetrofitHolder and through it OkHttpHolder. The HEADERS map is read by an interceptor on every
 * request, so headers put into it later still apply.
 */
package com.qualeza.latte.net;

import com.qualeza.latte.app.ConfigKeys;
import com.qualeza.latte.app.Latte;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the HTTP client on the configured API host and holds the parameters and headers every
 * request carries.
 */
public final class RestCreator {

    /**
     * Weak-keyed: an entry can be dropped once its key string is no longer referenced anywhere
     * else.
     */
    private static final WeakHashMap<String, Object> PARAMS = new WeakHashMap<>();
    /**
     * A ConcurrentHashMap, so the interceptor can iterate it while another thread puts a header
     * without a ConcurrentModificationException.
     */
    private static final Map<String, String> HEADERS = new ConcurrentHashMap<>();
    /**
     * Seconds, used for both the connect and the read timeout.
     */
    private static final int TIME_OUT = 60;

    public static Map<String, Object> getParams() {
        return PARAMS;
    }

    public static Map<String, String> getHeaders() {
        return HEADERS;
    }

    public static RestService getRestService() {
        return RestServiceHolder.REST_SERVICE;
    }

    private static final class OkHttpHolder {
        private static final OkHttpClient OK_HTTP_CLIENT = build();

        private static OkHttpClient build() {
            final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                    .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        okhttp3.Request.Builder request = chain.request().newBuilder();
                        // header() replaces any value the request already has for that name, so a
                        // shared header overrides one set on the call.
                        for (Map.Entry<String, String> header : HEADERS.entrySet()) {
                            request.header(header.getKey(), header.getValue());
                        }
                        return chain.proceed(request.build());
                    });
            // Configured interceptors are added after the header one, so they see the request with
            // the shared headers already set.
            final ArrayList<Interceptor> interceptors = Latte.getConfiguration(ConfigKeys.INTERCEPTOR);
            if (interceptors != null) {
                for (Interceptor interceptor : interceptors) {
                    builder.addInterceptor(interceptor);
                }
            }
            return builder.build();
        }
    }

    private static final class RetrofitHolder {
        private static final Retrofit RETROFIT_CLIENT = new Retrofit.Builder()
                .baseUrl((String) Latte.getConfiguration(ConfigKeys.API_HOST))
                .client(OkHttpHolder.OK_HTTP_CLIENT)
                // replies reach the callbacks on the main thread (Retrofit only does so by itself on Dalvik)
                .callbackExecutor(command -> Latte.getHandler().post(command))
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
    }

    private static final class RestServiceHolder {
        private static final RestService REST_SERVICE = RetrofitHolder.RETROFIT_CLIENT.create(RestService.class);
    }
}
