/*
 * Each conversion reads the display metrics of the context's resources at the moment of the call,
 * so results follow the current configuration; the int and float overloads of dp2px and dpToPx all
 * end in dp2px(float).
 */
package app.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp, sp and px conversions, rounded to the nearest pixel, and the screen size in pixels.
 */
public class DensityUtils {

    /**
     * Adding 0.5 before the int cast rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5 =
     * 28; for negative input the cast truncates toward zero, so -1dp at 1.5 gives -1.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    /**
     * Rounds the same way: 27px at density 2.75 gives 9.82 + 0.5, cast to 10.
     */
    public static int px2dp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Unlike the int overload, this one does not round and returns the exact quotient.
     */
    public static float px2dp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * scaledDensity includes the user's font size setting, so the same sp can give more pixels
     * than the same dp.
     */
    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * {width, height} of the display in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
