package com.sina.ggt.httpprovider.data;

/**
 * 分红配送 of one report period: per share (shown per 10 shares) probonus 送股, tranaddrt 转增,
 * predv 派息; "--" or empty when none. enddate is the period end and xdrdate the ex-right date,
 * both "yyyyMMdd".
 */
public class ComDivident {

    public String enddate = "";

    public String xdrdate = "";

    public String probonus = "";

    public String tranaddrt = "";

    public String predv = "";

    /**
     * The year of the period end, e.g. "20191231" gives "2019"; "--" without one.
     */
    public String getYear() {
        return enddate != null && enddate.length() >= 4 ? enddate.substring(0, 4) : "--";
    }

    /**
     * The ex-right date as "yyyy-MM-dd"; "--" without one.
     */
    public String getFormatXdrdate() {
        return DateText.format(xdrdate);
    }

    static final class DateText {
        /**
         * "yyyyMMdd" becomes "yyyy-MM-dd"; anything else is returned as is, and null or empty
         * as "--".
         */
        static String format(String date) {
            if (date == null || date.isEmpty()) {
                return "--";
            }
            if (date.length() != 8) {
                return date;
            }
            return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
        }
    }
}
