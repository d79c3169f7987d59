/*
 * Formats money amounts with large-unit suffixes and parses numbers leniently. formatAmount scales
 * the absolute value by 10^8 or 10^4, rounds half-up to two decimals and then puts back the minus
 * sign.
 */
package com.nortevio.stock.chart.util;

import java.math.BigDecimal;

public class MoneyFormatter {

    public static final BigDecimal TEN_THOUSAND = new BigDecimal(10000);
    public static final BigDecimal ONE_HUNDRED_MILLION = new BigDecimal(100000000);

    public static String formatAmount(double money) {
        BigDecimal absAmount = new BigDecimal(Math.abs(money));
        String result = "";
        // Thresholds are strict: exactly 10000 stays unscaled as "10000.00", while 25000 becomes
        // 2.50 followed by the 万 suffix.
        if (absAmount.subtract(ONE_HUNDRED_MILLION).floatValue() > 0) {
            result = absAmount.divide(ONE_HUNDRED_MILLION).setScale(2, BigDecimal.ROUND_HALF_UP) + "亿";
        } else if (absAmount.subtract(TEN_THOUSAND).floatValue() > 0) {
            result = absAmount.divide(TEN_THOUSAND).setScale(2, BigDecimal.ROUND_HALF_UP) + "万";
        } else {
            result += absAmount.setScale(2, BigDecimal.ROUND_HALF_UP);
        }
        return money < 0 ? "-" + result : result;
    }


    public static Double parseDoubleOrNull(String value) {
        Double num = null;
        try {
            // Any failure, including null or malformed text, gives null instead of an exception.
            num = Double.parseDouble(value);
        } catch (Exception e) {
            // do nothing
        }
        return num;
    }


}
