/*
 * Builds minute-chart time axes from session strings. Each range is start-end in minutes of the
 * day, and the ranges are joined by semicolons. The tests check the open and close minutes, the
 * rests between ranges, the total trading minutes and the time type code each layout yields.
 */
package com.nortevio.stock.chart.model;

import com.nortevio.stock.chart.util.TimerAxisUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The minute chart's time axis built from a session string of minute ranges.
 */
public class TimerAxisTest {

    @Test
    public void dayWithLunchBreakHasOneRestAndTwoHundredFortyMinutes() {
        // 570 is 9 * 60 + 30 and 900 is 15 * 60; the gap from 690 to 780 becomes the one rest, and
        // the trading minutes are 120 + 120 = 240.
        TimerAxis axis = TimerAxis.buildFromBondCategory("570-690;780-900", false);
        assertEquals(9 * 60 + 30, axis.getOpenTime().getMinuteOfDay());
        assertEquals(15 * 60, axis.getEndTime().getMinuteOfDay());
        assertEquals(1, axis.getRestTimeList().size());
        assertEquals(11 * 60 + 30, axis.getRestTimeList().get(0).getStartTime().getMinuteOfDay());
        assertEquals(240, TimerAxisUtils.getTradingMinutes(axis));
        assertEquals("100", axis.getTimeType());
    }

    @Test
    public void nightSessionRunsThroughMidnightWithoutARest() {
        // The four ranges give 180 + 150 + 150 + 120 = 600 minutes. The join of 1440 and 0 is not
        // counted as a rest, which leaves the two gaps 150-540 and 690-810. A null axis counts 0
        // minutes, and an empty session string builds no axis.
        TimerAxis axis = TimerAxis.buildFromBondCategory("1260-1440;0-150;540-690;810-930", false);
        assertEquals("2", axis.getTimeType());
        assertEquals(2, axis.getRestTimeList().size());
        assertEquals(600, TimerAxisUtils.getTradingMinutes(axis));
        assertEquals(0, TimerAxisUtils.getTradingMinutes(null));
        assertNull(TimerAxis.buildFromBondCategory("", false));
    }
}
