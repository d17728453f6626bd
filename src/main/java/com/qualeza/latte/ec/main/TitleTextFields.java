package com.qualeza.latte.ec.main;

/**
 * Field keys of a styled text row (item type 1 of the goods detail): the text and an optional
 * sub text, their gravity, ARGB colours and sizes in sp.
 */
public enum TitleTextFields {
    TEXT,
    SUB_TEXT,
    GRIVATY,
    TEXT_COLOR,
    SUB_TEXT_COLOR,
    TEXT_SIZE,
    SUB_TEXT_SIZE
}
