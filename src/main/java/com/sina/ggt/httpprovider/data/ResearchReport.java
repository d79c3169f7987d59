/*
 * Holds one report row; getDateTime turns time, read as epoch milliseconds, into a Joda DateTime
 * in the default time zone.
 */
package com.sina.ggt.httpprovider.data;

import org.joda.time.DateTime;

/**
 * 研报/投资内参 (getReserachReportList)。content 为正文地址，time 为发布时间（毫秒）。
 */
public class ResearchReport {
    public String title;
    public String content;
    public String cover;
    public long time;

    public DateTime getDateTime() {
        return new DateTime(time);
    }
}
