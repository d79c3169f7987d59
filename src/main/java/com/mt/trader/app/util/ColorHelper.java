/*
 * Chooses a text color from the sign of a change value: positive maps to R.color.common_zhang,
 * negative to R.color.common_die, and zero to R.color.common_text_6. The Context version reads the
 * resource directly, while the fragment versions go through getThemeColor.
 */
package com.mt.trader.app.util;

import android.content.Context;

import com.mt.trader.app.R;
import com.mt.trader.app.provider.framework.NBBaseFragment;
import com.mt.trader.app.provider.framework.NBLazyFragment;

public class ColorHelper {

    /**
     * changes is unboxed for the comparison, so a null Double throws NullPointerException.
     */
    public static int getChangeColor(Context context, Double changes) {
        if (changes > 0) {
            return context.getResources().getColor(R.color.common_zhang);
        } else if (changes < 0) {
            return context.getResources().getColor(R.color.common_die);
        } else {
            return context.getResources().getColor(R.color.common_text_6);
        }
    }
    public static int getChangeColor(NBBaseFragment nbBaseFragment, Double changes) {
        if (changes > 0) {
            return nbBaseFragment.getThemeColor(R.color.common_zhang);
        } else if (changes < 0) {
            return nbBaseFragment.getThemeColor(R.color.common_die);
        } else {
            return nbBaseFragment.getThemeColor(R.color.common_text_6);
        }
    }

    /**
     * NaN fails both comparisons and falls through to the neutral color.
     */
    public static int getChangeColor(NBLazyFragment nbBaseFragment, float changes) {
        if (changes > 0) {
            return nbBaseFragment.getThemeColor(R.color.common_zhang);
        } else if (changes < 0) {
            return nbBaseFragment.getThemeColor(R.color.common_die);
        } else {
            return nbBaseFragment.getThemeColor(R.color.common_text_6);
        }
    }


}
