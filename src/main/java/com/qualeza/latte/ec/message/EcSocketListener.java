package com.qualeza.latte.ec.message;

import com.qualeza.latte.util.log.LatteLogger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Listener of the older chat socket (APP_IM_WS + token, operation frames): hands the socket's
 * events to the screen and, after a failure, asks it to connect again 5 s later unless
 * onCancelHeat has stopped it. The conversation ids the screen passes (type, order, goods,
 * after-sale, session) are the screen's; this listener sends nothing of its own. The screen never
 * opens this socket now (initWebSocket has no caller).
 */
public class EcSocketListener extends WebSocketListener {

    private static final long RECONNECT_DELAY_SECONDS = 5;

    private final ISocketConnectListener mListener;
    private final boolean isReconnect;
    private final ScheduledExecutorService mScheduler = Executors.newSingleThreadScheduledExecutor();

    public EcSocketListener(boolean isReconnect, int type, int orderId, int goodsId, int saleId, int sessionId, ISocketConnectListener listener) {
        this.isReconnect = isReconnect;
        this.mListener = listener;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        mListener.onOpen(isReconnect, response);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        LatteLogger.d("onMessage: text:" + text);
        mListener.onReceiveMessage(text);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        mListener.onClose(code, reason);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        mListener.onFailure(response);
        if (!mScheduler.isShutdown()) {
            mScheduler.schedule(mListener::onReConnect, RECONNECT_DELAY_SECONDS, TimeUnit.SECONDS);
        }
    }

    public void onCancelHeat() {
        mScheduler.shutdownNow();
    }
}
