package com.sina.ggt.httpprovider.data;

/**
 * 个股新闻 (getStockNewsLists)。time 为显示用的时间文本。
 */
public class NewsStock {
    public String title;
    public String url;
    /**
     * Shown as sent; nothing here parses it into a date.
     */
    public String time;
    public String imageCover;
}
