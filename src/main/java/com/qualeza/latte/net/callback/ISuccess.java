/*
 * Callback that receives a successful request's reply body as text.
 */
package com.qualeza.latte.net.callback;

public interface ISuccess {
    void onSuccess(String response);
}
