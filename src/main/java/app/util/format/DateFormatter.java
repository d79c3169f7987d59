/*
 * Holds shared SimpleDateFormat patterns and formats millisecond timestamps relative to the
 * current time. A timestamp from today shows only HH:mm, one from another day this year shows
 * month, day and time, and anything older shows the full date. formatDateSmart and formatDateSlash
 * differ only in separators, and formatDateWithWeekday appends a Chinese weekday. All of these go
 * through isSameDay and isSameYear, which compare against a Calendar in the default time zone.
 */
package app.util.format;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatter {
    /**
     * 'T' and 'Z' are quoted literals, so the time itself is written in the formatter's default
     * zone.
     */
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    public static SimpleDateFormat shortTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat mixedTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd");
    public static SimpleDateFormat targetDateFormat = new SimpleDateFormat("yyyy.MM.dd");
    public static SimpleDateFormat customDateFormat = new SimpleDateFormat("MM-dd");

    public static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
    public static SimpleDateFormat monthDayHourMinuteFormat = new SimpleDateFormat("MM-dd HH:mm");
    public static SimpleDateFormat slashMonthDayHourMinuteFormat = new SimpleDateFormat("MM/dd HH:mm");
    public static SimpleDateFormat chineseMonthDayHourMinuteFormat = new SimpleDateFormat("MM月dd日 HH:mm");

    private static SimpleDateFormat dateTimeFormatWithMin = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Zero or negative timestamps return "--", and so does any formatting exception, because the
     * initial value is kept.
     */
    public static String formatDateSmart(long timestamp) {
        String formattedDate = "--";
        if (timestamp <= 0L) {
            return formattedDate;
        }
        try {
            // The same-day check must come before the same-year check, since every same-day
            // timestamp is also in the same year.
            if (isSameDay(timestamp)) {
                formattedDate = hourMinuteFormat.format(timestamp);
            } else if (isSameYear(timestamp)) {
                formattedDate = monthDayHourMinuteFormat.format(timestamp);
            } else {
                formattedDate = dateFormat.format(timestamp);
            }
        } catch (Exception ignore) {
        }
        return formattedDate;
    }

    /**
     * Same ranking as formatDateSmart but with slashes: MM/dd HH:mm this year, yyyy/MM/dd for
     * other years.
     */
    public static String formatDateSlash(long timestamp) {
        String formattedDate = "--";
        if (timestamp <= 0L) {
            return formattedDate;
        }
        try {
            if (isSameDay(timestamp)) {
                formattedDate = hourMinuteFormat.format(timestamp);
            } else if (isSameYear(timestamp)) {
                formattedDate = slashMonthDayHourMinuteFormat.format(timestamp);
            } else {
                formattedDate = slashDateFormat.format(timestamp);
            }
        } catch (Exception ignore) {
        }
        return formattedDate;
    }

    /**
     * There is no zero check here, so 0 formats as the epoch. The result looks like "yyyy-MM-dd
     * HH:mm 星期三".
     */
    public static String formatDateWithWeekday(long timestamp) {
        String formattedDate = "--";
        try {
            formattedDate = dateTimeFormatWithMin.format(timestamp);
            String weekday = getWeekdayName(timestamp);
            formattedDate += " 星期" + weekday;
        } catch (Exception ignore) {
        }
        return formattedDate;
    }

    public static String getWeekdayName(long timestamp) {
        String weekdayName = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        // DAY_OF_WEEK values Sunday through Saturday map to one Chinese character each; an
        // unmatched value leaves "".
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                weekdayName = "日";
                break;
            case Calendar.MONDAY:
                weekdayName = "一";
                break;
            case Calendar.TUESDAY:
                weekdayName = "二";
                break;
            case Calendar.WEDNESDAY:
                weekdayName = "三";
                break;
            case Calendar.THURSDAY:
                weekdayName = "四";
                break;
            case Calendar.FRIDAY:
                weekdayName = "五";
                break;
            case Calendar.SATURDAY:
                weekdayName = "六";
                break;
            default:
                break;
        }
        return weekdayName;
    }

    public static boolean isSameYear(long timestamp) {
        Calendar currentCalendar = Calendar.getInstance();
        // The current year is read before setTime, because the same Calendar is then reused for
        // the target.
        int currentYear = currentCalendar.get(Calendar.YEAR);
        currentCalendar.setTime(new Date(timestamp));
        int targetYear = currentCalendar.get(Calendar.YEAR);
        return currentYear == targetYear;
    }

    public static boolean isSameDay(long timestamp) {
        Calendar currentCalendar = Calendar.getInstance();
        int currentYear = currentCalendar.get(Calendar.YEAR);
        int currentDay = currentCalendar.get(Calendar.DAY_OF_YEAR);
        currentCalendar.setTime(new Date(timestamp));
        int targetYear = currentCalendar.get(Calendar.YEAR);
        int targetDay = currentCalendar.get(Calendar.DAY_OF_YEAR);
        // Both year and DAY_OF_YEAR must match; comparing the day alone would also match the same
        // date in other years.
        return currentYear == targetYear && currentDay == targetDay;
    }
}
