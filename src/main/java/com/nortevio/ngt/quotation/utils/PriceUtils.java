package com.nortevio.ngt.quotation.utils;

import com.nortevio.ngt.quotation.data.QuotationType;

import java.util.Locale;

/**
 * Quotation helpers.
 */
public class PriceUtils {

    /**
     * Takes a lower-case market code. Shanghai codes 000xxx and Shenzhen codes 399xxx are the A-share
     * indexes; an HK code made of letters (e.g. "hkhsi", where stocks are digits) and a US code
     * written "us.xxx" or "usindexxxx" (e.g. "us.dji") name an index too. Everything else is an
     * individual stock.
     */
    public static QuotationType getQuotationType(String marketCode) {
        if (marketCode == null) {
            return QuotationType.INDIVIDUAL;
        }
        if (marketCode.startsWith("sh000") || marketCode.startsWith("sz399")) {
            return QuotationType.INDEX;
        }
        if (marketCode.startsWith("hk") && marketCode.length() > 2 && marketCode.substring(2).matches("[a-z]+")) {
            return QuotationType.INDEX;
        }
        if (marketCode.startsWith("us.") || marketCode.startsWith("usindex")) {
            return QuotationType.INDEX;
        }
        return QuotationType.INDIVIDUAL;
    }

    /**
     * The value with the given number of decimals; NaN or infinity gives "--", and so does zero
     * unless zeroAsNumber is set (zero then shows as "0.00" and the like).
     */
    public static String formatNumber(double value, boolean zeroAsNumber, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value) || (value == 0 && !zeroAsNumber)) {
            return "--";
        }
        return String.format(Locale.US, "%." + decimals + "f", value);
    }

    /**
     * A count such as a number of shares, in 万/亿 units with two decimals.
     */
    public static String formatNumber(double value) {
        return com.lorneza.numberformat.NumberFormatter.formatWithChineseUnits(value, 2);
    }

    /**
     * As {@link #formatNumber(double, boolean, int)}, for a float value.
     */
    public static String formatNumber(float value, boolean zeroAsNumber, int decimals) {
        return formatNumber((double) value, zeroAsNumber, decimals);
    }

    /**
     * A value that is already a percentage, with the given decimals and a "%" sign; "--" as
     * {@link #formatNumber(double, boolean, int)} gives it.
     */
    public static String formatPercent(double percent, boolean zeroAsNumber, int decimals) {
        String text = formatNumber(percent, zeroAsNumber, decimals);
        return "--".equals(text) ? text : text + "%";
    }

    /**
     * The change of price against preClose as a fraction (0.0123 for +1.23%); 0 when either is
     * missing (0).
     */
    public static double getChangeRatio(float price, float preClose) {
        if (price == 0 || preClose == 0) {
            return 0;
        }
        return ((double) price - preClose) / preClose;
    }

    /**
     * price minus preClose with the given decimals, signed ("+0.12", "-0.30"); "--" when either is
     * missing (0).
     */
    public static String formatChange(float price, float preClose, int decimals) {
        if (price == 0 || preClose == 0) {
            return "--";
        }
        double change = (double) price - preClose;
        if (Math.abs(change) < Math.pow(10, -decimals) / 2) {
            change = 0;
        }
        return String.format(Locale.US, change > 0 ? "%+." + decimals + "f" : "%." + decimals + "f", change);
    }

    /**
     * The day's range against the previous close in percent: (highest - lowest) / preClose * 100;
     * 0 without a previous close.
     */
    public static double computeAmplitude(float highest, float lowest, float preClose) {
        if (preClose == 0) {
            return 0;
        }
        return ((double) highest - lowest) / preClose * 100;
    }

    /**
     * {@link #computeAmplitude(float, float, float)} with the given decimals and "%"; "--" without a
     * previous close.
     */
    public static String formatAmplitude(float highest, float lowest, float preClose, int decimals) {
        if (preClose == 0) {
            return "--";
        }
        return String.format(Locale.US, "%." + decimals + "f%%", computeAmplitude(highest, lowest, preClose));
    }
}
