/*
 * Counts trading minutes as the whole minutes from open to end, minus each rest period. For
 * example, 09:30 to 15:00 with a rest from 11:30 to 13:00 gives 330 - 90 = 240. A null axis gives
 * 0, and the rest list must be non-null.
 */
package com.nortevio.stock.chart.util;

import com.nortevio.stock.chart.model.TimerAxis;

import org.joda.time.Minutes;

import java.util.List;

public class TimerAxisUtils {

    public static int getTradingMinutes(TimerAxis timerAxis) {
        if (timerAxis != null) {
            int minutes = Minutes.minutesBetween(timerAxis.getOpenTime(), timerAxis.getEndTime()).getMinutes();
            List<TimerAxis.RestTime> restTimeList = timerAxis.getRestTimeList();
            for (TimerAxis.RestTime restTime : restTimeList) {
                minutes -= Minutes.minutesBetween(restTime.getStartTime(), restTime.getEndTime()).getMinutes();
            }
            return minutes;
        }
        return 0;
    }
}
