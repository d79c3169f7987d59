/*
 * Converts dp and sp to pixels and formats numbers as short strings, scaling large values to
 * Chinese units with a precision that depends on the range.
 */
package com.sina.ggt.widget.floatview;

import android.content.res.Resources;

import java.text.DecimalFormat;

public class ViewUtils {

    /**
     * Multiplies by the display density; for example, 130dp at density 2.75 gives 357.5px.
     */
    public static float dp2px(Resources resource, float dp) {
        float scale = resource.getDisplayMetrics().density;
        return dp * scale;
    }

    /**
     * Zero always returns "0.0" whatever floatNum is. Below 10000, "0.00" keeps the leading zero,
     * so 0.5 gives "0.50". For example, 12345678 gives "1234.57万".
     */
    public static String formatData(double dataNum, int floatNum) {
        if (dataNum == 0) {
            return "0.0";
        }
        if (Math.abs(dataNum) < 10000) {
            // Any floatNum other than 2 rounds to an integer. DecimalFormat rounds half-even, so
            // 1234.5 gives "1234".
            DecimalFormat df = new DecimalFormat(floatNum == 2 ? "0.00" : "#");
            return df.format(dataNum);
        } else if (Math.abs(dataNum) < 100000000) {//2>中国数值缩写
            DecimalFormat df = new DecimalFormat("#.00");
            return df.format(dataNum / 10000) + "万";
        } else if (Math.abs(dataNum) < 1000000000) {//>亿<10亿
            DecimalFormat df = new DecimalFormat("#.00");
            // Example: 350000000 / 1e8 = 3.5, and "#.00" gives "3.50亿".
            return df.format(dataNum / 100000000) + "亿";
        } else if (Math.abs(dataNum) < 10000000000.0){//>10亿<100亿
            DecimalFormat df = new DecimalFormat("#.0");
            // Example: 2.5e9 / 1e8 = 25, and "#.0" gives "25.0亿".
            return df.format(dataNum / 100000000) + "亿";
        } else if (Math.abs(dataNum) < 1000000000000.0) {//>100亿<1万亿
            DecimalFormat df = new DecimalFormat("#");
            // Example: 5.6789e10 / 1e8 = 567.89, which rounds to "568亿".
            return df.format(dataNum / 100000000) + "亿";
        } else if (Math.abs(dataNum) < 10000000000000.0) {//>=1万亿<10万亿
            DecimalFormat df = new DecimalFormat("#.00");
            return df.format(dataNum / 1000000000000.0) + "万亿";
        } else if (Math.abs(dataNum) < 100000000000000.0) {//>=10万亿<100万亿
            DecimalFormat df = new DecimalFormat("#.0");
            return df.format(dataNum / 1000000000000.0) + "万亿";
        } else {//>=100万亿
            DecimalFormat df = new DecimalFormat("#");
            return df.format(dataNum / 1000000000000.0) + "万亿";
        }
    }

    public static String formatData(double dataNum){
        return formatData(dataNum,2);
    }

    /**
     * Keeps at most two decimals and drops trailing zeros, so 3.10 gives "3.1". The zero test also
     * catches -0.0, which "#.##" would render as "-0".
     */
    public static String formatDouble(double data) {
        if (data == 0){
            return "0";
        }
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(data);
    }

    public static float sp2px(Resources resource, float sp) {
        // scaledDensity includes the user's font scale, so the result grows with the system text
        // size.
        float scale = resource.getDisplayMetrics().scaledDensity;
        return sp * scale;
    }
}
