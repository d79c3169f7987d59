/*
 * Shortens counts for display in 万 (ten thousand) units; values up to 9999 come back unchanged.
 * Integer division truncates before scaling: 12345 gives "1.2万" or "1.23万", 123456 gives "12.3万",
 * and 1234567 gives "123万".
 */
package com.soltetec.newstar.liveroom.helper;

public class NumberFormatter {
    public static String formatWanCount(long count) {
        if (count > 9999) {
            return String.format("%.1f", (float) ((count / 100) / 100.0)) + "万";
        }
        return String.valueOf(count);
    }

    public static String formatCountCompact(long count) {
        if (count > 999999) {
            return String.valueOf(count / 10000) + "万";
        } else if (count > 99999) {
            return String.valueOf((float) ((count / 1000) / 10.0)) + "万";
        } else if (count > 9999) {
            return String.format("%.2f", (float) ((count / 100) / 100.0)) + "万";
        }
        return String.valueOf(count);
    }
}
