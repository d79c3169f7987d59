/*
 * Stands in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout.utils.DensityUtil): dp to px.
 */
package com.lcodecore.tkrefreshlayout.utils;

import android.content.Context;

public class DensityUtil {
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
