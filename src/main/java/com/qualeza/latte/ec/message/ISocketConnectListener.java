package com.qualeza.latte.ec.message;

import okhttp3.Response;

/**
 * What a chat socket listener reports to its screen: the socket opened (isReconnect as the
 * listener was built with), a text frame arrived, the socket closed or failed, or it should be
 * opened again.
 */
public interface ISocketConnectListener {

    void onOpen(boolean isReconnect, Response response);

    void onReceiveMessage(String message);

    void onClose(int code, String reason);

    void onFailure(Response response);

    void onReConnect();
}
