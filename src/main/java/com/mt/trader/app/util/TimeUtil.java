/*
 * Formats timestamps and compares yyyy-MM-dd strings. The formatGmt8 methods render in a fixed
 * UTC+8 zone whatever the device setting, while the other formatters and all comparisons use the
 * default zone. The string checks split on dashes and compare year, then month, then day as
 * integers. Strings with fewer than three parts come back false, except when isDateAfter's
 * endsWith shortcut matches. Non-numeric parts throw NumberFormatException.
 */
package com.mt.trader.app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTime;

/**
 * 时间转化工具类
 */
public class TimeUtil {

    /** 格式化时间 **/
    public static String formatWithPattern(long time, String pattern) {
        DateTime dateTime = new DateTime(time);
        return dateTime.toString(pattern);
    }

    /** 中划线日期转成斜线日期 **/
    public static String toSlashDate(String dateStr) {
        String result = "";
        // Only the first three parts are rejoined, so extra parts are dropped. Fewer than three
        // parts return "".
        String[] strs = dateStr.split("-");
        if (strs.length > 2) {
            result = strs[0] + "/" + strs[1] + "/" + strs[2];
        }
        return result;
    }

    /** 斜线日期转中划线日期 **/
    public static String toDashDate(String slashDate) {
        String result = "";
        String[] strs = slashDate.split("/");
        if (strs.length > 2) {
            result = strs[0] + "-" + strs[1] + "-" + strs[2];
        }
        return result;
    }

    /** 转化时间**/
    public static String formatGmt8(long timeMills, String formatType) {
        int timeLine = 8;
        SimpleDateFormat df = new SimpleDateFormat(formatType);
        // With timeLine 8, "%02d" gives the zone ID "GMT+08:00". Output is therefore in that fixed
        // offset, and the formatGmt8Time, Minute and Second variants use the same construction.
        df.setTimeZone(TimeZone.getTimeZone(String.format("GMT+%02d:00", timeLine)));
        String date = df.format(new Date(timeMills));
        return date;
    }

    /** 转化时间**/
    public static String formatGmt8Time(long timeMills) {
        int timeLine = 8;
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone(String.format("GMT+%02d:00", timeLine)));
        String date = df.format(new Date(timeMills));
        return date;
    }

    /** 转化时间**/
    public static String formatGmt8Minute(long timeMills) {
        int timeLine = 8;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        df.setTimeZone(TimeZone.getTimeZone(String.format("GMT+%02d:00", timeLine)));
        String date = df.format(new Date(timeMills));
        return date;
    }

    /** 转化时间**/
    public static String formatGmt8Second(long timeMills) {
        int timeLine = 8;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone(String.format("GMT+%02d:00", timeLine)));
        String date = df.format(new Date(timeMills));
        return date;
    }

    /**
     * 智能处理日期
     * @return MM-DD HH:mm, yyyy-MM-dd
     */
    public static String formatSmartGmt8(long timeMillis) {
        String showTime = "--";
        try {
            // Formatting goes through formatMillisWithPattern in the default zone, not UTC+8.
            // isSameWeek compares only years, so the middle branch covers every other day in the
            // current year.
            if (isSameDay(timeMillis, System.currentTimeMillis())) {
                showTime = formatMillisWithPattern(timeMillis, "HH:mm");
            } else if (isSameWeek(timeMillis, System.currentTimeMillis())) {
                showTime = formatMillisWithPattern(timeMillis, "MM-dd HH:mm");
            } else {
                showTime = formatMillisWithPattern(timeMillis, "yyyy-MM-dd");
            }
        } catch (Exception ex) { }
        return showTime;
    }

    /** 时间转化 **/
    public static boolean isFutureDate(String startTime) {
        boolean futureTime = false;
        String[] times = startTime.split("-");
        Calendar today = Calendar.getInstance();
        if (times.length > 2) {
            // Calendar.MONTH is zero-based, so 1 is added before comparing it with the string's
            // month; a string month of 3 matches MONTH 2.
            if (Integer.parseInt(times[0]) > today.get(Calendar.YEAR)) {
                futureTime = true;
            } else if (Integer.parseInt(times[0]) == today.get(Calendar.YEAR) && Integer.parseInt(times[1]) > (today.get(Calendar.MONTH) + 1)) {
                futureTime = true;
            } else if (Integer.parseInt(times[0]) == today.get(Calendar.YEAR) && (Integer.parseInt(times[1]) == (today.get(Calendar.MONTH) + 1)) && Integer.parseInt(times[2]) > today.get(Calendar.DAY_OF_MONTH)) {
                futureTime = true;
            }
        }
        return futureTime;
    }

    /** 比较date1是否在date2之后 **/
    public static boolean isDateAfter(String date1, String date2) {
        // If date1 ends with date2 the result is true, so equal strings count as after. Otherwise
        // a later year, month or day is required.
        if (date1.endsWith(date2))
            return true;
        boolean dateAfter = false;
        String[] times = date1.split("-");
        String[] times2 = date2.split("-");
        Calendar today = Calendar.getInstance();
        if (times.length > 2 && times2.length > 2) {
            if (Integer.parseInt(times[0]) > Integer.parseInt(times2[0])) {// 年份大于date2的年份
                dateAfter = true;
            } else if (Integer.parseInt(times[0]) == Integer.parseInt(times2[0]) && Integer.parseInt(times[1]) > Integer.parseInt(times2[1])) {// 同年的月份大于date2的月份
                dateAfter = true;
            } else if (Integer.parseInt(times[0]) == Integer.parseInt(times2[0]) && (Integer.parseInt(times[1]) == Integer.parseInt(times2[1]) && Integer.parseInt(times[2]) > Integer.parseInt(times2[2]))) {// 同年同月的天大于date2的天
                dateAfter = true;
            }
        }
        return dateAfter;
    }

    /** 时间转化 **/
    public static boolean isTodayDate(String startTime) {
        boolean todayBefore = false;
        String[] times = startTime.split("-");
        Calendar today = Calendar.getInstance();

        if (times.length > 2) {
            // True only when the year, the month (after the zero-based adjustment) and the day all
            // match the current date in the default zone.
            if (Integer.parseInt(times[0]) == today.get(Calendar.YEAR) && (Integer.parseInt(times[1]) == (today.get(Calendar.MONTH) + 1))
                    && (Integer.parseInt(times[2]) == today.get(Calendar.DAY_OF_MONTH))) {
                todayBefore = true;
            }
        }
        return todayBefore;
    }

    /**
     * 判断是否是同一天
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(time1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(time2);
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                cal1.get(Calendar.DATE) == cal2.get(Calendar.DATE);
    }

    /**
     * Only the YEAR fields are compared; the Monday week start does not affect them.
     */
    public static boolean isSameWeek(long time1, long time2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setFirstDayOfWeek(Calendar.MONDAY);
        cal1.setTimeInMillis(time1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setFirstDayOfWeek(Calendar.MONDAY);
        cal2.setTimeInMillis(time2);
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }


    /**
     * 格式化时间
     */
    public static String formatMillisWithPattern(long timeStamp, String format) {
        // A null or invalid pattern throws inside the try and yields "--".
        try {
            Date date = new Date(timeStamp);
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.format(date);
        } catch (Exception ex) {
            return "--";
        }
    }
}
