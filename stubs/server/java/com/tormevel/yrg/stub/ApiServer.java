/*
 * Stand-in server for the shop's HTTP APIs (the shop API at APP_HOST and the live API at
 * APP_LIVE_HOST): a small HTTP server on this machine that answers the paths the app calls in the
 * envelope the app reads, {"code":0,"message":"","data":...}, where code 403 means signed out. The
 * state is real and in memory (ShopState); each area registers its paths from its *Routes class.
 */
package com.tormevel.yrg.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class ApiServer {

    /** One path's handler: reads the request, returns the data of a code 0 reply or throws ApiError. */
    public interface Handler {
        Object handle(Request request) throws ApiError;
    }

    /** A reply with a non-zero code. */
    public static class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One HTTP request: its path, its parameters (query, form, JSON body or multipart fields) and its user. */
    public static class Request {
        public final String method;
        public final String path;
        public final JSONObject params = new JSONObject();
        public final Map<String, byte[]> files = new HashMap<>();
        public final String token;
        /** The message of a code 0 reply; a handler may set one. */
        public String message = "";
        final ShopState state;

        Request(String method, String path, String token, ShopState state) {
            this.method = method;
            this.path = path;
            this.token = token;
            this.state = state;
        }

        /** The signed-in user, or a 403 reply. */
        public JSONObject user() throws ApiError {
            final JSONObject user = state.userByToken(token);
            if (user == null) {
                throw new ApiError(403, "请先登录");
            }
            return user;
        }

        public String string(String key) {
            return params.getString(key);
        }

        public int integer(String key, int fallback) {
            final String value = params.getString(key);
            return value == null || value.isEmpty() ? fallback : (int) Double.parseDouble(value);
        }

        /** A required parameter, or a code 1 reply naming it. */
        public String require(String key) throws ApiError {
            final String value = params.getString(key);
            if (value == null || value.isEmpty()) {
                throw new ApiError(1, "缺少参数" + key);
            }
            return value;
        }
    }

    private final HttpServer server;
    private final Map<String, Handler> handlers = new HashMap<>();
    public final ShopState state;

    public ApiServer(int port, ShopState state) throws IOException {
        this.state = state;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // one request at a time, in the order they arrive
        server.setExecutor(Executors.newSingleThreadExecutor());
        server.createContext("/", this::serve);
    }

    public ApiServer on(String path, Handler handler) {
        handlers.put(path, handler);
        return this;
    }

    public ApiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL the app joins its paths to. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    private void serve(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        final Request request = new Request(exchange.getRequestMethod(), path,
                exchange.getRequestHeaders().getFirst("token"), state);
        final JSONObject reply = new JSONObject(true);
        int status = 200;
        try {
            readParams(exchange, request);
            final Handler handler = handlers.get(path);
            if (handler == null) {
                status = 404;
                reply.put("code", 404);
                reply.put("message", "Not Found");
            } else {
                final Object data;
                synchronized (state) {
                    data = handler.handle(request);
                }
                reply.put("code", 0);
                reply.put("message", request.message);
                reply.put("data", data);
            }
        } catch (ApiError e) {
            reply.put("code", e.code);
            reply.put("message", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply.put("code", 500);
            reply.put("message", "Internal Server Error");
        }
        final byte[] body = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void readParams(HttpExchange exchange, Request request) throws IOException {
        putQuery(exchange.getRequestURI().getRawQuery(), request.params);
        final byte[] body = readAll(exchange.getRequestBody());
        if (body.length == 0) {
            return;
        }
        final String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/json")) {
            request.params.putAll(JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            putQuery(new String(body, StandardCharsets.UTF_8), request.params);
        } else if (type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, request.params, request.files);
        }
    }

    private static void putQuery(String query, JSONObject params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            final int eq = pair.indexOf('=');
            final String key = eq < 0 ? pair : pair.substring(0, eq);
            final String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
