package com.qualeza.latte.ec.bean;

import java.util.List;

/**
 * One frame of the customer-service chat socket, as the app sends it (serialized with fastjson):
 * who sends it (person_*), what it is (msg_type, see MsgCode.MSG_TO), the content and its type
 * (msg_content_type 1 text, 2 image URL, 3 video URL), the device code of a device chat, the
 * signed-in user's token (auth_key) and the conversation key the server handed out. key,
 * msg_index and msg_ids stay out of the frame unless set.
 */
public class CMessageData {

    private String person_id;
    private String person_name;
    private String person_head_picture;
    private int msg_type;
    private int msg_content_type;
    private String message;
    private String sn_code;
    private int sn_type;
    private int type;
    private String auth_key;
    private String key;
    private Integer msg_index;
    private List<Integer> msg_ids;

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public String getPerson_name() {
        return person_name;
    }

    public void setPerson_name(String person_name) {
        this.person_name = person_name;
    }

    public String getPerson_head_picture() {
        return person_head_picture;
    }

    public void setPerson_head_picture(String person_head_picture) {
        this.person_head_picture = person_head_picture;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public int getMsg_content_type() {
        return msg_content_type;
    }

    public void setMsg_content_type(int msg_content_type) {
        this.msg_content_type = msg_content_type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSn_code() {
        return sn_code;
    }

    public void setSn_code(String sn_code) {
        this.sn_code = sn_code;
    }

    public int getSn_type() {
        return sn_type;
    }

    public void setSn_type(int sn_type) {
        this.sn_type = sn_type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAuth_key() {
        return auth_key;
    }

    public void setAuth_key(String auth_key) {
        this.auth_key = auth_key;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getMsg_index() {
        return msg_index;
    }

    public void setMsg_index(int msg_index) {
        this.msg_index = msg_index;
    }

    public List<Integer> getMsg_ids() {
        return msg_ids;
    }

    public void setMsg_ids(List<Integer> msg_ids) {
        this.msg_ids = msg_ids;
    }
}
