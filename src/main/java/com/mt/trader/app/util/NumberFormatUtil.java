/*
 * Formats amounts as strings with Chinese units, using YI (10^8) and WAN (10^4) as band
 * thresholds. Each method takes the absolute value, picks a band, divides by its unit, rounds
 * half-up and puts "-" back for negative input; the variants differ in the 亿 threshold test and in
 * decimal places per band.
 */
package com.mt.trader.app.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberFormatUtil {

    public static final BigDecimal YI = new BigDecimal(100000000);

    public static final BigDecimal WAN = new BigDecimal(10000);

    public static String formatAmount(double amount) {
        String unit = "";
        // new BigDecimal(double) holds the exact binary value of the double, so setScale rounds
        // that value, not the decimal literal.
        BigDecimal bigDecimal = new BigDecimal(Math.abs(amount));
        //大于一亿显示亿,大于等于1万 不大于1亿显示万
        if (bigDecimal.subtract(YI).floatValue() > 0) {
            // Strictly greater than 10^8 is needed here, so exactly 100000000 falls to the 万 band
            // and prints "10000.00万"; 123456789 prints "1.23亿" and 5000 prints "5000.00".
            bigDecimal = bigDecimal.divide(YI).setScale(2, RoundingMode.HALF_UP);
            unit = "亿";
        } else if (bigDecimal.subtract(WAN).floatValue() >= 0) {
            bigDecimal = bigDecimal.divide(WAN).setScale(2, RoundingMode.HALF_UP);
            unit = "万";
        } else {
            bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);
        }
        String result = bigDecimal + unit;
        // The sign comes from the original amount, so -0.004 rounds to 0.00 but still prints
        // "-0.00".
        return amount < 0 ? "-" + result : result;
    }

    /**
     * Divides by 10^8, keeps the sign and rounds to two places; 250000000 gives 2.5f.
     */
    public static float toYiValue(double value) {
        BigDecimal bigDecimal = new BigDecimal(value).divide(YI);
        bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);
        return bigDecimal.floatValue();
    }

    /**
     * 取整格式化金额
     */
    public static String formatWholeAmount(double amount) {
        // No decimals in any band, and the 亿 test is >=; 123456789 gives "1亿", 15000 gives "2万"
        // (1.5 rounds half-up) and 9999.4 gives "9999".
        String unit = "";
        BigDecimal bigDecimal = new BigDecimal(Math.abs(amount));

        BigDecimal sub = bigDecimal.subtract(YI);
        if (sub.floatValue() >= 0) {
            bigDecimal = bigDecimal.divide(YI).setScale(0, RoundingMode.HALF_UP);
            unit = "亿";
        } else if (bigDecimal.subtract(WAN).floatValue() >= 0) {
            bigDecimal = bigDecimal.divide(WAN).setScale(0, RoundingMode.HALF_UP);
            unit = "万";
        } else {
            bigDecimal = bigDecimal.setScale(0, RoundingMode.HALF_UP);
        }
        String result = bigDecimal + unit;
        return amount < 0 ? "-" + result : result;
    }

    /**
     * 大于等于1亿，取小数点后两位，小于1亿取整
     */
    public static String formatMixedAmount(double amount) {
        // Only the 亿 band keeps two places; 150000000 gives "1.50亿", while 56789 gives "6万" and
        // 999.6 gives "1000".
        BigDecimal sub;
        String unit = "";
        BigDecimal bigDecimal = new BigDecimal(Math.abs(amount));

        sub = bigDecimal.subtract(YI);
        if (sub.floatValue() >= 0) {
            bigDecimal = bigDecimal.divide(YI).setScale(2, RoundingMode.HALF_UP);
            unit = "亿";
        } else {
            sub = bigDecimal.subtract(WAN);
            if (sub.floatValue() >= 0) {
                bigDecimal = bigDecimal.divide(WAN).setScale(0, RoundingMode.HALF_UP);
                unit = "万";
            } else {
                bigDecimal = bigDecimal.setScale(0, RoundingMode.HALF_UP);
            }
        }
        String result = bigDecimal + unit;
        return amount < 0 ? "-" + result : result;
    }

    /**
     * One decimal in the 亿 and 万 bands, whole numbers below 10^4; 12345 gives "1.2万", 999 gives
     * "999".
     */
    public static String formatAmountOneDecimal(double amount) {
        String unit = "";
        BigDecimal bigDecimal = new BigDecimal(Math.abs(amount));

        BigDecimal sub = bigDecimal.subtract(YI);
        if (sub.floatValue() >= 0) {
            bigDecimal = bigDecimal.divide(YI).setScale(1, RoundingMode.HALF_UP);
            unit = "亿";
        } else if (bigDecimal.subtract(WAN).floatValue() >= 0) {
            bigDecimal = bigDecimal.divide(WAN).setScale(1, RoundingMode.HALF_UP);
            unit = "万";
        } else {
            bigDecimal = bigDecimal.setScale(0, RoundingMode.HALF_UP);
        }
        String result = bigDecimal + unit;
        return amount < 0 ? "-" + result : result;
    }
}
