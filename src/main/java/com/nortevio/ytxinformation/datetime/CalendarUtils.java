/*
 * Builds dates in the unpadded year-month-day form and labels them with Chinese weekday names or
 * the today label. getDateRange and getDateRangeFrom produce thirty 'date|label' strings, each
 * label coming from getRelativeDayLabel, which compares against getTodayDate. Today and the ranges
 * use the fixed GMT+8 zone, while the weekday lookup parses in the device's default zone.
 */
package com.nortevio.ytxinformation.datetime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 时间日期方法
 */
public class CalendarUtils {

    /**
     * Fixed UTC+8 offset used for today and the date ranges, independent of the device setting.
     */
    public static final String TIME_ZONE = "GMT+8:00";

    /**
     * Scratch fields written by getTodayDate; that method is synchronized because concurrent calls
     * would overwrite each other's parts.
     */
    private static String year, month, day;

    /**
     * 传入年月 获得该月天数
     */
    @SuppressWarnings("MagicConstant")
    public static int getMaxDayOfMonth(int year, int month) {
        // Month is 1-based here and shifted to Calendar's 0-based field; clear() leaves the day at
        // 1, so asking for month 2 of a leap year gives 29.
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(Calendar.YEAR, year);
        time.set(Calendar.MONTH, month - 1);
        return time.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取当前日期
     */
    public static synchronized String getTodayDate() {
        // Month gets +1 because Calendar.MONTH counts from 0; no part is zero-padded, matching the
        // yyyy-M-d pattern used elsewhere in this class.
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone(TIME_ZONE));
        year = String.valueOf(c.get(Calendar.YEAR));
        month = String.valueOf(c.get(Calendar.MONTH) + 1);
        day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));

        if (Integer.parseInt(day) > CalendarUtils.getMaxDayOfMonth(Integer.parseInt(year), Integer.parseInt(month))) {
            day = String.valueOf(CalendarUtils.getMaxDayOfMonth(Integer.parseInt(year), Integer.parseInt(month)));
        }
        return year + "-" + (month) + "-" + day;
    }

    /**
     * 获取日期 + 周期
     * 从今天前15天到后14天，按日期升序排列
     */
    public static String[] getDateRange() {
        List<String> datesWithWeek = new ArrayList<>();

        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone(TIME_ZONE));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
        dateFormat.setTimeZone(TimeZone.getTimeZone(TIME_ZONE));

        // 今天 + 之后14天
        String today = dateFormat.format(c.getTime());
        datesWithWeek.add(today + "|" + getRelativeDayLabel(today));
        // Appends the 14 days after today, leaving the calendar at today plus 14 when the loop
        // ends.
        for (int day = 0; day < 14; day++) {
            c.add(Calendar.DATE, 1);
            String tomorrow = dateFormat.format(c.getTime());
            datesWithWeek.add(tomorrow + "|" + getRelativeDayLabel(tomorrow));
        }

        //向前推15天
        for (int day = -15; day < 0; day++) {
            // The first step jumps back 15 days from today plus 14 to yesterday, then each later
            // step goes back one day, down to today minus 15.
            c.add(Calendar.DATE, day == -15 ? -15 : -1);
            String yestoday = dateFormat.format(c.getTime());
            // Inserting at index 0 keeps the list ascending, so the result runs from today minus
            // 15 to today plus 14: 30 entries, with today at index 15.
            datesWithWeek.add(0, yestoday + "|" + getRelativeDayLabel(yestoday));
        }

        String[] dateWeekFix = new String[datesWithWeek.size()];
        datesWithWeek.toArray(dateWeekFix);
        return dateWeekFix;
    }

    /**
     * 获取日期 + 周期
     * 从传入日期前15天到后14天，按日期升序排列
     */
    public static String[] getDateRangeFrom(String date) {
        List<String> datesWithWeek = new ArrayList<>();

        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone(TIME_ZONE));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
        dateFormat.setTimeZone(TimeZone.getTimeZone(TIME_ZONE));

        // The input must be 'year-month-day' with three numeric parts, or parsing throws; the time
        // of day stays at the current time.
        c.set(Integer.parseInt(date.split("-")[0]), Integer.parseInt(date.split("-")[1]) - 1, Integer.parseInt(date.split("-")[2]));

        // 当前日期 + 之后14天
        datesWithWeek.add(date + "|" + getRelativeDayLabel(date));
        // The first entry keeps the caller's string as given, while later entries are reformatted
        // in yyyy-M-d form.
        for (int day = 0; day < 14; day++) {
            c.add(Calendar.DATE, 1);
            String tomorrow = dateFormat.format(c.getTime());
            datesWithWeek.add(tomorrow + "|" + getRelativeDayLabel(tomorrow));
        }

        //向前推15天
        for (int day = -15; day < 0; day++) {
            // Same back-stepping as getDateRange: the result covers the given date minus 15
            // through plus 14.
            c.add(Calendar.DATE, day == -15 ? -15 : -1);
            String yestoday = dateFormat.format(c.getTime());
            datesWithWeek.add(0, yestoday + "|" + getRelativeDayLabel(yestoday));
        }

        String[] dateWeekFix = new String[datesWithWeek.size()];
        datesWithWeek.toArray(dateWeekFix);
        return dateWeekFix;
    }


    /**
     * 获得星期
     * [周四、周五、周六......]
     */
    public static String getWeekdayOfMillis(long mills) {
        SimpleDateFormat weekdayFormat = new SimpleDateFormat("yyyy-M-d");
        String sDate = weekdayFormat.format(mills);
        return getWeekdayName(sDate);
    }

    private static String getWeekdayName(String date) {
        SimpleDateFormat weekdayFormat = new SimpleDateFormat("yyyy-M-d");
        Calendar calendar = Calendar.getInstance();
        try {
            // If parsing fails the calendar keeps the current time, so the current weekday is
            // returned.
            calendar.setTime(weekdayFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
            return "周日";
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 2) {
            return "周一";
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 3) {
            return "周二";
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 4) {
            return "周三";
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 5) {
            return "周四";
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 6) {
            return "周五";
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 7) {
            return "周六";
        }
        return "周一";
    }

    public static String getRelativeDayLabel(String date) {

        // Exact string comparison: a date written with leading zeros never matches today's
        // unpadded form and gets a weekday name instead.
        if (date.equals(CalendarUtils.getTodayDate())) {
            return "今天";
        }

        SimpleDateFormat weekdayFormat = new SimpleDateFormat("yyyy-M-d");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(weekdayFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
            return "周日";
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 2) {
            return "周一";
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 3) {
            return "周二";
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 4) {
            return "周三";
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 5) {
            return "周四";
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 6) {
            return "周五";
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 7) {
            return "周六";
        }
        return "今天";
    }
}
