/*
 * Plain holder of one stored user's fields. UserProfileDao fills it through the constructor or the
 * setters and reads it back in bindValues. userId is the row key; DataBaseUtil reads the first
 * loaded row.
 */
package com.qualeza.latte.ec.database;

/**
 * The signed-in user, as stored by SignHandler; one row at most.
 */
public class UserProfile {

    /**
     * Row key, stored in the _id column and bound as parameter 1. updateKeyAfterInsert writes the
     * inserted row id back here.
     */
    private long userId;
    private String name;
    private String avatar;
    private String gender;
    private String address;
    /**
     * Stored as given, and null when the column is NULL; DataBaseUtil.getAccessToken returns it
     * from the first loaded row.
     */
    private String accessToken;
    private String tel;
    private String promCode;
    /**
     * loginNum, type and generalizeId are primitives, stored in NOT NULL integer columns. An
     * entity built without them holds 0, never null.
     */
    private int loginNum;
    private int type;
    private String typeName;
    private int generalizeId;
    private String wechat;
    private String highName;

    /**
     * The parameter order matches column indexes 0 to 13 in UserProfileDao.Properties, and
     * readEntity passes the cursor columns in that order. Reordering the parameters would put
     * values into the wrong fields without any error.
     */
    public UserProfile(long userId, String name, String avatar, String gender, String address, String accessToken, String tel, String promCode, int loginNum, int type, String typeName, int generalizeId, String wechat, String highName) {
        this.userId = userId;
        this.name = name;
        this.avatar = avatar;
        this.gender = gender;
        this.address = address;
        this.accessToken = accessToken;
        this.tel = tel;
        this.promCode = promCode;
        this.loginNum = loginNum;
        this.type = type;
        this.typeName = typeName;
        this.generalizeId = generalizeId;
        this.wechat = wechat;
        this.highName = highName;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPromCode() {
        return promCode;
    }

    public void setPromCode(String promCode) {
        this.promCode = promCode;
    }

    public int getLoginNum() {
        return loginNum;
    }

    public void setLoginNum(int loginNum) {
        this.loginNum = loginNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getGeneralizeId() {
        return generalizeId;
    }

    public void setGeneralizeId(int generalizeId) {
        this.generalizeId = generalizeId;
    }

    /**
     * The same as getGeneralizeId, under the name GoodDetailDelegate reads.
     */
    public int getGeneralize_id() {
        // Reads the same field that setGeneralizeId writes, so this getter and getGeneralizeId
        // always agree.
        return generalizeId;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getHighName() {
        return highName;
    }

    public void setHighName(String highName) {
        this.highName = highName;
    }
}
