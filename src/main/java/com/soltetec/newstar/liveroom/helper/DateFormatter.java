/*
 * Turns epoch-millisecond timestamps and durations into display strings, choosing a pattern by how
 * the timestamp relates to the current date. The formatting methods call isSameDay and isSameYear,
 * which read the clock and the default time zone on every call, then apply a shared static
 * SimpleDateFormat field or a Joda DateTime pattern. formatTimestamp and formatRelativeTime format
 * inside a catch-all, so any failure there returns the placeholder "--".
 */
package com.soltetec.newstar.liveroom.helper;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

public class DateFormatter {
    private static SimpleDateFormat isoUtcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private static SimpleDateFormat hourMinuteSecondFormat = new SimpleDateFormat("HH:mm:ss");

    private static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat simpleTimestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd");
    private static SimpleDateFormat dotDateFormat = new SimpleDateFormat("yyyy.MM.dd");
    public static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");
    public static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
    private static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
    public static SimpleDateFormat slashMonthDayTimeFormat = new SimpleDateFormat("MM/dd HH:mm");
    private static SimpleDateFormat chineseDayTimeFormat = new SimpleDateFormat("MM月dd日 HH:mm");
    private static SimpleDateFormat chineseDayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * 将时间戳转换成日期形式
     *
     * @param timestamp 时间戳
     * @return 例如  今天的, 11:23 ;  今年的, 09-21    11:23 ;  非今年的显示为  2012-10-12
     */
    public static String formatTimestamp(long timestamp) {
        long now = System.currentTimeMillis();
        String result = "--";
        try {
            // Checks run from narrowest to widest: a timestamp from today at 11:23 gives "11:23",
            // an earlier date this year gives "09-21    11:23" with four spaces, and any other
            // year gives only the date, such as "2012-10-12".
            if (isSameDay(timestamp)) {
                result = hourMinuteFormat.format(timestamp);
            } else if (isSameYear(timestamp)) {
                result = monthDayFormat.format(timestamp) + "    " + hourMinuteFormat.format(timestamp);
            } else {
                result = dateFormat.format(timestamp);
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 自定义格式  时间格式为：今天 02:01 ; 明天 10:01 ; 其他 09-21 13:01
     */
    public static String formatDayTime(long timestamp) {
        DateTime dateTime = new DateTime(timestamp);
        if (DateUtils.isToday(dateTime.getMillis())) {
            return "今天 " + dateTime.toString("HH:mm");
        } else if (DateUtils.isToday(dateTime.plusDays(-1).getMillis())) {
            return "明天 " + dateTime.toString("HH:mm");
        }
        return dateTime.toString("MM-dd HH:mm");
    }

    /**
     * 自定义格式  时间格式为：今天 02:01 ; 今年的 09-21 13:01 ; 非今年的 2012-10-12 13:01
     */
    public static String formatChatTime(long timestamp) {
        DateTime dateTime = new DateTime(timestamp);
        // The year test comes first, so the today check only runs for timestamps in the current
        // year; other years get the full year in the pattern.
        if (isSameYear(timestamp)) {
            if (DateUtils.isToday(dateTime.getMillis())) {
                return "今天 " + dateTime.toString("HH:mm");
            }
            return dateTime.toString("MM-dd HH:mm");
        } else {
            return dateTime.toString("YYYY-MM-dd HH:mm");
        }
    }

    /**
     * 相对时间格式为：1分钟前 ; 30分钟前 ; 一小时以上显示具体时间
     */
    public static String formatRelativeTime(long timestamp) {
        long now = System.currentTimeMillis();
        String result = "--";
        try {
            long timeDecl = now - timestamp;
            // A negative difference, from a timestamp in the future, is also below one minute and
            // so shows as one minute ago.
            if (timeDecl < DateUtils.MINUTE_IN_MILLIS) {
                result = "1分钟前";
            } else if (timeDecl < DateUtils.HOUR_IN_MILLIS) {
                // Integer division floors the minutes: a gap of 1,859,000 ms (30 min 59 s) gives
                // 30.
                result = timeDecl / DateUtils.MINUTE_IN_MILLIS + "分钟前";
            } else if (isSameDay(timestamp)) {
                result = hourMinuteFormat.format(timestamp);
            } else if (isSameYear(timestamp)) {
                result = slashMonthDayTimeFormat.format(timestamp);
            } else {
                result = slashDateFormat.format(timestamp);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Formats a millisecond duration as HH:mm:ss with zero padding; hours are not wrapped at 24,
     * so 3,725,000 ms gives "01:02:05" and 90,000,000 ms gives "25:00:00".
     */
    public static String formatDuration(long t) {
        long r = t / 1000;
        long min = r / 60;
        long hour = min / 60;
        long second = r % 60;
        long minute = min % 60;
        long hour2 = hour % 24;
        String sh;
        if (hour >= 10) {
            sh = hour + ":";
        } else {
            sh = "0" + hour + ":";
        }
        String sm;
        if (minute >= 10) {
            sm = minute + ":";
        } else {
            sm = "0" + minute + ":";
        }
        String ss;
        if (second >= 10) {
            ss = "" + second;
        } else {
            ss = "0" + second;
        }

        return sh + sm + ss;
    }

    public static boolean isSameYear(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR);
        calendar.setTime(new Date(timestamp));
        int tsYear = calendar.get(Calendar.YEAR);
        return nowYear == tsYear;
    }

    /**
     * Compares both year and day-of-year, because day-of-year alone repeats every year; the
     * current values are read before the same Calendar is reset to the timestamp.
     */
    public static boolean isSameDay(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR);
        int nowDay = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTime(new Date(timestamp));
        int tsDay = calendar.get(Calendar.DAY_OF_YEAR);
        return nowYear == calendar.get(Calendar.YEAR) && nowDay == tsDay;
    }
}
