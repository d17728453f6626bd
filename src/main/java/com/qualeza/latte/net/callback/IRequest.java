/*
 * Pair of callbacks marking the start and the end of a request.
 */
package com.qualeza.latte.net.callback;

public interface IRequest {
    void onRequestStart();

    void onRequestEnd();
}
