/*
 * Formats quotation numbers for display, switching to 万 (divide by 10,000) and 亿 (divide by
 * 100,000,000) suffixes as magnitude grows, and also builds price-change strings and parses
 * numbers leniently. Rounding is delegated to DecimalMath.toFixedString or
 * PriceUtils.formatNumber. The methods differ mainly in decimal count and in how they treat
 * negative, zero and unparsable input.
 */
package com.nortevio.quotation.chart;

import com.nortevio.ngt.quotation.utils.PriceUtils;
import com.nortevio.stock.chart.util.DecimalMath;

import java.text.DecimalFormat;

/**
 * Utility class for formatting quotation-related values such as amounts and price changes.
 * <p>
 * Amount formatting follows Chinese number conventions:
 * <li>{@literal >} 10,000 → AAA.XX万 (ten thousand)</li>
 * <li>{@literal >} 100,000,000 → AAA.XX亿 (hundred million)</li>
 *
 * @see DecimalMath
 */
public class QuotationFormatter {

    static {
        new DecimalFormat("#.####");
        new DecimalFormat("#.##");
        new DecimalFormat("#.##");
    }

    public static String formatAmount(double amount) {
        // Thresholds compare the absolute value, so negatives scale too: -25,000 divides to -2.5
        // and gets the 万 suffix with two decimals.
        if (Math.abs(amount) < 10_000) {
            return DecimalMath.toFixedString(amount, 2);
        } else if (Math.abs(amount) < 10_000_0000) {
            return DecimalMath.toFixedString(amount / 10_000, 2) + "万";
        } else {
            return DecimalMath.toFixedString(amount / 10_000_0000, 2) + "亿";
        }
    }

    public static String formatAmountWithSign(double amount) {
        // Negative input recurses on its absolute value and prepends the minus sign, so -12,345
        // becomes "-" followed by the 万 form of 12,345.
        if (amount < 0) {
            return "-" + formatAmountWithSign(Math.abs(amount));
        } else if (amount < 10_000) {
            // Small amounts keep four decimals here, unlike the two that formatAmount uses.
            return DecimalMath.toFixedString(amount, 4);
        } else if (amount < 10_000_0000) {
            return DecimalMath.toFixedString(amount / 10_000, 2) + "万";
        } else {
            return DecimalMath.toFixedString(amount / 10_000_0000, 2) + "亿";
        }
    }

    public static String formatLargeNumber(double amount) {
        // No absolute value is taken, so every negative input, however large, falls into this
        // unscaled branch.
        if (amount < 10_000) {
            return DecimalMath.toFixedString(amount, 2);
        } else if (amount < 10_000_0000) {
            return DecimalMath.toFixedString(amount / 10_000, 2) + "万";
        } else {
            return DecimalMath.toFixedString(amount / 10_000_0000, 2) + "亿";
        }
    }

    public static String formatWithPlaceholder(double amount, int decimals) {
        // Negative input yields the "--" placeholder, and exactly zero yields "0.00" whatever
        // decimals asks for.
        if (amount < 0) {
            return "--";
        } else if (amount == 0) {
            return "0.00";
        } else if (amount < 10_000) {
            return DecimalMath.toFixedString(amount, decimals);
        } else if (amount < 10_000_0000) {
            return DecimalMath.toFixedString(amount / 10_000, decimals) + "万";
        } else {
            return DecimalMath.toFixedString(amount / 10_000_0000, decimals) + "亿";
        }
    }

    public static String formatDefault(double value) {
        return formatWithPrecision(value, 2);
    }

    public static String formatWithPrecision(double value, int decimals) {
        String result;

        // Zero gives "0" with no decimals; values below 10,000, including every negative value, go
        // to PriceUtils unscaled.
        if (value == 0) {
            result = "0";
        } else if (value < 10000) {
            result = PriceUtils.formatNumber(value, false, decimals);
        } else if (value < 100000000) {
            // Each sub-branch divides by 10,000 and appends 万; for example 1,234,567 becomes
            // 123.4567 before PriceUtils rounds it to decimals places.
            int intValue = (int) value;
            if (intValue / 10000000 != 0) {
                result = PriceUtils.formatNumber(value / 10000.0, false, decimals) + "万";
            } else if (intValue / 1000000 != 0) {
                result = PriceUtils.formatNumber(value / 10000.0, false, decimals) + "万";
            } else {
                result = PriceUtils.formatNumber(value / 10000.0, false, decimals) + "万";
            }
        } else {
            result = PriceUtils.formatNumber(value / 100000000.0, false, decimals) + "亿";
        }

        return result;
    }

    public static String formatPercentChange(float basePrice, float latestPrice, float closePrice, int decimals) {
        // Any non-positive or NaN input short-circuits to "0.0%" regardless of decimals, which
        // also keeps a zero closePrice out of the division.
        if (!(basePrice > 0 && latestPrice > 0 && closePrice > 0)) {
            return "0.0%";
        }
        // The change is basePrice minus latestPrice relative to closePrice: base 11, latest 10 and
        // close 10 give 10.0 before formatting.
        float percentChange = (basePrice - latestPrice) / closePrice * 100;
        String formatted = DecimalMath.toFixedString(percentChange, decimals);
        return formatted + "%";
    }

    public static float computeRatio(float currentPrice, float yesterdayClose) {
        // An exact zero in either price returns 0 instead of calling DecimalMath.subtract2.
        if (currentPrice == 0 || yesterdayClose == 0) {
            return 0f;
        }
        return (float) DecimalMath.subtract2(currentPrice, yesterdayClose);
    }

    public static String formatChange(float basePrice, float latestPrice, int decimals) {
        // Zero or negative prices show "--". Only a strictly positive ratio gets an explicit "+";
        // zero and negatives are printed as DecimalMath formats them.
        if (!(basePrice > 0 && latestPrice > 0)) {
            return "--";
        }

        float ratio = computeRatio(basePrice, latestPrice);
        if (ratio > 0) {
            return "+" + DecimalMath.toFixedString(ratio, decimals);
        }
        return DecimalMath.toFixedString(ratio, decimals);
    }

    /**
     * The result is unboxed here; text that fails to parse gives 0.
     */
    public static double parseDoubleOrZero(String text) {
        return parseDoubleOrDefault(text, 0.0);
    }

    /**
     * Null or empty text returns the default. Text that does not parse prints the stack trace and
     * returns the default.
     */
    public static Double parseDoubleOrDefault(String text, double defaultValue) {
        if (text == null || "".equalsIgnoreCase(text)) {
            return defaultValue;
        }
        // Seeding d with the default means a failed parse falls through and returns it.
        Double d = defaultValue;
        try {
            d = Double.parseDouble(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }
}
