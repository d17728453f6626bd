/*
 * Callback given a numeric code and a message when a request errs.
 */
package com.qualeza.latte.net.callback;

public interface IError {
    void onError(int code, String msg);
}
