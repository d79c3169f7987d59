package com.nortevio.stock.chart.util;

import java.math.BigDecimal;
import java.math.MathContext;

public class DecimalMath {

    static {
        new BigDecimal(100000000);
    }

    /**
     * 两个Double数相除
     */
    public static double divide2(double v1, double v2) {
        // String.valueOf keeps the short decimal form, so 0.1 becomes exactly 0.1 rather than its
        // binary expansion.
        BigDecimal b1 = new BigDecimal(String.valueOf(v1));
        BigDecimal b2 = new BigDecimal(String.valueOf(v2));
        // Rounded to 34 significant digits, more than a double holds: 10/4 still gives 2.5, and a
        // non-terminating quotient such as 1/3 gives 0.3333333333333333 instead of throwing.
        return b1.divide(b2, MathContext.DECIMAL128).doubleValue();
    }

    public static String toFixedString(double d, int newScale) {
        // String.valueOf keeps the short decimal form, so half-up applies to it: 2.675 becomes
        // "2.68".
        BigDecimal bd = new BigDecimal(String.valueOf(d));
        bd = bd.setScale(newScale, BigDecimal.ROUND_HALF_UP);
        return bd.toString();
    }

    /**
     * 四舍五入保留 scale 位小数
     */
    public static double roundToDouble(double value, int scale) {
        BigDecimal bd = new BigDecimal(String.valueOf(value));
        bd = bd.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }


    /**
     * 两个Double数相减
     */
    public static double subtract2(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(String.valueOf(v1));
        BigDecimal b2 = new BigDecimal(String.valueOf(v2));
        return b1.subtract(b2).doubleValue();
    }

}
