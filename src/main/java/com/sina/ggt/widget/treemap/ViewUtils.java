/*
 * Converts dp and sp values to pixels using the display metrics of the given Resources, and
 * formats numbers as short strings. Large magnitudes are scaled into the Chinese units 万 (ten
 * thousand), 亿 (hundred million) and 万亿 (trillion), and the unit is appended as a suffix.
 */
package com.sina.ggt.widget.treemap;

import android.content.res.Resources;

import java.text.DecimalFormat;

public class ViewUtils {
    public static float dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        return dp * scale;
    }

    public static float sp2px(Resources resources, float sp) {
        final float scale = resources.getDisplayMetrics().scaledDensity;
        return sp * scale;
    }

    /**
     * Picks a tier by absolute value, so negatives format like positives with a leading minus.
     * Type 2 keeps two decimals in most tiers, and any other type drops or shortens them. Example:
     * 123456 is below one hundred million, so it becomes 123456 / 10000 = 12.3456, which "#.00"
     * formats as "12.35万".
     */
    public static String formatData(double number, int type) {
        if(0 == number) {
            return "0.0";
        } else if(Math.abs(number) < 10000) {
            DecimalFormat df = new DecimalFormat(type == 2 ? "0.00" : "#");
            return df.format(number);
        } else if(Math.abs(number) < 100000000) {
            return new DecimalFormat("#.00").format(number / 10000) + "万";
        } else if(Math.abs(number) < 1000000000) {
            return new DecimalFormat("#.00").format(number / 100000000) + "亿";
        } else if(Math.abs(number) < 10000000000l) {
            DecimalFormat df = new DecimalFormat(type == 2 ? "#.00" : "#.0");
            return df.format(number / 100000000) + "亿";
        } else if(Math.abs(number) < 1000000000000l) {
            DecimalFormat df = new DecimalFormat(type == 2 ? "#.00" : "#");
            return df.format(number / 100000000) + "亿";
        } else if(Math.abs(number) < 10000000000000L) {
            return new DecimalFormat("#.00").format(number / 1000000000000L) + "万亿";
        } else if(Math.abs(number) < 100000000000000L) {
            DecimalFormat df = new DecimalFormat(type == 2 ? "#.00" : "#.0");
            return df.format(number / 1000000000000L) + "万亿";
        } else {
            DecimalFormat df = new DecimalFormat(type == 2 ? "#.00" : "#");
            return df.format(number / 1000000000000L) + "万亿";
        }
    }

    public static String formatData(double number) {
        return formatData(number, 2);
    }

    /**
     * Zero returns "0"; other values keep at most two decimals with trailing zeros dropped, so
     * 2.50 gives "2.5".
     */
    public static String formatDouble(double number) {
        if(0 == number) {
            return "0";
        }
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(number);
    }
}
