/*
 * One trade with public fields: id defaults to -1 and type to NEUTRAL until they are set.
 * getDateTime puts the time-of-day string on the current date.
 */
package com.nortevio.stock.chart.model;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

/**
 * 成交明细的一笔
 */
public class TradeDetail {

    public enum Type {BUY, SELL, NEUTRAL}

    public long id = -1;
    public double price;
    public long volume;
    /** 成交时间，HH:mm:ss */
    public String time;
    public Type type = Type.NEUTRAL;
    /** 分页用的排序值 */
    public String score;

    public String getTime() {
        return time;
    }

    /**
     * The time of day on today's date in Asia/Shanghai.
     */
    public LocalDateTime getDateTime() {
        // Parsing throws an exception when time is not a valid time of day.
        return LocalDate.now(DateTimeZone.forID("Asia/Shanghai")).toLocalDateTime(LocalTime.parse(time));
    }
}
