package com.sina.ggt.httpprovider.data.quote;

/**
 * One row of a Hong Kong / US stock's news or announcement list (QuoteListApi.getNewsList), also
 * built from other news sources for the same list. News rows use news_id, title, media and the
 * display time ctime_str (ctime is the numeric sort time used as the paging cursor); announcement
 * rows use eventId, eventName, eventDate and url.
 */
public class HkUsQuoteNews {
    private String news_id;
    private String title;
    private String media;
    private String ctime_str;
    private Long ctime;
    private String url;
    private String eventId;
    private String eventName;
    private String eventDate;

    public String getNews_id() {
        return news_id;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getCtime_str() {
        return ctime_str;
    }

    public void setCtime_str(String ctime_str) {
        this.ctime_str = ctime_str;
    }

    public Long getCtime() {
        return ctime;
    }

    public void setCtime(Long ctime) {
        this.ctime = ctime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }
}
