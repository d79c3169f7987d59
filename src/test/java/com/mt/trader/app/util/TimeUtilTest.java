/*
 * Checks TimeUtil's conversion between dash and slash date strings, and how its isDateAfter
 * compares them.
 */
package com.mt.trader.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Date strings as the lists compare and convert them. */
public class TimeUtilTest {

    @Test
    public void convertsBetweenDashAndSlashDates() {
        assertEquals("2020/03/05", TimeUtil.toSlashDate("2020-03-05"));
        assertEquals("2020-03-05", TimeUtil.toDashDate("2020/03/05"));
        // A date without its day converts to the empty string.
        assertEquals("", TimeUtil.toSlashDate("2020-03"));
    }

    @Test
    public void isDateAfterComparesYearMonthDayAsNumbers() {
        // Unpadded fields still compare as numbers: year 2021 beats 2020 here, and below, day 5 of
        // December beats November 30.
        assertTrue(TimeUtil.isDateAfter("2021-1-01", "2020-12-31"));
        assertTrue(TimeUtil.isDateAfter("2020-12-5", "2020-11-30"));
        assertFalse(TimeUtil.isDateAfter("2020-02-01", "2020-10-01"));
        // equal dates count as after
        assertTrue(TimeUtil.isDateAfter("2020-02-01", "2020-02-01"));
        // With only year and month, the result is false even though 2020 is after 2019.
        assertFalse(TimeUtil.isDateAfter("2020-02", "2019-01"));
    }
}
