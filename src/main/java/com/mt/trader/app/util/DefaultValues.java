/*
 * Returns a fixed limit of 12 from a method rather than from a field.
 */
package com.mt.trader.app.util;

public class DefaultValues {
    public static int getDefaultLimit(){
        return 12;
    }
}
