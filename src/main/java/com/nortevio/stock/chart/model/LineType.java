/*
 * Lists the chart intervals; each has the string used in requests, the minutes between adjacent
 * points, and a display name. fromValue maps a request string back to a constant, and isKlineType
 * separates the two plain intraday lines from the rest.
 */
package com.nortevio.stock.chart.model;

/**
 * @brief 频率类里(1分、5分等)
 */
@SuppressWarnings("ImmutableEnumChecker")
public enum LineType {

    avg("AVG", 1, "分时"),    //平均线
    avgPre("AVGPRE", 1, "分时盘前"),
    avgPost("AVGPOST", 1, "分时盘后"),
    avg5d("AVG5", 1, "五日"), //五天分时

    k1m("1m", 1, "1分"),  //1分钟
    k5m("5m", 5, "5分"),   //5分钟
    k15m("15m", 15, "15分"),  //15分钟
    k30m("30m", 30, "30分"),  //30分钟
    k60m("60m", 60, "60分"),   //60分钟

    /**
     * Day, week and month spacing are fixed minute counts: 1440, 10080 and 43200, with the month
     * taken as 30 days.
     */
    k1d("1d", 24 * 60, "日K"),  //日K
    k1w("1w", 24 * 60 * 7, "周K"), //周K
    k1M("1M", 24 * 60 * 30, "月K"); //月K

    public String value;    //接口需要用到
    public int minutesOfAdjacentData;   //每条数据的间隔时间
    public String name;     //单位的名字

    LineType(String value, int minutes, String name) {
        this.value = value;
        this.minutesOfAdjacentData = minutes;
        this.name = name;
    }

    /**
     * Exact, case-sensitive match, so "1m" gives k1m and "1M" gives k1M; unknown or null input
     * returns null.
     */
    public static LineType fromValue(String value) {
        for (LineType t : LineType.values()) {
            if (t.value.equals(value)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Only avg and avg5d are excluded, so avgPre, avgPost and a null argument all count as k-line
     * types.
     */
    public static boolean isKlineType(LineType lineType){
        return !(LineType.avg == lineType || LineType.avg5d == lineType);
    }

    public String getShowText() {
        return name;
    }
}
