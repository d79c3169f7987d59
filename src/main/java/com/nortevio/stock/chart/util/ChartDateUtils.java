/*
 * Date helpers for chart data. isSameDay compares calendar days of epoch milliseconds in the
 * default time zone. The two parsers read date and date-time text as Asia/Shanghai local time with
 * Joda-Time.
 */
package com.nortevio.stock.chart.util;

import java.util.Calendar;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ChartDateUtils {

    public static boolean isSameDay(Long time1, Long time2){
            Calendar cal1 = Calendar.getInstance();
            // Both calendars use the default zone, so the same day means the same day locally; a
            // null argument throws NullPointerException when it is unboxed.
            cal1.setTimeInMillis(time1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(time2);
        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) && (cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)) && (cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH));
    }
    public static DateTime parseDate(String tradeDate) {
        // 形如这种格式 "yyyy-MM-dd"
        DateTimeFormatter DATE_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd");
        // The fixed zone makes a parsed date midnight in Shanghai whatever the device zone is;
        // text that does not match the pattern makes DateTime.parse throw.
        DATE_FORMATTER = DATE_FORMATTER.withZone(DateTimeZone.forTimeZone(TimeZone.getTimeZone("Asia/Shanghai")));
        return DateTime.parse(tradeDate, DATE_FORMATTER);
    }


    public static DateTime parseDateTime(String pageTime) {
        DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        DATE_TIME_FORMATTER = DATE_TIME_FORMATTER.withZone(DateTimeZone.forTimeZone(TimeZone.getTimeZone("Asia/Shanghai")));
        return DateTime.parse(pageTime, DATE_TIME_FORMATTER);
    }


}
