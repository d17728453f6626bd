package com.qualeza.latte.ec.config.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Formats money amounts for display.
 */
public class PayUtil {

    /** Decimals shown for a money amount. */
    public static final int NUMBER_COUT = 2;

    /**
     * Rounds half up to the given number of decimals and keeps them all, without grouping, so the
     * text parses back with Double.valueOf. Example: (12.5, 2) gives "12.50", (0.125, 2) "0.13".
     */
    public static String formatToNumber(double number, int decimals) {
        return new BigDecimal(Double.toString(number)).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }
}
