/*
 * Holds a history request as a mutable envelope with a time, an operation code and a nested body
 * naming the session, the cursor and the page size; callers fill it through its setters. The
 * body's field names are in snake_case, like the other frame beans.
 */
package com.qualeza.latte.ec.bean;

/**
 * History request of the older chat protocol (operation 8): up to size messages of a session
 * before last_id (0 = the newest). time is in seconds.
 */
public class SoketHistoryMessageBean {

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
        /**
         * Because messages come from before this id, paging further back means passing an id older
         * than the ones already received.
         */
        private int last_id;
        /**
         * Not bounded or checked here; the value is sent exactly as set.
         */
        private int size;

        public int getSession_id() {
            return session_id;
        }

        public void setSession_id(int session_id) {
            this.session_id = session_id;
        }

        public int getLast_id() {
            return last_id;
        }

        public void setLast_id(int last_id) {
            this.last_id = last_id;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }
    }
}
