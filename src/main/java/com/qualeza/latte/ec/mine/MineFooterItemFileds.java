package com.qualeza.latte.ec.mine;

/**
 * Field keys of a footprint row (MineFooterDataConvert, MIneFooterAdapter).
 */
public enum MineFooterItemFileds {
    // the row is ticked in edit mode
    SELECTED,
    // the row is the last one of its day
    FOOTER,
    // edit mode: rows show a tick box instead of the buy button
    AUDIT
}
