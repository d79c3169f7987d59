/* Stand-in for MPAndroidChart (com.github.mikephil.charting): colour constants. */
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    public static final int COLOR_NONE = 0x00112233;
    public static final int COLOR_SKIP = 0x00112234;
}
