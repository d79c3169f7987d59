/*
 * Two floats count as equal when they differ by at most 0.000001.
 */
package com.nortevio.stock.chart.util;

public class FloatUtils {
    public static boolean isEqual(float f1, float f2) {
        return Math.abs(f1 - f2) <= 0.000001d;
    }
}
