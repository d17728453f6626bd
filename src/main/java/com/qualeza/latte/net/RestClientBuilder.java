/*
 * Gathers the settings of one request through chained setters, and build() passes every stored
 * value to a new RestClient in one constructor call. Each setter stores one value and returns the
 * same builder, so calls can be made in any order. Fields left unset stay null or false, and
 * params accumulate in the order they were added.
 */
package com.qualeza.latte.net;

import android.content.Context;

import com.qualeza.latte.net.callback.IError;
import com.qualeza.latte.net.callback.IFailure;
import com.qualeza.latte.net.callback.IRequest;
import com.qualeza.latte.net.callback.ISuccess;
import com.qualeza.latte.ui.loader.LoaderStyle;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Collects one request: its path, parameters, callbacks and how it is sent.
 */
public final class RestClientBuilder {

    /**
     * Keeps parameters in insertion order; putting the same key again replaces its value but keeps
     * the key's first position.
     */
    private final LinkedHashMap<String, Object> mParams = new LinkedHashMap<>();
    private String mUrl = null;
    private IRequest mIRequest = null;
    private ISuccess mISuccess = null;
    private IFailure mIFailure = null;
    private IError mIError = null;
    private boolean mRaw = false;
    private Context mContext = null;
    private LoaderStyle mLoaderStyle = null;
    private File mFile = null;
    private List<String> mFilePaths = null;
    private String mName = null;

    /**
     * Package-private, so a builder can only be created from code in this package.
     */
    RestClientBuilder() {
    }

    public final RestClientBuilder url(String url) {
        this.mUrl = url;
        return this;
    }

    public final RestClientBuilder params(String key, Object value) {
        mParams.put(key, value);
        return this;
    }

    /**
     * Sends the parameters as a JSON body.
     */
    public final RestClientBuilder raw() {
        this.mRaw = true;
        return this;
    }

    public final RestClientBuilder file(String file) {
        // Only the path is wrapped here; whether the file exists is not checked at this point.
        this.mFile = new File(file);
        return this;
    }

    public final RestClientBuilder filePaths(List<String> filePaths) {
        this.mFilePaths = filePaths;
        return this;
    }

    /**
     * The form field the uploaded files go in.
     */
    public final RestClientBuilder name(String name) {
        this.mName = name;
        return this;
    }

    public final RestClientBuilder onRequest(IRequest iRequest) {
        this.mIRequest = iRequest;
        return this;
    }

    public final RestClientBuilder success(ISuccess iSuccess) {
        this.mISuccess = iSuccess;
        return this;
    }

    public final RestClientBuilder failure(IFailure iFailure) {
        this.mIFailure = iFailure;
        return this;
    }

    public final RestClientBuilder error(IError iError) {
        this.mIError = iError;
        return this;
    }

    /**
     * Shows the loading dialog on this context while the request runs.
     */
    public final RestClientBuilder loader(Context context) {
        this.mContext = context;
        // The style is set only here, together with the context, so it stays null unless loader
        // was called.
        this.mLoaderStyle = LoaderStyle.BallClipRotatePulseIndicator;
        return this;
    }

    /**
     * Can be called more than once; each call makes a new RestClient from the values held at that
     * moment.
     */
    public final RestClient build() {
        return new RestClient(mUrl, mParams, mIRequest, mISuccess, mIFailure, mIError, mRaw,
                mFile, mFilePaths, mName, mContext, mLoaderStyle);
    }
}
