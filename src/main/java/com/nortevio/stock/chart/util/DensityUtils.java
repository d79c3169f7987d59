/*
 * Converts dp and sp lengths to pixels using the display's density factors; the added 0.5 makes a
 * later cast to int round to nearest.
 */
package com.nortevio.stock.chart.util;

import android.content.res.Resources;

public class DensityUtils {

    public static float dpToPx(Resources resources, float dp) {
        return (dp * resources.getDisplayMetrics().density + 0.5f);
    }

    public static float spToPx(Resources resources, float sp) {
        return (sp * resources.getDisplayMetrics().scaledDensity + 0.5f);
    }
}
