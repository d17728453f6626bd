package com.qualeza.latte.ec.bean;

import java.util.List;

/**
 * Read report of the older chat protocol (operation 17): the ids of the messages of a session
 * the user has seen. time is in seconds.
 */
public class ImMsgReadBean {

    private long time;
    private int operation;
    private BodyBean body;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean {

        private int session_id;
        private List<Integer> msgIds;

        public int getSession_id() {
            return session_id;
        }

        public void setSession_id(int session_id) {
            this.session_id = session_id;
        }

        public List<Integer> getMsgIds() {
            return msgIds;
        }

        public void setMsgIds(List<Integer> msgIds) {
            this.msgIds = msgIds;
        }
    }
}
