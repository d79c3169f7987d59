package com.nortevio.quotation.chart;

import java.text.SimpleDateFormat;

/**
 * Date format definitions used throughout the chart components.
 * <p>
 * Available formats:
 * <li>{@link #DMY_FORMAT} - Slash-separated date (yyyy/MM/dd)</li>
 * <li>{@link #YMD_INT_FORMAT} - Compact date (yyyyMMdd)</li>
 * <li>{@link #HM_FORMAT} - Hour:Minute (HH:mm)</li>
 */
public class DateFormats {

    /**
     * Slash-separated date format (Year/Month/Day).
     * <p>Example: "2023/12/31"
     */
    public static SimpleDateFormat DMY_FORMAT;

    /**
     * Compact integer date format (no separators).
     * <p>Example: "20231231"
     */
    public static SimpleDateFormat YMD_INT_FORMAT;

    /**
     * 小时分钟格式
     * 示例：14:30
     */
    public static SimpleDateFormat HM_FORMAT;

    static {
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        new SimpleDateFormat("HH:mm:ss");
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        new SimpleDateFormat("yyyy-MM-dd");
        DMY_FORMAT = new SimpleDateFormat("yyyy/MM/dd");
        new SimpleDateFormat("yyyy年MM月dd日");
        YMD_INT_FORMAT = new SimpleDateFormat("yyyyMMdd");
        new SimpleDateFormat("MM-dd");
        HM_FORMAT = new SimpleDateFormat("HH:mm");
        new SimpleDateFormat("MM-dd HH:mm");
        new SimpleDateFormat("MM月dd日 HH:mm");
    }

    /**
     * Formats a timestamp to hour:minute string.
     *
     * @param timeMillis Timestamp in milliseconds
     * @return Formatted time string (HH:mm)
     */
    public static String formatTime(long timeMillis) {
        // format(Object) reads the boxed long as epoch milliseconds. These shared SimpleDateFormat
        // instances are not synchronized, so calls should stay on one thread.
        return HM_FORMAT.format(timeMillis);
    }

    /**
     * Formats a timestamp to compact date string.
     *
     * @param timeMillis Timestamp in milliseconds
     * @return Formatted date string (yyyyMMdd)
     */
    public static String formatDate(long timeMillis) {
        // The result uses the device's default time zone. A timestamp near midnight can therefore
        // give different dates on different devices.
        return YMD_INT_FORMAT.format(timeMillis);
    }
}
