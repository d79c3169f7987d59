/* Stand-in for MPAndroidChart (com.github.mikephil.charting): dp and text-size helpers. */
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * init stores only the display metrics here; the library also reads the scaled fling velocities
 * from ViewConfiguration.
 */
public abstract class Utils {

    private static DisplayMetrics mMetrics;

    public static void init(Context context) {
        mMetrics = context.getResources().getDisplayMetrics();
    }

    public static float convertDpToPixel(float dp) {
        if (mMetrics == null) {
            return dp;
        }
        return dp * mMetrics.density;
    }

    public static int calcTextWidth(Paint paint, String demoText) {
        return (int) paint.measureText(demoText);
    }

    /** In this build the text height is a float. */
    public static float calcTextHeight(Paint paint, String demoText) {
        Rect r = new Rect();
        paint.getTextBounds(demoText, 0, demoText.length(), r);
        return r.height();
    }

    public static float getLineHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    public static float getLineSpacing(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.ascent - metrics.top + metrics.bottom;
    }

    public static float roundToNextSignificant(double number) {
        if (Double.isInfinite(number) || Double.isNaN(number) || number == 0.0) {
            return 0;
        }
        final float d = (float) Math.ceil((float) Math.log10(number < 0 ? -number : number));
        final int pw = 1 - (int) d;
        final float magnitude = (float) Math.pow(10, pw);
        final long shifted = Math.round(number * magnitude);
        return shifted / magnitude;
    }

    public static int getDecimals(float number) {
        float i = roundToNextSignificant(number);
        if (Float.isInfinite(i)) {
            return 0;
        }
        return (int) Math.ceil(-Math.log10(i)) + 2;
    }

    /** Offset from a box's top to the baseline that centres one line of text in a box of the given height. */
    public static float calcCenterBaseline(int height, Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (height - fm.bottom + fm.top) / 2f - fm.top;
    }
}
