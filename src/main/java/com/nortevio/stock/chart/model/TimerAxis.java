/*
 * Models a trading session's time axis built from a category string of minute-of-day ranges such
 * as "1260-1440;0-150;540-690;810-930". The static builders turn the ranges into an open time, a
 * close time and the breaks between segments. They keep a display copy and a data copy; the data
 * copy may be shifted back one day. fixTime and getStartTime snap a timestamp to the end or start
 * of its span-minute bar by counting only trading minutes from the data open. returnOrCreateAvg2d
 * derives and caches a two-day axis whose breaks include the overnight gap.
 */
package com.nortevio.stock.chart.model;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

public class TimerAxis {
    private static final String TAG = "TimerAxis";
    /**
     * Added to every segment from the first one starting at minute 0 onward, which places
     * after-midnight trading on the next calendar day.
     */
    private static final int MINUTES_OF_ONE_DAY = 1440;
    private static final String TIME_PATTERN = "HH:mm:ss";
    private static final String START_TIME_OF_DAY = "00:00:00";
    /**
     * Session bounds used for display. The first builder never shifts these; it may move
     * openTimeOfData and endTimeOfData back one day to line up with data timestamps.
     */
    private final DateTime openTime;
    private final DateTime endTime;
    private DateTime endTimeOfData;
    private DateTime openTimeOfData;
    private String timeType;
    private TimerAxis avg2d;
    private List<RestTime> restTimeList;
    /**
     * Break intervals checked against data timestamps by fixTime and getStartTime; they run
     * parallel to restTimeList and may be shifted one day earlier.
     */
    private List<RestTime> restTimeListOfData;
    /**
     * Keys are the exact category strings; any category not listed gets type "100" from the
     * builders.
     */
    private static ImmutableMap<String, String> typeMapping = new ImmutableMap.Builder<String, String>()
        .put("360-1440;0-240", "0")
        .put("360-1440;0-360", "1")
        .put("1260-1440;0-150;540-690;810-930", "2")
        .put("540-1440;0-180", "3")
        .put("1260-1440;0-150;540-690;810-900", "4")
        .put("1200-1440;0-150;540-690;810-930", "5")
        .put("480-1440;0-120", "6")
        .put("360-1440;0-315", "7")
        .put("420-1440;0-375", "8")
        .put("420-1440;0-315", "9")
        .put("480-1440;0-375", "10")
        .build();

    /**
     * One break between two trading segments, from startTime to endTime; it has no setters.
     */
    public static class RestTime {
        private DateTime startTime;
        private DateTime endTime;

        public RestTime(DateTime startTime, DateTime endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public DateTime getStartTime() {
            return startTime;
        }

        public DateTime getEndTime() {
            return endTime;
        }
    }

    public TimerAxis(DateTime openTime, DateTime endTime, String timeType) {
        this.openTime = openTime;
        this.endTime = endTime;
        this.restTimeList = new ArrayList<>();
        this.timeType = timeType;
        restTimeListOfData = new ArrayList<>();
    }

    public TimerAxis(DateTime openTime, DateTime endTime, List<RestTime> restTimeList, String timeType) {
        this.openTime = openTime;
        this.endTime = endTime;
        this.restTimeList = restTimeList;
        this.timeType = timeType;
    }

    /**
     * Returns null on a null or empty category; a segment that is not numeric or lacks "-" makes
     * the parse throw.
     */
    public static TimerAxis buildFromBondCategory(String category, boolean shiftToPreviousDay) {
        if (category == null || category.isEmpty()) {
            return null;
        }
        String[] timeSegments = category.split(";");
        List<DateTime> dateTimeList = new ArrayList<>();
        DateTime now = DateTime.now().withTimeAtStartOfDay();
        boolean isNightSeason = false;
        for (int i = 0; i < timeSegments.length; i++) {
            String[] start_endTime = timeSegments[i].split("-");
            // Once a segment starts at 0 the flag stays set, so that segment and all later ones
            // get the extra 1440 minutes.
            if (Integer.valueOf(start_endTime[0]) == 0) {
                isNightSeason = true;
            }
            dateTimeList.add(now.plusMinutes(Integer.valueOf(start_endTime[0].trim()).intValue() + (isNightSeason ? MINUTES_OF_ONE_DAY : 0)));
            dateTimeList.add(now.plusMinutes(Integer.valueOf(start_endTime[1].trim()).intValue() + (isNightSeason ? MINUTES_OF_ONE_DAY : 0)));
        }
        // 第一个时间为开盘，最后一个时间为闭盘
        DateTime openTime = dateTimeList.get(0);
        DateTime endTime = dateTimeList.get(dateTimeList.size() - 1);
        String timeType = "100";
        if (typeMapping.containsKey(category)) {
            timeType = typeMapping.get(category);
        }
        TimerAxis timerAxis = new TimerAxis(openTime, endTime, timeType);
        // Only the data copies are shifted; the axis was already constructed with the unshifted
        // open and close.
        if (shiftToPreviousDay) {
            openTime = timerAxis.minusOneDay(openTime);
            endTime = timerAxis.minusOneDay(endTime);
        }
        timerAxis.openTimeOfData = openTime;
        timerAxis.endTimeOfData = endTime;
        List<DateTime> dayEndTimeList = new ArrayList<>();
        // Skips the first and last entries (open and close) and drops any midnight entry, so the
        // 1440 and 0 boundaries that join a night session vanish. For
        // "1260-1440;0-150;540-690;810-930" this leaves 02:30, 09:00, 11:30 and 13:30 of the next
        // day.
        for (int i = 1; i < dateTimeList.size() - 1; i++) {
            DateTime timeStr = dateTimeList.get(i);
            if (!isStartOfDay(timeStr)) {
                dayEndTimeList.add(dateTimeList.get(i));
            }
        }
        // Consecutive remaining times pair up as breaks, for example (02:30, 09:00) and (11:30,
        // 13:30); an odd count would make get(i + 1) throw.
        for (int i = 0; i < dayEndTimeList.size(); i += 2) {
            DateTime startTime = dayEndTimeList.get(i);
            DateTime endTime1 = dayEndTimeList.get(i + 1);
            timerAxis.getRestTimeList().add(new TimerAxis.RestTime(startTime, endTime1));
            if (shiftToPreviousDay) {
                startTime = timerAxis.minusOneDay(startTime);
                endTime1 = timerAxis.minusOneDay(endTime1);
            }
            timerAxis.restTimeListOfData.add(new TimerAxis.RestTime(startTime, endTime1));
        }
        return timerAxis;
    }

    /**
     * Same parsing as the other builder, but day segments are kept as raw minutes so splitMinute
     * can truncate them. Night segments are not truncated.
     */
    public static TimerAxis buildFromBondCategory(String category, int splitMinute) {
        if (category == null || category.isEmpty()) {
            return null;
        }
        String[] timeSegments = category.split(";");
        List<DateTime> dateTimeList = new ArrayList<>();
        DateTime now = DateTime.now().withTimeAtStartOfDay();
        boolean isNightSeason = false;
        List< Integer > dayEndTime =new ArrayList< Integer > ();

        for (int i = 0; i < timeSegments.length; i++) {
            String[] time = timeSegments[i].split("-");
            if (Integer.valueOf(time[0]) == 0) {
                isNightSeason = true;
            }

            // Day minutes are added without the 1440 offset; night segments become DateTimes at
            // once and so come first in dateTimeList.
            if (!isNightSeason) {
                for(int j = 0 ; j < time.length ; j ++){
                    dayEndTime.add((Integer.parseInt( time[j].trim())));
                }
            }
            else {
                dateTimeList.add(now.plusMinutes(Integer.valueOf(time[0].trim()).intValue() + (isNightSeason ? MINUTES_OF_ONE_DAY : 0)));
                dateTimeList.add(now.plusMinutes(Integer.valueOf(time[1].trim()).intValue() + (isNightSeason ? MINUTES_OF_ONE_DAY : 0)));
            }
        }

        // One day segment: a splitMinute inside it becomes the new close, so 1260-1440 with split
        // 1300 ends at 21:40.
        if(dayEndTime.size()==2){
            if(splitMinute >= dayEndTime.get(0)){
                if(splitMinute >= dayEndTime.get(0) && splitMinute < dayEndTime.get(1)){
                    dayEndTime.set(1,splitMinute);
                }else if(splitMinute >= dayEndTime.get(1)){

                }
            }

            for(int i = 0 ; i < dayEndTime.size() ; i++ ){
                dateTimeList.add(now.plusMinutes((int)dayEndTime.get(i)));
            }
        }

        // Two day segments, for example 540-690 and 810-930. A split of 600 keeps 540-600 only,
        // 700 keeps 540-690 only, and 900 gives 540-690 and 810-900. A split below 540 or above
        // 930 leaves the segments unchanged.
        if(dayEndTime.size()==4){
            if(splitMinute >= dayEndTime.get(0)){
                if(splitMinute >= dayEndTime.get(0) && splitMinute < dayEndTime.get(1)){
                    dayEndTime.set(1,splitMinute);
                    dayEndTime.remove(3);
                    dayEndTime.remove(2);
                }else if(splitMinute >= dayEndTime.get(1) && splitMinute < dayEndTime.get(2)){
                    dayEndTime.remove(3);
                    dayEndTime.remove(2);
                }else if(splitMinute >= dayEndTime.get(2) && splitMinute <= dayEndTime.get(3)){
                    dayEndTime.set(3,splitMinute);
                }else if(splitMinute >= dayEndTime.get(3)){

                }
            }

            // Day-segment counts other than 2 or 4 add nothing here; if dateTimeList is still
            // empty, get(0) below throws.
            for(int i = 0 ; i < dayEndTime.size() ; i++ ){
                dateTimeList.add(now.plusMinutes((int) dayEndTime.get(i)));
            }
        }

        // 第一个时间为开盘，最后一个时间为闭盘
        DateTime openTime = dateTimeList.get(0);
        DateTime endTime = dateTimeList.get(dateTimeList.size() - 1);
        String timeType = "100";
        if (typeMapping.containsKey(category)) {
            timeType = typeMapping.get(category);
        }
        TimerAxis timerAxis = new TimerAxis(openTime, endTime, timeType);
        timerAxis.openTimeOfData = openTime;
        timerAxis.endTimeOfData = endTime;
        List<DateTime> dayEndTimeList = new ArrayList<>();
        for (int i = 1; i < dateTimeList.size() - 1; i++) {
            DateTime timeStr = dateTimeList.get(i);
            if (!isStartOfDay(timeStr)) {
                dayEndTimeList.add(dateTimeList.get(i));
            }
        }
        for (int i = 0; i < dayEndTimeList.size(); i += 2) {
            DateTime startTime = dayEndTimeList.get(i);
            DateTime endTime1 = dayEndTimeList.get(i + 1);
            timerAxis.getRestTimeList().add(new TimerAxis.RestTime(startTime, endTime1));
            timerAxis.restTimeListOfData.add(new TimerAxis.RestTime(startTime, endTime1));
        }
        return timerAxis;
    }

    /**
     * Compares only the time of day, so midnight on any date counts.
     */
    private static boolean isStartOfDay(DateTime timeStr) {
        return timeStr.toString(TIME_PATTERN).equals(START_TIME_OF_DAY);
    }

    public static DateTime minusOneDay(DateTime time) {
        return time.plusDays(-1);
    }

    /**
     * Returns the end of the span-minute bar containing timeStamp. Example: open 09:00, no breaks,
     * span 5, 09:07:30 becomes 09:07. The offset is 7, 7 % 5 = 2, and the result is 09:07 - 2 + 5
     * = 09:10. Exactly 09:10 gives 09:15.
     */
    public DateTime fixTime(long timeStamp, int span) {
        DateTime dateTime = new DateTime(timeStamp).withSecondOfMinute(0).withMillisOfSecond(0);
        DateTime open = openTimeOfData;
        List<RestTime> restTime = restTimeListOfData;
        DateTime displayTime = dateTime;
        // A time before the data open belongs to the previous day's session, so open and breaks
        // move back one day.
        if (dateTime.isBefore(open)) {
            open = minusOneDay(open);
            restTime = minusOneDay(restTime);
        }
        // Removes each finished break, or one the time is strictly inside, so the offset counts
        // trading minutes only. A time exactly at a break's end is not reduced.
        for (RestTime each : restTime) {
            if (dateTime.isAfter(each.getEndTime()) || dateTime.isAfter(each.getStartTime()) && dateTime.isBefore(each.getEndTime())) {
                int subtraction = -Minutes.minutesBetween(each.getStartTime(), each.getEndTime()).getMinutes();
                displayTime = displayTime.plusMinutes(subtraction);
            }
        }
        int minutes = Minutes.minutesBetween(open, displayTime).getMinutes() % span;
        displayTime = dateTime.plusMinutes(-minutes + span);
        // A bar end that lands after a break start and at or before its end is pushed forward by
        // the break length.
        for (RestTime each : restTime) {
            if (each.getStartTime().isBefore(displayTime)
                    && !each.getEndTime().isBefore(displayTime)) {
                displayTime = displayTime.plusMinutes(Minutes.minutesBetween(each.getStartTime(), each.getEndTime()).getMinutes());
            }
        }
        return displayTime;
    }

    public DateTime getEndTime() {
        return endTime;
    }

    public DateTime getEndTimeOfData() {
        return endTimeOfData;
    }

    public DateTime getOpenTime() {
        return openTime;
    }

    public List<RestTime> getRestTimeList() {
        return restTimeList;
    }

    /**
     * Start-of-bar counterpart of fixTime. With open 09:00, span 5 and 09:07 it returns 09:07 - 2
     * = 09:05.
     */
    public DateTime getStartTime(DateTime currentTime, Integer span) {
        DateTime open = openTimeOfData;
        List<RestTime> restTime = restTimeListOfData;
        DateTime displayTime = currentTime;
        if (currentTime.isBefore(open)) {
            open = minusOneDay(open);
            restTime = minusOneDay(restTime);
        }
        for (RestTime each : restTime) {
            if (currentTime.isAfter(each.getEndTime()) || currentTime.isAfter(each.getStartTime()) && currentTime.isBefore(each.getEndTime())) {
                int subtraction = -Minutes.minutesBetween(each.getStartTime(), each.getEndTime()).getMinutes();
                displayTime = displayTime.plusMinutes(subtraction);
            }
        }
        int minutes = Minutes.minutesBetween(open, displayTime).getMinutes() % span;
        // Seconds are cleared only here; minutesBetween above already counts whole minutes.
        displayTime = currentTime.withSecondOfMinute(0).withMillisOfSecond(0).plusMinutes(-minutes);
        // A bar start falling inside a break is moved back by the break length.
        for (RestTime each : restTime) {
            if (each.getStartTime().isBefore(displayTime) &&
                    !each.getEndTime().isBefore(displayTime)) {
                displayTime = displayTime.plusMinutes(-Minutes.minutesBetween(each.getStartTime(), each.getEndTime()).getMinutes());
            }
        }
        return displayTime;
    }

    public String getTimeType() {
        return timeType;
    }

    /**
     * Built once and cached, so later changes to this axis's rest list are not reflected. The copy
     * opens a day earlier and keeps the same close.
     */
    public TimerAxis returnOrCreateAvg2d() {
        if (avg2d == null) {
            final TimerAxis timerAxis = new TimerAxis(this.getOpenTime().plusDays(-1), this.getEndTime(), this.getTimeType());
            List<RestTime> restTimes = new ArrayList<RestTime>();
            for (RestTime rt : this.getRestTimeList()) {
                restTimes.add(new RestTime(rt.getStartTime().plusDays(-1), rt.getEndTime().plusDays(-1)));
            }
            // The overnight gap runs from yesterday's close to today's open. For a 09:00 to 15:00
            // session it runs from 15:00 yesterday to 09:00 today. It sits between yesterday's
            // breaks and today's breaks so the list stays in time order.
            restTimes.add(new RestTime(this.getEndTime().plusDays(-1), this.getOpenTime()));
            for (RestTime rt : this.getRestTimeList()) {
                restTimes.add(rt);
            }
            timerAxis.setRestTimeList(restTimes);
            avg2d = timerAxis;
        }
        return avg2d;
    }

    public void setRestTimeList(List<RestTime> restTimeList) {
        this.restTimeList = restTimeList;
    }

    /**
     * Builds a new list of new RestTime objects and leaves the argument unchanged.
     */
    private List<RestTime> minusOneDay(List<RestTime> restTimeList) {
        List<RestTime> ret = new ArrayList<>();
        for (RestTime restTime : restTimeList) {
            ret.add(new RestTime(minusOneDay(restTime.getStartTime()), minusOneDay(restTime.getEndTime())));
        }
        return ret;
    }
}
