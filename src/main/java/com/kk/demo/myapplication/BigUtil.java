/*
 * Compares and rounds doubles through their decimal strings, so the digits used are the ones
 * Double.toString prints rather than the exact binary value.
 */
package com.kk.demo.myapplication;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal helpers. Each double goes through its decimal string, as Utils.timeDif does, so the
 * digits compared or rounded are the printed ones.
 */
public class BigUtil {

    /** Sign of the comparison of x and y: -1, 0 or 1. */
    public static int compareTo(double x, double y) {
        // BigDecimal.compareTo ignores scale, so 2.0 and 2.00 compare as 0.
        return new BigDecimal(x + "").compareTo(new BigDecimal(y + ""));
    }

    /** Rounds to two decimals, HALF_UP: 43.125 gives 43.13. */
    public static double toTwo(double value) {
        return new BigDecimal(value + "").setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
