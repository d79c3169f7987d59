/*
 * Static helpers that turn numbers and numeric strings into short display text. They scale large
 * values by 10,000 (suffix 万), 10,000,000 (千万) or 100,000,000 (亿) and round through
 * DecimalMath.toFixedString, PriceUtils.formatNumber or shared DecimalFormat patterns. The
 * string-based methods remove every '-' before parsing, put a single '-' back in front, and return
 * "" for empty or unparseable input.
 */
package com.mt.trader.app.util;

import android.text.TextUtils;

import com.nortevio.ngt.quotation.utils.PriceUtils;
import com.nortevio.stock.chart.util.DecimalMath;

import java.text.DecimalFormat;

public class NumberFormatter {
    /**
     * '0.####' keeps up to four decimals and drops trailing zeros, so 1.50000 formats as "1.5".
     */
    static DecimalFormat fourDecimalFormat = new DecimalFormat("0.####");
    static DecimalFormat twoDecimalFormat = new DecimalFormat("0.##");
    static DecimalFormat percentFormat = new DecimalFormat("0.##");

    /**
     * The range checks use the absolute value but the signed amount is formatted, so -25000 falls
     * in the middle band and becomes -2.5 at 2 digits with 万.
     */
    public static String formatAmount(double amount) {
        if (Math.abs(amount) < 10000) {
            return DecimalMath.toFixedString(amount, 2);
        } else if (Math.abs(amount) < 100000000) {
            return DecimalMath.toFixedString(amount / 10000, 2) + "万";
        } else {
            return DecimalMath.toFixedString(amount / 100000000, 2) + "亿";
        }
    }

    /**
     * Only the first check uses the absolute value, and values below 1000 are truncated by the int
     * cast (999.9 gives "999"). For example, 25000 gives 2.5 with 万, while -50000 passes the first
     * check and lands in the k band as -50.
     */
    public static String formatVolume(double volume) {
        if (Math.abs(volume) < 1000) {
            return "" + (int) volume;
        } else {
            if (volume < 10000) {
                return DecimalMath.toFixedString(volume / 1000, 1) + "k";
            }
            if (volume < 10000000) {
                return DecimalMath.toFixedString(volume / 10000, 1) + "万";
            }
            if (volume < 100000000) {
                return DecimalMath.toFixedString(volume / 10000000, 1) + "千万";
            }
            return DecimalMath.toFixedString(volume / 100000000, 1) + "亿";
        }
    }

    /**
     * Long division splits the value before it becomes a double, so 123456 becomes 12 + 3456 *
     * 0.0001 = 12.3456, formatted to 1 digit with 万; negative values all take the first branch.
     */
    public static String formatLargeNumber(long volume) {
        if (volume < 10000) {
            return DecimalMath.toFixedString(volume, 0);
        } else
            if (volume < 100000000) {
                return DecimalMath.toFixedString((double) (volume / 10000) + (double) (volume % 10000) * 0.0001, 1) + "万";
            } else {
                return DecimalMath.toFixedString((double) (volume / 100000000) + (double) (volume % 100000000) * 0.00000001, 1) + "亿";
            }
    }



    /**
     * Multiplies by 100, so "-0.0123" gives "-1.23%"; because every '-' is removed, "1-2" is
     * parsed as 12.
     */
    public static String formatPercent(String rawValue) {
        if (TextUtils.isEmpty(rawValue)) {
            return "";
        }
        boolean negative = false;
        if (rawValue.contains("-")) {
            negative = true;
            rawValue = rawValue.replace("-", "");
        }
        Double value = null;
        try {
            value = Double.valueOf(rawValue);
        } catch (Exception e) {
            return "";
        }

        return (negative ? "-" : "") + percentFormat.format(value * 100) + "%";
    }

    /**
     * Zero shows "--"; a negative value recurses on its absolute value behind a '-', so -12345
     * gives '-' plus 1.2345 at 2 digits with 万.
     */
    public static String formatPrice(double price) {
        if (price == 0) {
            return "--";
        } else if (price < 0) {
            return "-" + formatPrice(Math.abs(price));
        } else if (price < 10000) {
            return DecimalMath.toFixedString(price, 4);
        } else if (price < 100000000) {
            return DecimalMath.toFixedString(price / 10000, 2) + "万";
        } else {
            return DecimalMath.toFixedString(price / 100000000, 2) + "亿";
        }
    }

    /**
     * "p2" adds '%' without multiplying by 100, unlike formatPercent, and "ps4" keeps up to four
     * decimals. "f2" rounds to two decimals and then uses formatPrice, so 0 gives "--". Any other
     * type returns "", and a null type throws NullPointerException in the switch.
     */
    public static String formatByType(String rawValue, String type) {
        if (TextUtils.isEmpty(rawValue)) {
            return "";
        }
        boolean negative = false;
        if (rawValue.contains("-")) {
            negative = true;
            rawValue = rawValue.replace("-", "");
        }
        Double value = null;
        try {
            value = Double.valueOf(rawValue);

        } catch (Exception e) {
            return "";
        }
        String result = "";
        switch (type) {
            case "p2":
                return (negative ? "-" : "") + percentFormat.format(value) + "%";
            case "ps4":
                return (negative ? "-" : "") + fourDecimalFormat.format(value);
            case "f2":
                // Round-trips through the two-decimal text, so 3.14159 becomes "3.14" and then
                // 3.14.
                value = Double.valueOf(twoDecimalFormat.format(value));
                result = (negative ? "-" : "") + formatPrice(value);
                break;
        }
        return result;
    }


    /**
     * Matches formatAmountWithUnit except that values below 10,000 get 0 digits; neither method
     * takes the absolute value, so every negative amount uses the first branch.
     */
    public static String formatAmountShort(double amount) {
        if (amount < 10000) {
            return DecimalMath.toFixedString(amount, 0);
        } else if (amount < 100000000) {
            return DecimalMath.toFixedString(amount / 10000, 2) + "万";
        } else {
            return DecimalMath.toFixedString(amount / 100000000, 2) + "亿";
        }
    }

    public static String formatAmountWithUnit(double amount) {
        if (amount < 10000) {
            return DecimalMath.toFixedString(amount, 2);
        } else if (amount < 100000000) {
            return DecimalMath.toFixedString(amount / 10000, 2) + "万";
        } else {
            return DecimalMath.toFixedString(amount / 100000000, 2) + "亿";
        }
    }


    /**
     * 万 applies below 10,000,000, then 千万, so 25,000,000 gives 2.5 with 千万.
     */
    public static String formatLongVolume(long volume) {
        if (volume < 10000) {
            return DecimalMath.toFixedString(volume, 1);
        } else if (volume < 10_000_000) {
            return DecimalMath.toFixedString((double) (volume) / 10000, 1) + "万";
        } else if (volume < 100_000_000) {
            return DecimalMath.toFixedString((double) (volume) / 10_000_000, 1) + "千万";
        } else {
            return DecimalMath.toFixedString((double) (volume) / 100000000, 1) + "亿";
        }

    }

    public static String formatDefault(double amount) {
        return formatWithPrecision(amount, 2);
    }

    /**
     * Zero returns "0" whatever the precision. In the middle band all three branches return the
     * same text, so every value from 10,000 up to 100,000,000 is divided by 10,000; for example,
     * 12,345,678 becomes 1234.5678 at precision digits with 万. Negative values take the first
     * branch.
     */
    public static String formatWithPrecision(double amount, int precision) {
        if (amount == 0) {
            return "0";
        } else if (amount < 10000) {
            return PriceUtils.formatNumber(amount, false, precision);
        } else if (amount < 100000000) {
            if ((int)amount/10_000_000 != 0){
                return PriceUtils.formatNumber(amount/10000, false, precision) + "万";
            }
            if ((int)amount/1_000_000 != 0){
                return PriceUtils.formatNumber(amount/10000, false, precision) + "万";
            }
            return PriceUtils.formatNumber(amount/10000, false, precision) + "万";
        } else {
            return PriceUtils.formatNumber(amount / 100000000, false, precision) + "亿";
        }
    }



}
