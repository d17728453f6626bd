/*
 * Carries one request's settings and turns them into a Retrofit call on the shared RestService
 * from RestCreator. Every send method goes through request(). request() first fires the start
 * callback and optionally shows a loader. It then merges the shared and per-request parameters and
 * chooses GET, form or JSON POST, or a multipart upload. Finally it enqueues the call with a
 * RequestCallbacks that receives the result callbacks and the loader style.
 */
package com.qualeza.latte.net;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.qualeza.latte.net.callback.IError;
import com.qualeza.latte.net.callback.IFailure;
import com.qualeza.latte.net.callback.IRequest;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.net.callback.RequestCallbacks;
import com.qualeza.latte.ui.loader.LatteLoader;
import com.qualeza.latte.ui.loader.LoaderStyle;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;

/**
 * One request to the API host. Each send method starts it asynchronously and returns the call, so
 * the screen can cancel it; the outcome reaches the callbacks on the main thread.
 */
public final class RestClient {

    /**
     * Content type of the JSON body that postRaw sends when raw is set.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json;charset=UTF-8");
    /**
     * Content type given to each file part of an upload.
     */
    private static final MediaType FILE_TYPE = MediaType.parse("multipart/form-data");

    private final String URL;
    private final LinkedHashMap<String, Object> PARAMS;
    private final IRequest REQUEST;
    private final ISuccess SUCCESS;
    private final IFailure FAILURE;
    private final IError ERROR;
    private final boolean RAW;
    private final File FILE;
    private final List<String> FILE_PATHS;
    private final String NAME;
    private final Context CONTEXT;
    private final LoaderStyle LOADER_STYLE;

    /**
     * Package-private, so requests are made through builder(); params must be non-null because
     * params() copies every entry from it.
     */
    RestClient(String url, LinkedHashMap<String, Object> params, IRequest request, ISuccess success,
               IFailure failure, IError error, boolean raw, File file, List<String> filePaths,
               String name, Context context, LoaderStyle loaderStyle) {
        this.URL = url;
        this.PARAMS = params;
        this.REQUEST = request;
        this.SUCCESS = success;
        this.FAILURE = failure;
        this.ERROR = error;
        this.RAW = raw;
        this.FILE = file;
        this.FILE_PATHS = filePaths;
        this.NAME = name;
        this.CONTEXT = context;
        this.LOADER_STYLE = loaderStyle;
    }

    public static RestClientBuilder builder() {
        return new RestClientBuilder();
    }

    public final Call<String> get() {
        return request(HttpMethod.GET);
    }

    /**
     * POST; the parameters go as a JSON body after raw(), else as a form.
     */
    public final Call<String> postRaw() {
        return request(HttpMethod.POST_RAW);
    }

    /**
     * Multipart POST of the single file, in the field given by name().
     */
    public final Call<String> upload() {
        return request(HttpMethod.UPLOAD);
    }

    /**
     * Multipart POST of every path in filePaths(), all in the field given by name().
     */
    public final Call<String> uploads() {
        // Takes the same path as upload(), and parts() adds both FILE and every path, so either
        // method sends both when both are set.
        return request(HttpMethod.UPLOAD);
    }

    private Call<String> request(HttpMethod method) {
        final RestService service = RestCreator.getRestService();
        // onRequestStart runs on the calling thread before the call is built.
        if (REQUEST != null) {
            REQUEST.onRequestStart();
        }
        // The loader is shown only when both a style and a context were given; the same style is
        // passed to RequestCallbacks at enqueue.
        if (LOADER_STYLE != null && CONTEXT != null) {
            LatteLoader.newInstace().showLoading(CONTEXT, LOADER_STYLE);
        }
        final Map<String, Object> params = params();
        final Call<String> call;
        switch (method) {
            case GET:
                call = service.get(URL, params);
                break;
            case POST_RAW:
                // With raw set, the merged map becomes one JSON body, e.g. {"page":2}; without it,
                // the same map goes to service.post.
                call = RAW ? service.postRaw(URL, RequestBody.create(JSON_TYPE, JSON.toJSONString(params)))
                        : service.post(URL, params);
                break;
            default:
                // UPLOAD is the only remaining value, and here the parameters travel as extra text
                // parts.
                call = service.upload(URL, parts(params));
                break;
        }
        call.enqueue(new RequestCallbacks(REQUEST, SUCCESS, FAILURE, ERROR, LOADER_STYLE));
        // The call is returned after being enqueued so the caller can cancel it.
        return call;
    }

    /**
     * The shared parameters of RestCreator, then this request's; a null value is not sent.
     */
    private Map<String, Object> params() {
        // The shared map is copied first, so request values override shared ones with the same key
        // and the shared map is left untouched. For example, shared {token:a, page:1} plus
        // {page:2, q:null} gives {token:a, page:2}.
        final LinkedHashMap<String, Object> params = new LinkedHashMap<>(RestCreator.getParams());
        params.putAll(PARAMS);
        // removeIf on the values view removes the whole entries.
        params.values().removeIf(value -> value == null);
        return params;
    }

    private List<MultipartBody.Part> parts(Map<String, Object> params) {
        final List<MultipartBody.Part> parts = new ArrayList<>();
        final List<File> files = new ArrayList<>();
        // The single file comes first, then the paths in list order; each file part uses NAME as
        // the field and the file's own name as the filename.
        if (FILE != null) {
            files.add(FILE);
        }
        if (FILE_PATHS != null) {
            for (String path : FILE_PATHS) {
                files.add(new File(path));
            }
        }
        for (File file : files) {
            parts.add(MultipartBody.Part.createFormData(NAME, file.getName(), RequestBody.create(FILE_TYPE, file)));
        }
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // Parameters become text parts through String.valueOf, so 1 is sent as "1".
            parts.add(MultipartBody.Part.createFormData(param.getKey(), String.valueOf(param.getValue())));
        }
        return parts;
    }

    /**
     * Only selects the branch in request(); POST_RAW covers both JSON and form posts.
     */
    private enum HttpMethod {
        GET,
        POST_RAW,
        UPLOAD
    }
}
