/*
 * Returns a new array one element longer than src, with the value at the end; src is not changed.
 */
package com.nortevio.stock.chart.util;

public class ArrayUtils {

    public static float[] append(float[] src, float lastElement) {
        final int N = src.length;
        float[] tmp = new float[N + 1];
        System.arraycopy(src, 0, tmp, 0, src.length);
        tmp[N] = lastElement;
        return tmp;
    }
}
