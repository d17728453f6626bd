/*
 * One constant per entry; nothing shown here depends on their order or ordinal values.
 */
package com.qualeza.latte.ec.mine;

/**
 * 个人中心「我的服务」各入口的标识，PersonAllAdapter 按它打开对应页面
 */
public enum PersonServiceType {
    COUPON,
    INTEGRAL,
    FOOTER,
    ADDRESS,
    MESSAGE,
    SERVICE,
    US,
    EXAM,
    QR,
    SETTING,
    ATTENTION,
    AUTH,
    COMMENT,
    SCHOOL,
    ORDER,
    COLLECT,
    TUAN
}
