package com.qualeza.latte.ec.main;

/**
 * Field keys of a goods row in a subject's detail: new and old price, and whether it is in the
 * cart or collected.
 */
public enum SubjectDetailGoodFileds {
    NEW_PRICE,
    OLD_PRICE,
    CARTED,
    COLLECTED
}
