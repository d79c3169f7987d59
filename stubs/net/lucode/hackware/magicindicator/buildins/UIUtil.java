/*
 * Stands in for MagicIndicator (net.lucode.hackware.magicindicator.buildins.UIUtil), which no registry here
 * serves: dp to px.
 */
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public final class UIUtil {
    private UIUtil() {
    }

    public static int dip2px(Context context, double dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5);
    }
}
