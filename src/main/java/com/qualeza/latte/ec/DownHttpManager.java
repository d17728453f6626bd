/*
 * Adapts the update library's HttpManager to RestClient. Both methods share one builder, which
 * copies every param and routes the outcome to the library's callback. They then send it as a GET
 * or as a raw POST.
 */
package com.qualeza.latte.ec;

import com.qualeza.latte.net.RestClient;
import com.qualeza.latte.net.RestClientBuilder;
import com.vector.update_app.HttpManager;

import java.util.Map;

/**
 * The update check's requests, sent through RestClient.
 */
public class DownHttpManager implements HttpManager {

    @Override
    public void asyncGet(String url, Map<String, String> params, Callback callBack) {
        request(url, params, callBack).build().get();
    }

    @Override
    public void asyncPost(String url, Map<String, String> params, Callback callBack) {
        request(url, params, callBack).raw().build().postRaw();
    }

    private static RestClientBuilder request(String url, Map<String, String> params, Callback callBack) {
        final RestClientBuilder builder = RestClient.builder()
                .url(url)
                .success(callBack::onResponse)
                .error((code, msg) -> callBack.onError(msg));
        // params must be non-null, because its entries are iterated.
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.params(param.getKey(), param.getValue());
        }
        return builder;
    }
}
