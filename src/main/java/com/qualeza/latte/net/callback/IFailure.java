/*
 * Callback with no arguments, for a request that fails.
 */
package com.qualeza.latte.net.callback;

public interface IFailure {
    void onFailure();
}
