/*
 * Tells whether two epoch-millisecond instants fall on the same calendar date in the default time
 * zone, comparing year, month and day of month, so the time of day is ignored.
 */
package com.soltetec.newstar.liveroom.helper;

import java.util.Calendar;

public class CalendarUtils {

    public static boolean isSameDate(long msec1, long msec2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(msec1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(msec2);

        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
                && calendar1.get(Calendar.DATE) == calendar2.get(Calendar.DATE);
    }
}
