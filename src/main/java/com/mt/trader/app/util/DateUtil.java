/*
 * Converts between epoch millis, date strings and short display strings for lists and labels. Most
 * formatters follow one ladder: today shows only the time, other days in the current year drop the
 * year, and older dates show the full date. Some add "just now" or "N minutes ago" steps measured
 * against System.currentTimeMillis(). Every comparison goes through Calendar, Joda DateTime or
 * DateUtils.isToday in the device's default time zone. The public, non-final formatter fields are
 * shared state that several methods read.
 */
package com.mt.trader.app.util;

import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * 日期帮助类
 */
public class DateUtil {

    /**
     * The quoted 'Z' is literal text, not a zone designator, so this pattern formats and parses in
     * the default zone.
     */
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private static final SimpleDateFormat dateTimeDashFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * formatSmartTime, formatRecentTime, formatElapsed and others format through these public
     * fields, so reassigning one changes their output everywhere.
     */
    public static SimpleDateFormat dateTimeSlashFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd");
    private static final SimpleDateFormat dateChineseFormat = new SimpleDateFormat("yyyy年MM月dd日");
    public static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");
    public static SimpleDateFormat monthDaySlashFormat = new SimpleDateFormat("MM/dd");

    /** 时分 **/
    public static SimpleDateFormat timeHMFormat = new SimpleDateFormat("HH:mm");
    public static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
    public static SimpleDateFormat monthDaySlashTimeFormat = new SimpleDateFormat("MM/dd HH:mm");
    private static final SimpleDateFormat monthDayTimeChineseFormat = new SimpleDateFormat("MM月dd日 HH:mm");


    /**
     * 日期格式
     */
    public static String formatMillis(long timeStamp, String formatStrType) {
        // A new formatter is built on each call. An invalid or null pattern throws from the
        // constructor, and that becomes "--".
        try {
            Date date = new Date(timeStamp);
            SimpleDateFormat sdf = new SimpleDateFormat(formatStrType);
            return sdf.format(date);
        } catch (Exception ex) {
            return "--";
        }
    }



    /**
     * 字符串转时间戳
     */
    public static long parseToMillis(String time, String formatStrType) {
        // On a ParseException the current time is returned, so an unreadable string is
        // indistinguishable from "now" to the caller.
        SimpleDateFormat sdf = new SimpleDateFormat(formatStrType);
        Date date = null;
        try {
            date = sdf.parse(time);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return System.currentTimeMillis();
    }

    /**
     * @desc yyyy-MM-dd HH:mm:ss -> yyyy-MM-dd
     */
    public static String formatDateTimeToDate(String dateTimeString) {
        try {
            // Joda reads the whole string against the full pattern, so a date without a time part
            // fails. Any failure returns "".
            DateTime dtime = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").parseDateTime(dateTimeString);
            return dtime.toString("yyyy-MM-dd");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @desc yyyy-MM-dd HH:mm:ss 智能处理
     */
    public static String formatSmartDateTime(String dateTimeString) {
        try {
            DateTime dateTime = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").parseDateTime(dateTimeString);

            // Today gives HH:mm, other days this year give MM-dd HH:mm, and any other year gives
            // yyyy-MM-dd. A parse failure returns "".
            if (DateUtils.isToday(dateTime.getMillis())) {
                return dateTime.toString("HH:mm");
            }
            if (isSameYear(dateTime.getMillis())) {
                return dateTime.toString("MM-dd HH:mm");
            }
            if (!isSameYear(dateTime.getMillis())) {
                return dateTime.toString("yyyy-MM-dd");
            }
            return dateTime.toString("yyyy-MM-dd HH:mm");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @desc yyyy-MM-dd HH:mm:ss 智能处理为斜线格式
     */
    public static String formatSmartSlashDateTime(String dateTimeString) {
        try {
            // Follows the same ladder as formatSmartDateTime, but the output uses slash
            // separators.
            DateTime dateTime = DateTimeFormat.forPattern("yyy-MM-dd HH:mm:ss").parseDateTime(dateTimeString);
            if (DateUtils.isToday(dateTime.getMillis())) {
                return dateTime.toString("HH:mm");
            }
            if (isSameYear(dateTime.getMillis())) {
                return dateTime.toString("MM/dd HH:mm");
            }
            if (!isSameYear(dateTime.getMillis())) {
                return dateTime.toString("yyyy/MM/dd");
            }
            return dateTime.toString("yyyy/MM/dd HH:mm");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @desc 智能处理时间
     */
    public static String formatSmartTime(long time) {
        String showTime = "--";
        try {
            // Today is detected as the same day-of-year and the same year as now. If formatting
            // throws, the catch leaves "--".
            if (isSameDayOfYear(time) && isSameYear(time)) {
                showTime = timeHMFormat.format(time);
            } else if (isSameYear(time)) {
                showTime = monthDayTimeFormat.format(time);
            } else {
                showTime = dateFormat.format(time);
            }
        } catch (Exception e) { }
        return showTime;
    }

    /**
     * @desc 中文日期
     */
    public static String formatChineseDate(long time) {
        try {
            DateTime dateTime = new DateTime(time);
            // If adding one day lands on today, the time was yesterday and gets the 昨天 prefix.
            // Dates from other years show only year and month.
            if (DateUtils.isToday(dateTime.getMillis())) {
                return "今天 " + dateTime.toString("HH:mm");
            }
            if (DateUtils.isToday(dateTime.plusDays(1).getMillis())) {
                return "昨天 " + dateTime.toString("HH:mm");
            }
            if (isSameYear(dateTime.getMillis())) {
                return dateTime.toString("MM-dd HH:mm");
            }
            return dateTime.toString("yyyy-MM");
        } catch (Exception e) { }
        return "--";
    }

    /**
     * @desc 格式化
     */
    public static String formatDisplayTime(String timeStamp, boolean yearMore) {
        String dateTime = "--";
        try {
            // yearMore picks both the parse pattern and the ladder. SimpleDateFormat.parse reads
            // only a leading match, so a full date-time string still parses under the date-only
            // pattern and its time is ignored.
            SimpleDateFormat sdf = yearMore ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") : new SimpleDateFormat("yyyy-MM-dd");
            DateTime dt = new DateTime(sdf.parse(timeStamp).getTime());
            DateTime now = DateTime.now();
            if (yearMore) {
                if (DateUtils.isToday(dt.getMillis())) {
                    dateTime = dt.toString("HH:mm");
                } else {
                    if (now.getYear() == dt.getYear()) {
                        dateTime = dt.toString("MM-dd HH:mm");
                    } else {
                        dateTime = dt.toString("yyyy-MM-dd");
                    }
                }
            } else {
                if (now.getYear() == dt.getYear()) {
                    dateTime = dt.toString("MM-dd");
                } else {
                    dateTime = dt.toString("yyyy-MM-dd");
                }
            }
        } catch (Exception ex) { }
        return dateTime;
    }

    /**
     * @desc 智能处理
     */
    public static String formatSmartDate(DateTime time) {
        // timeStr starts empty, so the branch always runs. The result depends only on whether
        // time's year equals the current Calendar year.
        long pubTime = time.toDate().getTime();
        DateTime dateTime = DateTime.now();
        String timeStr = "";
        if (TextUtils.isEmpty(timeStr)) {
            if (isCurrentYear(time.getYear())) {
                timeStr = time.toString("MM-dd");
            } else {
                timeStr = time.toString("yyyy-MM-dd");
            }
        }
        return timeStr;
    }

    /**
     * @desc 智能处理
     */
    public static String formatSmartDateTimeValue(DateTime time) {
        long pubTime = time.toDate().getTime();
        DateTime dateTime = DateTime.now();
        String timeStr = "";
        if (TextUtils.isEmpty(timeStr)) {
            // Yesterday and other days in the current year both give MM-dd HH:mm. Only today drops
            // the date, and only other years drop the time.
            if (DateUtils.isToday(time.getMillis())) {
                timeStr = time.toString("HH:mm");
            } else if (DateUtils.isToday(time.plusDays(1).getMillis())) {
                timeStr = time.toString("MM-dd HH:mm");
            } else {
                if (isCurrentYear(time.getYear())) {
                    timeStr = time.toString("MM-dd HH:mm");
                } else {
                    timeStr = time.toString("yyyy-MM-dd");
                }
            }
        }
        return timeStr;
    }

    /**
     * @desc 格式化标签
     */
    public static String formatDayLabel(DateTime time) {
        // Each check shifts time forward by 0, 1 or 2 days and compares day-of-year with today.
        // Day-of-year carries no year, so the same calendar day in another year matches too.
        if (isSameDayOfYear(time.getMillis())) return "今天";
        if (isSameDayOfYear(time.plusDays(1).getMillis())) return "昨天";
        if (isSameDayOfYear(time.plusDays(2).getMillis())) return "前天";
        return time.toString("MM月dd日");
    }

    /**
     * @desc 格式化标签
     */
    public static String formatWithDayLabel(String time) {
        // Parses strictly as yyyy-MM-dd HH:mm:ss. A malformed string throws out of this method
        // rather than being caught.
        DateTime dateTime = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").parseDateTime(time);
        return formatRelativeDateTime(dateTime);
    }

    /**
     * @desc 格式化标签
     */
    public static String formatRelativeDateTime(DateTime time) {
        // Shifting by +1 day tests for yesterday and by -1 day tests for tomorrow. Everything else
        // gets the full date and minute.
        if (DateUtils.isToday(time.getMillis())) {
            return "今天 " + time.toString("HH:mm");
        }
        if (DateUtils.isToday(time.plusDays(1).getMillis())) {
            return "昨天 " + time.toString("HH:mm");
        }
        if (DateUtils.isToday(time.plusDays(-1).getMillis())) {
            return "明天 " + time.toString("HH:mm");
        }
        return time.toString("yyyy-MM-dd HH:mm");
    }

    /**
     * @desc 格式化标签
     */
    public static String formatRelativeDateTimeCn(DateTime time) {
        // Uses the same three checks as formatRelativeDateTime; only the fallback differs, a
        // Chinese month and day without the year.
        if (DateUtils.isToday(time.getMillis())) {
            return "今天 " + time.toString("HH:mm");
        }
        if (DateUtils.isToday(time.plusDays(1).getMillis())) {
            return "昨天 " + time.toString("HH:mm");
        }
        if (DateUtils.isToday(time.plusDays(-1).getMillis())) {
            return "明天 " + time.toString("HH:mm");
        }
        return time.toString("MM月dd日 HH:mm");
    }


    /**
     * @desc 特殊日期格式化
     */
    public static String convertCompactDate(String date) {
        String result = "--";
        // yyyyMMdd input is re-emitted through slashDateFormat as yyyy/MM/dd, and a ParseException
        // leaves "--". SimpleDateFormat is lenient by default, so out-of-range digits roll over
        // instead of failing.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            long time = sdf.parse(date).getTime();
            result = slashDateFormat.format(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 智能处理日期时间
     */
    public static String formatSmartShort(long time) {
        String showTime = "--";
        try {
            // Follows the same ladder as formatSmartTime, except that today is decided by
            // DateUtils.isToday.
            if (DateUtils.isToday(time)) {
                showTime = timeHMFormat.format(time);
            } else if (isSameYear(time)) {
                showTime = monthDayTimeFormat.format(time);
            } else if (!isSameYear(time)) {
                showTime = dateFormat.format(time);
            }
        } catch (Exception e) { }
        return showTime;
    }

    /**
     * @desc 格式化标签
     */
    public static String formatSmartDateTimeMillis(long time) {
        DateTime dtime = new DateTime(time);
        return formatSmartDateTimeValue(dtime);
    }

    /**
     * 刚刚(1分钟内) X分钟前(1小时内) 今天(大于1小时) MM-dd 年份内 yyyy-MM-dd
     */
    public static String formatRecentTime(String time) {
        String showTime = "--";

        try {
            // A full yyyy-MM-dd HH:mm:ss string is read with its time of day; a bare yyyy-MM-dd
            // (the notice list's eventDate) is read as local midnight.
            long timeStamp = (time.length() > 10 ? dateTimeDashFormat : dateFormat).parse(time).getTime();
            long now = System.currentTimeMillis();
            // A future timestamp makes delta negative, which falls into 刚刚. Example: a timestamp
            // 125000 ms old skips the first branch and gives 125000 / 60000 = 2 分钟前, because
            // integer division truncates.
            long delta = now - timeStamp;
            if (delta < 60 * 1000) {
                showTime = "刚刚";
            } else if (delta >= 60 * 1000 && delta < 3600 * 1000) {
                showTime = (delta / (60 * 1000)) + "分钟前";
            } else if (DateUtils.isToday(timeStamp)) {
                showTime = timeHMFormat.format(timeStamp);
            } else if (isSameYear(timeStamp)) {
                showTime = monthDayFormat.format(timeStamp);
            } else {
                showTime = dateFormat.format(timeStamp);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return showTime;
    }

    /**
     * 刚刚(1分钟内) X分钟前(1小时内) 今天(大于1小时) HH:mm 年份内 MM/dd 年份外 yyyy/MM/dd
     */
    public static String formatRecentSlashTime(String time) {
        String showTime = "--";

        try {
            // Uses the same length test and minute ladder as formatRecentTime; only the older-date
            // outputs switch to slash formats.
            long timeStamp = (time.length() > 10 ? dateTimeDashFormat : dateFormat).parse(time).getTime();
            long now = System.currentTimeMillis();
            long delta = now - timeStamp;
            if (delta < 60 * 1000) {
                showTime = "刚刚";
            } else if (delta >= 60 * 1000 && delta < 3600 * 1000) {
                showTime = (delta / (60 * 1000)) + "分钟前";
            } else if (DateUtils.isToday(timeStamp)) {
                showTime = timeHMFormat.format(timeStamp);
            } else if (isSameYear(timeStamp)) {
                showTime = monthDaySlashFormat.format(timeStamp);
            } else {
                showTime = slashDateFormat.format(timeStamp);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return showTime;
    }

    /**
     * 格式化时间字符串 - MM/dd
     */
    public static String formatMillisString(String time) {
        String showTime = "--";
        // parseLong sits outside the try, so a non-numeric string throws NumberFormatException to
        // the caller instead of giving "--".
        long timeStamp = Long.parseLong(time);
        try {
            if (isSameYear(timeStamp)) {
                showTime = monthDaySlashFormat.format(timeStamp);
            } else {
                showTime = slashDateFormat.format(timeStamp);
            }
        } catch (Exception e) { }
        return showTime;
    }

    /**
     * 刚刚(1分钟内) X分钟前(1小时内) 今天(大于1小时) HH:mm 年份内 MM/dd HH:mm  年份外 yyyy/MM/dd
     */
    public static String formatElapsed(long time) {
        long now = System.currentTimeMillis();
        // Anything under a minute, including future times, reads 1分钟前. For example, dt = 3599999
        // ms gives 3599999 / 60000 = 59分钟前.
        long dt = now - time;
        String showTime = "--";
        try {
            if (dt < 60 * 1000) {
                showTime = "1分钟前";
            } else if (dt < 3600 * 1000) {
                showTime = (dt / (60 * 1000)) + "分钟前";
            } else if (isSameDayOfYear(time) && isSameYear(time)) {
                showTime = timeHMFormat.format(time);
            } else if (isSameYear(time)) {
                showTime = monthDaySlashTimeFormat.format(time);
            } else {
                showTime = slashDateFormat.format(time);
            }
        } catch (Exception e) { }
        return showTime;
    }

    /**
     * Calendar.add rolls over month and year ends, so this gives the next calendar day in the
     * default zone.
     */
    public static String getTomorrowDate() {
        Date date=new Date();//取时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE,1);//把日期往后增加一天.整数往后推,负数往前移动
        date=calendar.getTime(); //这个时间就是日期往后推一天的结果
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String dateString = formatter.format(date);
        return dateString;
    }

    /** 结束时间 **/
    public static long getEndOfDay(long timeMillis) {
        // Keeps the local date of timeMillis and sets the clock to 23:59:59.999, the last
        // millisecond before the next local midnight.
        Calendar calendar = Calendar.getInstance();
        Date start = new Date(timeMillis);
        calendar.setTime(start);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    /** 开始时间 **/
    public static long getStartOfDay(long timeMillis) {
        // Keeps the local date and zeroes every time field, so the result is that day's local
        // midnight.
        Calendar calendar = Calendar.getInstance();
        Date start = new Date(timeMillis);
        calendar.setTime(start);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 智能处理日期
     * @return MM-DD HH:mm, yyyy-MM-dd
     */
    public static String formatDateSmart(long timeMillis) {
        String showTime = "--";
        try {
            // The middle branch uses isSameWeekYear, which compares years only. Every other day in
            // the current year therefore gets MM-dd HH:mm.
            if (isSameDay(timeMillis, System.currentTimeMillis())) {
                showTime = formatMillis(timeMillis, "HH:mm");
            } else if (isSameWeekYear(timeMillis, System.currentTimeMillis())) {
                showTime = formatMillis(timeMillis, "MM-dd HH:mm");
            } else {
                showTime = formatMillis(timeMillis, "yyyy-MM-dd");
            }
        } catch (Exception ex) { }
        return showTime;
    }

    /**
     * The result depends only on the two YEAR fields; the Monday week start does not change those
     * fields.
     */
    public static boolean isSameWeekYear(long time1, long time2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setFirstDayOfWeek(Calendar.MONDAY);
        cal1.setTimeInMillis(time1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setFirstDayOfWeek(Calendar.MONDAY);
        cal2.setTimeInMillis(time2);
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }

    /**
     * Compares year, month and day-of-month of both instants in the default zone.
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
     * Takes a year number rather than a timestamp; callers here pass a Joda DateTime's getYear().
     */
    public static boolean isCurrentYear(int year) {
        Calendar cal1 = Calendar.getInstance();
        return cal1.get(Calendar.YEAR) == year;
    }

    /**
     * The current year is read before the same Calendar is reset to time1, so one instance serves
     * both sides of the comparison.
     */
    public static boolean isSameYear(long time1) {
        Calendar cal1 = Calendar.getInstance();
        int currentYear = cal1.get(Calendar.YEAR);
        Date date = new Date(time1);
        cal1.setTime(date);
        return currentYear == cal1.get(Calendar.YEAR);
    }

    /**
     * Compares only day-of-year (1 to 366) and ignores the year, which is why formatSmartTime and
     * formatElapsed also call isSameYear.
     */
    public static boolean isSameDayOfYear(long time1) {
        Calendar calendar = Calendar.getInstance();
        int currentDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

        Date date = new Date(time1);
        calendar.setTime(date);
        return currentDayOfYear == calendar.get(Calendar.DAY_OF_YEAR);
    }

}
