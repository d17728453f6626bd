package com.qualeza.latte.ec.bean;

/**
 * One entry of a TimeChooseWindow menu: the text shown (value) and what the caller sends for it
 * (key), e.g. ("本月", "current_month") or ("直推用户", "1").
 */
public class TimeChooseBean {

    private final String value;
    private final String key;

    public TimeChooseBean(String value, String key) {
        this.value = value;
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }
}
