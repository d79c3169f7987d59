/*
 * Multiplies dp by the display density without rounding, so 10 dp at density 2.0 gives 20.0 px.
 */
package com.mt.trader.app.util;

import android.content.res.Resources;

/**
 * @desc 屏幕密度工具类
 */
public class DensityUtil {

    /** dp to px **/
    public static float dpToPx(Resources resources, float dp){
        float px = dp * resources.getDisplayMetrics().density;
        return  px;
    }

}
