/*
 * Checks the calendar's day tabs and a short date format. getDateRangeFrom gives thirty
 * "date|weekday" strings with the given day at index 15. Dates are written year-month-day without
 * zero padding, and today's date is labelled as today. formatSmartDate shows only the date for
 * another year, and month, day and time for the current year.
 */
package com.nortevio.ytxinformation.datetime;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

/** The calendar's day tabs: thirty days around a date, each with its weekday label. */
public class CalendarDatesTest {

    @Test
    public void rangeRunsFifteenDaysBeforeToFourteenAfterAcrossMonths() {
        // Index 15 holds the given day, index 0 is fifteen days earlier in the previous month, and
        // index 29 is fourteen days later.
        String[] range = CalendarUtils.getDateRangeFrom("2020-3-5");

        assertEquals(30, range.length);
        assertEquals("2020-2-19|周三", range[0]);
        assertEquals("2020-3-4|周三", range[14]);
        assertEquals("2020-3-5|周四", range[15]);
        assertEquals("2020-3-19|周四", range[29]);
    }

    @Test
    public void todayIsLabelledTodayOnlyInUnpaddedForm() {
        // The calendar uses CalendarUtils.TIME_ZONE, so its fields match getTodayDate; one is
        // added to the month because Calendar months count from 0, and no field is zero-padded.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone(CalendarUtils.TIME_ZONE));
        String today = CalendarUtils.getTodayDate();

        assertEquals("今天", CalendarUtils.getRelativeDayLabel(today));
        assertEquals(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH), today);
        // A day that is not today gets its weekday label.
        assertEquals("周日", CalendarUtils.getRelativeDayLabel("2020-3-1"));
    }

    @Test
    public void smartDateDropsTheTimeOnlyForOtherYears() {
        Calendar other = Calendar.getInstance();
        other.set(2001, Calendar.JUNE, 7, 9, 30);
        // This calendar keeps the current year, so the format shows month and day with the time;
        // the other one is moved to a past year, so only year, month and day show.
        Calendar sameYear = Calendar.getInstance();
        sameYear.set(Calendar.MONTH, Calendar.JANUARY);
        sameYear.set(Calendar.DAY_OF_MONTH, 2);
        sameYear.set(Calendar.HOUR_OF_DAY, 8);
        sameYear.set(Calendar.MINUTE, 5);

        assertEquals("2001/06/07", DateFormatUtils.formatSmartDate(other.getTimeInMillis()));
        assertEquals("01/02 08:05", DateFormatUtils.formatSmartDate(sameYear.getTimeInMillis()));
    }
}
