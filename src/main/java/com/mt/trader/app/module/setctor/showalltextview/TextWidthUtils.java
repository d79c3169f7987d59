/*
 * Measures a string's width as the sum of the widths of its characters from Paint.getTextWidths.
 */
package com.mt.trader.app.module.setctor.showalltextview;

import android.graphics.Paint;

public class TextWidthUtils {

    /**
     * 计算字符串的长度（精确到每个字符的长度相加，没有空格等边距）
     *
     * @param paint  Paint
     * @param string String
     * @return int
     */
    public static int measureTextWidth(Paint paint, String string) {
        int len = string.length();
        float[] widths = new float[len];
        paint.getTextWidths(string, widths);
        int textWidth = 0;
        for (int j = 0; j < len; j++) {
            // The compound assignment casts the running total to int at each step: widths 2.6 and
            // 2.6 give 2, then 4, not 5. An empty string gives 0.
            textWidth += widths[j];
        }
        return textWidth;
    }
}
