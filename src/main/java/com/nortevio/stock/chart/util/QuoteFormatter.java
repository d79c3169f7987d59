/*
 * Text and color helpers for quote displays. The volume, amount and large-number formatters share
 * one scale. Values under 10000 print as they are; under 10^8 they are divided by 10000 with the 万
 * suffix; larger ones are divided by 10^8 with 亿. Each is rounded half-up through
 * DecimalMath.toFixedString. Percent and change helpers build signed strings, resolveQuotationType
 * sorts market codes by prefix, and signColor maps a sign to the theme's up, down or flat color.
 */
package com.nortevio.stock.chart.util;

import com.nortevio.ngt.quotation.data.QuotationType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.style.ChartTheme;

public class QuoteFormatter {

    public static String formatHand(double src, int newScale) {
        return formatHandFlag(src, newScale, true);
    }

    /**
     * Zero, negative and NaN values all print as "0" plus the suffix. With the 手 suffix the value
     * is first divided by 100: 1234567 becomes 12345.67, then 1.23万手 at scale 2.
     */
    public static String formatVolumeSuffix(double src, int newScale, String suffix) {
        StringBuffer sbr;
        if (src <= 0 || Double.isNaN(src)) {
            return "0" + suffix;
        }
        if ("手".equals(suffix)) {
            src = src / 100.0;
        }
        if (src < 10000) {
            String s = DecimalMath.toFixedString(src, newScale);
            sbr = new StringBuffer(s);
        } else if (src < 100000000) {
            String s = DecimalMath.toFixedString(src / 10000, newScale);
            sbr = new StringBuffer(s);
            sbr.append("万");
        } else {
            String s = DecimalMath.toFixedString(src / 100000000, newScale);
            sbr = new StringBuffer(s);
            sbr.append("亿");
        }

        sbr.append(suffix);
        return sbr.toString();
    }

    /**
     * With isNeedUnit false the suffix is empty, so the division by 100 is skipped as well.
     */
    public static String formatHandFlag(double src, int newScale, boolean isNeedUnit) {
        return formatVolumeSuffix(src, newScale, isNeedUnit ? "手" : "");
    }

    /**
     * Unlike formatVolumeSuffix, values under 10000 round to whole numbers whatever newScale is;
     * 123.6 gives "124".
     */
    public static String formatVolumeUnit(double src, int newScale, String volumeUnit) {
        StringBuffer sbr;
        if (src <= 0 || Double.isNaN(src)) {
            return "0" + volumeUnit;
        }
        if (src < 10000) {
            String s = DecimalMath.toFixedString(src, 0);
            sbr = new StringBuffer(s);
        } else if (src < 100000000) {
            String s = DecimalMath.toFixedString(src / 10000, newScale);
            sbr = new StringBuffer(s);
            sbr.append("万");
        } else {
            String s = DecimalMath.toFixedString(src / 100000000, newScale);
            sbr = new StringBuffer(s);
            sbr.append("亿");
        }

        sbr.append(volumeUnit);
        return sbr.toString();
    }

    /**
     * NaN becomes 0. Negative values fall in the first branch and print unscaled, so -25000 at
     * scale 2 gives "-25000.00".
     */
    public static String formatAmountUnit(double src, int newScale) {
        StringBuffer sbr;
        if (Double.isNaN(src)) {
            src = 0.0;
        }

        if (src < 10000) {
            String s = DecimalMath.toFixedString(src, newScale);
            sbr = new StringBuffer(s);
        } else if (src < 100000000) {
            String s = DecimalMath.toFixedString(src / 10000, newScale);
            sbr = new StringBuffer(s);
            sbr.append("万");
        } else {
            String s = DecimalMath.toFixedString(src / 100000000, newScale);
            sbr = new StringBuffer(s);
            sbr.append("亿");
        }
        return sbr.toString();
    }

    /**
     * Has no NaN handling: NaN makes the BigDecimal conversion inside toFixedString throw
     * NumberFormatException.
     */
    public static String formatLargeNumber(double d, int n) {
        StringBuffer sbr;
        if (d < 10000) {
            String s = DecimalMath.toFixedString(d, n);
            sbr = new StringBuffer(s);
        } else if (d < 100000000) {
            String s = DecimalMath.toFixedString(d / 10000, n);
            sbr = new StringBuffer(s).append("万");
        } else {
            String s = DecimalMath.toFixedString(d / 100000000, n);
            sbr = new StringBuffer(s).append("亿");
        }

        return sbr.toString();
    }

    /**
     * Zero prints "--" unless nickDenied is true, in which case it prints the rounded zero, such
     * as "0.00". Positive values get a leading "+", and negative ones keep their own "-".
     */
    public static String formatSignedChange(double change, boolean nickDenied, int newScale) {
        if (!nickDenied && change == 0) {
            return "--";
        } else {
            if (change > 0) {
                return "+" + DecimalMath.toFixedString(change, newScale);
            } else {
                return DecimalMath.toFixedString(change, newScale);
            }
        }
    }

    /**
     * Same zero rule as formatSignedChange, but positive values get no "+".
     */
    public static String formatChange(double change, boolean nickDenied, int newScale) {
        if (!nickDenied && change == 0) {
            return "--";
        } else {
            if (change > 0) {
                return DecimalMath.toFixedString(change, newScale);
            } else {
                return DecimalMath.toFixedString(change, newScale);
            }
        }
    }

    /**
     * Matches prefixes on the lower-cased code, so upper-case codes such as SH000… also count as
     * indexes. Anything unmatched is INDIVIDUAL, and a null market throws NullPointerException.
     */
    public static QuotationType resolveQuotationType(String market) {
        String low = market.toLowerCase();

        /** 沪指: sh000 */
        if (low.startsWith("sh000")) {
            return QuotationType.INDEX;

            /** 深指: sz399 */
        } else if (low.startsWith("sz399")) {
            return QuotationType.INDEX;

            /** 港指: hkindex */
        } else if (low.startsWith("hkindex")) {
            return QuotationType.INDEX;

            /** 美股指数: usindex 美股指数: nasidx */
        } else if (low.startsWith("usindex") || low.startsWith("nasidx")) {
            return QuotationType.INDEX;

            /** 恒生指数: hkidx */
        } else if (low.startsWith("hkidx")) {
            return QuotationType.INDEX;

        } else {
            return QuotationType.INDIVIDUAL;
        }
    }

    /**
     * Colors by the sign of q1 - q0: higher is up, lower is down, equal is flat.
     */
    public static int compareFloats(float q1, float q0) {
        return signColor(q1 - q0);
    }

    /**
     * A zero operand gives 0 instead of a difference; otherwise the floats are widened to double
     * and subtracted through their decimal strings.
     */
    public static float subtractSafe(float n1, float n2) {
        if (n1 == 0 || n2 == 0) {
            return 0f;
        }
        return (float) DecimalMath.subtract2(n1, n2);
    }

    public static float diffClose(QuoteData q, float prevClose) {
        return subtractSafe(q.close, prevClose);
    }

    public static String formatPercent(float close, float prevClose) {
        return formatPercentScale(close, prevClose, 2);
    }

    /**
     * A zero close or prevClose gives "0.00%" whatever the scale. Otherwise the change is relative
     * to prevClose and rounded half-up, with "+" on a rise: close 11 over 10 gives 10.0, printed
     * "+10.00%".
     */
    public static String formatPercentScale(float close, float prevClose, int scale) {
        if (close == 0 || prevClose == 0) {
            return "0.00%";
        }
        if (close > prevClose) {
            return "+" + DecimalMath.toFixedString((close - prevClose) / prevClose * 100.0f, scale) + "%";
        } else {
            return DecimalMath.toFixedString((close - prevClose) / prevClose * 100.0f, scale) + "%";
        }
    }

    public static String formatClosePercent(QuoteData q, float prevClose, int scale) {
        return formatPercentScale(q.close, prevClose, scale);
    }

    /**
     * Same computation as formatPercentScale, but a rise gets no "+".
     */
    public static String formatPercentNoSign(float close, float prevClose, int scale) {
        if (close == 0 || prevClose == 0) {
            return "0.00%";
        }
        if (close > prevClose) {
            return DecimalMath.toFixedString((close - prevClose) / prevClose * 100.0f, scale) + "%";
        } else {
            return DecimalMath.toFixedString((close - prevClose) / prevClose * 100.0f, scale) + "%";
        }
    }

    /**
     * Color values are read from ChartTheme on every call.
     */
    public static int signColor(float v) {
        if (v < 0) {
            return ChartTheme.KLineTheme.TradeColors.down;
        } else if (v > 0) {
            return ChartTheme.KLineTheme.TradeColors.up;
        } else {
            return ChartTheme.KLineTheme.TradeColors.flat;
        }
    }
}
