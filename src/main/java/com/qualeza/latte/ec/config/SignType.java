package com.qualeza.latte.ec.config;

/**
 * The check-in state of a day, as v1/user-sign/get-sign sends it per day in data.date[]:
 * 0 not signed, 1 signed, 2 signed with a red package.
 */
public enum SignType {
    UN_SIGN(0),
    SIGNED(1),
    SIGN_RED_PACKAGE(2);

    private final int type;

    SignType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
