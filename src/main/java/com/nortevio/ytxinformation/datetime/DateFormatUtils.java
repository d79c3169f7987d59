/*
 * Turns millisecond timestamps into display strings and returns '--' whenever formatting throws.
 * formatDate and formatDateTime reuse the two shared static formatters set in the static block;
 * the other methods build a new SimpleDateFormat per call through formatMillis. The smart
 * formatters pick a pattern by comparing the timestamp with the current time using isSameDay and
 * isSameYear, all in the device's default time zone.
 */
package com.nortevio.ytxinformation.datetime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatUtils {

    /**
     * Public and mutable, so code that reassigns these changes formatDate and formatDateTime
     * output everywhere.
     */
    public static SimpleDateFormat dateFormat;
    public static SimpleDateFormat dateTimeFormat;

    static {
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        new SimpleDateFormat("HH:mm:ss");
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        new SimpleDateFormat("yyyy年MM月dd日");
        new SimpleDateFormat("yyyyMMdd");
        new SimpleDateFormat("MM-dd");
        new SimpleDateFormat("HH:mm");
        new SimpleDateFormat("MM-dd HH:mm");
        new SimpleDateFormat("MM月dd日 HH:mm");
    }

    public static String formatDate(long timeInMills) {
        String result = "--";
        try {
            result = dateFormat.format(timeInMills);
        } catch (Exception ex) {
        }
        return result;

    }

    public static String formatDateTime(long timeInMills) {
        String result = "--";
        try {
            result = dateTimeFormat.format(timeInMills);
        } catch (Exception ex) {
        }
        return result;
    }

    public static String formatMonthDay(long timeInMills) {
        try {
            String r = formatMillis(timeInMills, "MM/dd");
            return r;
        } catch (Exception ex) {
        }
        return "--";
    }

    // 今天为"HH:mm"，今年为"MM/dd HH:mm"，否则为"yyyy/MM/dd"
    public static String formatSmartDateTime(long millis) {
        try {
            // Same calendar day gives only the time, for example 09:30; same year gives month, day
            // and time; a different year gives only the date.
            if (isSameDay(millis, System.currentTimeMillis())) {
                String r = formatMillis(millis, "HH:mm");
                return r;
            } else if (isSameYear(millis, System.currentTimeMillis())) {
                String r = formatMillis(millis, "MM/dd HH:mm");
                return r;
            } else {
                String r = formatMillis(millis, "yyyy/MM/dd");
                return r;
            }
        } catch (Exception ex) {
        }
        return "--";
    }

    // 今年为"MM/dd HH:mm"，否则为"yyyy/MM/dd"
    public static String formatSmartDate(long millis) {
        try {
            // Both the same-day and same-year branches use MM/dd HH:mm, so only a different year
            // switches the output to yyyy/MM/dd.
            if (isSameDay(millis, System.currentTimeMillis())) {
                String r = formatMillis(millis, "MM/dd HH:mm");
                return r;
            } else if (isSameYear(millis, System.currentTimeMillis())) {
                String r = formatMillis(millis, "MM/dd HH:mm");
                return r;
            } else {
                String r = formatMillis(millis, "yyyy/MM/dd");
                return r;
            }
        } catch (Exception ex) {
        }
        return "--";
    }


    public static boolean isSameDay(long millis, long millis2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(millis);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(millis2);
        // Compares year, month and day of month in the default zone, so two times five minutes
        // apart across midnight count as different days.
        boolean sameDay = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
        return sameDay;
    }

    public static boolean isSameYear(long millis, long millis2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setFirstDayOfWeek(Calendar.MONDAY);
        cal1.setTimeInMillis(millis);
        Calendar cal2 = Calendar.getInstance();
        cal2.setFirstDayOfWeek(Calendar.MONDAY);
        cal2.setTimeInMillis(millis2);
        // Only the YEAR field is compared; the first-day-of-week setting does not affect it.
        boolean sameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        return sameYear;
    }

    public static String formatMillis(long millis, String formatStr) {
        try {
            Date date = new Date(millis);
            // An invalid pattern makes the SimpleDateFormat constructor throw, which the catch
            // turns into '--'.
            return new SimpleDateFormat(formatStr).format(date);
        } catch (Exception ex) {
        }
        return "--";
    }
}
