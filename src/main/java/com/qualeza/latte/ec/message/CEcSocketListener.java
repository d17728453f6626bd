/*
 * OkHttp WebSocket listener that sends JSON CMessageData frames over the open socket and passes
 * socket events on to an ISocketConnectListener. The identity, device and token values given to
 * the constructor go into every frame; only the operation code changes. When the socket opens, a
 * scheduled thread pool sends an optional immediate operation 2000 frame and then an operation
 * 1001 heartbeat. Sending operation 24 through onCloseSession, or calling onCancelHeat, shuts the
 * pool down for good, and every later schedule or send is then skipped.
 */
package com.qualeza.latte.ec.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualeza.latte.ec.bean.CMessageData;
import com.qualeza.latte.util.log.LatteLogger;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class CEcSocketListener extends WebSocketListener {

    //与监听者通信的接口
    private ISocketConnectListener mListener;
    //webSocket通信
    private WebSocket mSocket;

    /**
     * Shared by onOpen, the runnables, onCloseSession and onCancelHeat; once it is shut down,
     * every branch that checks isShutdown sends nothing more.
     */
    ScheduledExecutorService scheduledExecutorService;

    /**
     * 通过socket发送一条指定类型(operation)的消息
     */
    class ConnectRunnable implements Runnable {
        /**
         * Codes used in this class: 2000 (connect notice), 1001 (heartbeat) and 24 (close
         * session).
         */
        private int operation;

        public ConnectRunnable(int operation) {
            this.operation = operation;
        }

        @Override
        public void run() {

            // A new message is built on every run, so each frame reads the current field values;
            // only msg_type differs between runs, and msg_content_type is always 1.
            CMessageData messageData = new CMessageData();
            messageData.setPerson_id(userId);
            messageData.setPerson_name(nickName);
            messageData.setPerson_head_picture(headPic);
            messageData.setMsg_type(operation);
            messageData.setMsg_content_type(1);
            messageData.setMessage(msg);
            messageData.setSn_code(sn_code);
            messageData.setSn_type(sn_type);
            messageData.setType(type);
            messageData.setAuth_key(token);

            String toJSONString = JSON.toJSONString(messageData);

            // mSocket is set in onOpen, and onCloseSession checks that it is not null, so it has
            // been set by the time any runnable sends.
            mSocket.send(toJSONString);
            // After the close frame is sent, shutting the pool down cancels the pending heartbeat,
            // so no frame follows operation 24.
            if (operation == 24 && scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
                scheduledExecutorService.shutdownNow();
            }
            LatteLogger.d("operation:" + operation);
        }
    }

    private boolean isMessageList;
    private String userId;
    private String nickName;
    private String headPic;
    private String sn_code;
    private int sn_type;
    private String msg;
    private int msgType;
    private int type;
    private String token;
    public CEcSocketListener(boolean isMessageListParm, String parmUserId, String parmNickName, String parmHeadPic, String parmSn_code, int parmSn_type, String parmMsg, int parmMsgType, int parmType, String parmToken, ISocketConnectListener listener) {
        mListener = listener;
        isMessageList = isMessageListParm;
        userId = parmUserId;
        nickName = parmNickName;
        headPic = parmHeadPic;
        sn_code = parmSn_code;
        sn_type = parmSn_type;
        msg = parmMsg;
        msgType = parmMsgType;
        type = parmType;
        token = parmToken;

        // Created per listener and kept for the listener's whole life; once shut down it cannot be
        // restarted.
        scheduledExecutorService = new ScheduledThreadPoolExecutor(100);
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        // Stored before any send is scheduled, so the runnables find the socket.
        mSocket = webSocket;
        mListener.onOpen(isMessageList, response);
        ConnectRunnable connectRunnable = new ConnectRunnable(2000);
        // If the pool was already shut down before the socket opened, the listener is told but no
        // frame is sent.
        if (!scheduledExecutorService.isShutdown()) {
            // Message list connections skip the connect notice and only send heartbeats.
            if (!isMessageList) {
                //连接成功消息
                scheduledExecutorService.schedule(connectRunnable, 0, TimeUnit.SECONDS);
            }

            //心跳: 15s 后开始, 每 5s 一次
            scheduledExecutorService.scheduleWithFixedDelay(new ConnectRunnable(1001), 15, 5, TimeUnit.SECONDS);
        }
    }


    //收到消息
    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        LatteLogger.d("onMessage: text:" + text);

        // The text is parsed as a JSON object, but the listener receives the raw text.
        JSONObject jsonObject = JSON.parseObject(text);
        int operation = jsonObject.getIntValue("operation");

        mListener.onReceiveMessage(text);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        // Binary frames are only logged and are not passed to the listener.
        super.onMessage(webSocket, bytes);
        LatteLogger.d("onMessage: bytes" + bytes.toString());
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
        // Closing is only logged; the listener is told later, in onClosed.
        LatteLogger.d("onClosing: " + reason);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        LatteLogger.d("onClosed: " + reason);
        mListener.onClose(code, reason);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        // Only the response, which OkHttp may pass as null, reaches the listener; the Throwable is
        // not passed on.
        mListener.onFailure(response);

    }

    /**
     * Sends the close-session frame on the pool thread; it does nothing if the socket never opened
     * or the pool is already shut down.
     */
    public void onCloseSession() {
        {
            if (mSocket != null && scheduledExecutorService != null) {
                ConnectRunnable connectRunnable = new ConnectRunnable(24);
                if (!scheduledExecutorService.isShutdown()) {
                    scheduledExecutorService.execute(connectRunnable);
                }
            }
        }
    }

    /**
     * Stops the heartbeat and any queued frames without telling the server; after this,
     * onCloseSession also sends nothing.
     */
    public void onCancelHeat() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdownNow();
        }
    }
}
