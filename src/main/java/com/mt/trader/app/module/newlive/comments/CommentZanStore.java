/*
 * Remembers when each comment was liked, keyed by sequence number under comment_zan in MmkvStore,
 * and answers whether that like fell on the current calendar day.
 */
package com.mt.trader.app.module.newlive.comments;

import android.content.Context;

import app.util.format.MmkvStore;

import java.util.Calendar;

public class CommentZanStore {

    private static String zanPrefsKey = "comment_zan";

    public static long getZanTime(Context context, String sequenceNo) {
        return MmkvStore.getLong(zanPrefsKey, sequenceNo);
    }

    public static boolean isZanToday(Context context, String sequenceNo) {
        long time = getZanTime(context, sequenceNo);
        // A stored time of 0 is read as never liked.
        if (time == 0) {
            return false;
        }

        long now = System.currentTimeMillis();
        return isSameDay(time, now);
    }

    /**
     * Compares year and day-of-year in the default calendar, not a 24-hour window: 23:59 and 00:01
     * the next day differ although only two minutes apart.
     */
    private static boolean isSameDay(long time1, long time2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(time1);
        int year1 = cal1.get(Calendar.YEAR);
        int dayyear1 = cal1.get(Calendar.DAY_OF_YEAR);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(time2);
        int year2 = cal2.get(Calendar.YEAR);
        int dayyear2 = cal2.get(Calendar.DAY_OF_YEAR);

        return year1 == year2 && dayyear1 == dayyear2;
    }

    /**
     * Overwrites any earlier time for this sequence number with the current time.
     */
    public static void saveZanTime(Context context, String sequenceNo) {
        long now = System.currentTimeMillis();
        MmkvStore.putLong(zanPrefsKey, sequenceNo, now);
    }
}
