package com.qualeza.latte.ec;

/**
 * Field key of a row's colour, a "#RRGGBB" string (ServiceDelegate's question items).
 */
public enum ColorFields {
    VALUE
}
