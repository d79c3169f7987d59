package com.sina.ggt.httpprovider.data.optional.optionalNews;

/**
 * 自选新闻和公告的一条
 * type "2" is a notice (eventName, eventDate, eventId, eventType, url, pdf_link); other types are
 * news (media, title, ctime_str). ctime is the paging cursor of the list.
 */
public class OptionalNewsReponseListBean {
    public String news_id;
    public String title;
    public String media;
    public String ctime_str;
    public long ctime;
    public String type;
    public String eventId;
    public String eventName;
    public String eventDate;
    public String eventType;
    public String url;
    public String pdf_link;
    public StockBean stock;

    /**
     * The stock a news item or notice belongs to; priceLimit is its change percent as text.
     */
    public static class StockBean {
        public String market;
        public String symbol;
        public String priceLimit;
    }
}
