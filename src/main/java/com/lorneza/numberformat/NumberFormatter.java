package com.lorneza.numberformat;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

public class NumberFormatter {
    public static String formatPercent(double number, int precision) {
        // Zero gives "--", not "0.00%"; 12.5 with precision 2 gives "12.50%".
        return !isZero(number) && !isNaNOrInfinite(number) ? formatThousands(number, precision) + "%" : "--";
    }

    public static String formatSignedPercent(double number, int precision) {
        return !isZero(number) && !isNaNOrInfinite(number) ? formatSigned(number, precision) + "%" : "--";
    }

    public static String formatAmount(double number, int precision) {
        return !isZero(number) && !isNaNOrInfinite(number) ? formatThousands(number, precision) : "--";
    }

    public static double roundTo(double number, int precision) {
        // Rounds by formatting and then re-parsing, so roundTo(3.14159, 2) yields 3.14;
        // Locale.ROOT keeps '.' as the decimal point so parseDouble can read it.
        return toDouble(String.format(Locale.ROOT, "%." + precision + "f", number));
    }

    public static String formatThousands(double value, int precision) {
        return isNaNOrInfinite(value) ? "--" : String.format("%,." + precision + "f", value).toString();
    }

    public static String formatWithChineseUnits(Object value, int precision) {
        double num = toDouble(value);
        if (isNaNOrInfinite(num)) {
            return "--";
        } else if (num > 9.99999999999E11) {
            return String.format("%." + precision + "f", num / 1.0E12) + "万亿";
        } else if (num > 9.9999999E7) {
            return String.format("%." + precision + "f", num / 1.0E8) + "亿";
        } else {
            return num > 9999.0 ? String.format("%." + precision + "f", num / 10000.0) + "万" : String.valueOf((int) num);
        }
    }

    public static String formatSigned(double value, int precision) {
        if (isNaNOrInfinite(value)) {
            return "--";
        } else {
            // Zero skips the '+' flag to print "0.00" rather than "+0.00"; 1234.5 at precision 1
            // gives "+1,234.5" where ',' is the grouping separator.
            return isZero(value) ? String.format("%,." + precision + "f", value) : String.format("%+,." + precision + "f", value).toString();
        }
    }

    public static String formatSignedPercentSuffix(double value, int precision) {
        // Unlike formatSignedPercent, zero stays and prints "+0.00%".
        return isNaNOrInfinite(value) ? "--" : String.format("%+,." + precision + "f%%", value).toString();
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0 || "".equals(value);
    }

    public static boolean isNaNOrInfinite(double value) {
        return Double.isNaN(value) || Double.isInfinite(value);
    }

    public static boolean isZero(double value) {
        // Both 0.0 and -0.0 count as zero.
        return Math.abs(value) == 0.0;
    }

    // Returns -1 when either operand is zero or the remainder cannot be computed.
    public static long remainderScaled(double number1, double number2, int places) {
        long ret = -1L;
        if (Math.abs(number1) != 0.0 && Math.abs(number2) != 0.0) {
            // Scales each operand to whole units of 10^-places, rounding half-up, so (7.5, 2, 1)
            // computes 75 % 20 = 15, a result in scaled units.
            BigDecimal bd1 = BigDecimal.valueOf(number1 * Math.pow(10.0, places)).setScale(0, BigDecimal.ROUND_HALF_UP);
            BigDecimal bd2 = BigDecimal.valueOf(number2 * Math.pow(10.0, places)).setScale(0, BigDecimal.ROUND_HALF_UP);

            try {
                // If number2 rounds to 0 after scaling, such as 0.001 with places 0, the division
                // throws and -1 is returned; the result takes the dividend's sign.
                ret = bd1.longValue() % bd2.longValue();
            } catch (Exception ignored) {
            }

            return ret;
        } else {
            return ret;
        }
    }


    public static double parseGroupedDouble(String value) {
        if (isEmpty(value)) {
            return 0.0;
        } else {
            // parse reads the longest valid prefix, so "12abc" gives 12; input with no numeric
            // prefix gives 0.0.
            DecimalFormat df = new DecimalFormat();
            df.setGroupingUsed(true);

            Number number = null;
            try {
                number = df.parse(value);
                return number.doubleValue();
            } catch (Exception ex) {
                return 0.0;
            }
        }
    }

    // Empty input gives 0, unparseable input gives NaN.
    public static double toDouble(Object obj) {
        String value = toStringOrEmpty(obj);
        double ret = 0.0;
        if (isEmpty(value)) {
            ret = 0.0;
        } else {
            ret = Double.NaN;

            try {
                ret = Double.parseDouble(value);
            } catch (Exception ignored) {
            }
        }

        return ret;
    }

    public static int toInt(Object obj) {
        String value = toStringOrEmpty(obj);
        int ret = 0;
        if (!isEmpty(value)) {
            try {
                ret = Integer.parseInt(value);
            } catch (Exception ignored) {
            }
        }
        return ret;
    }

    public static String toStringOrEmpty(Object obj) {
        return obj == null ? "" : String.valueOf(obj);
    }
}
