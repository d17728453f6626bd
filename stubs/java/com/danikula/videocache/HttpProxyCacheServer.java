/*
 * Stand-in for AndroidVideoCache (com.danikula.videocache.HttpProxyCacheServer), which no
 * registry serves. Plain: no local caching proxy is run, so getProxyUrl hands back the original
 * URL and players stream it directly.
 */
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
