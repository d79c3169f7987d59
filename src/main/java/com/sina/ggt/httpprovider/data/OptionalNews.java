package com.sina.ggt.httpprovider.data;

/**
 * 自选/个股新闻和公告 (getOptionalNews / getIndividualNewsList / getIndividualAnnouncementList)。
 */
public class OptionalNews {
    public int id;
    public String title;
    public String url;
    public String mediaSource;
    public String createDate;
    public String createTime;
    /**
     * "yyyy-MM-dd HH:mm:ss" of an announcement; the announcement list pages by its date.
     */
    public String updateTime;
}
