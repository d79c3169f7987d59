package com.sina.ggt.httpprovider.data;

/**
 * 港美股新闻 (getHkUsNewsList): picture and page address, title, source, and order, the publish
 * time in epoch milliseconds that also sorts the list.
 */
public class HkUsStockNews {
    public String p_url;
    public String url;
    public String title;
    public String source;
    public long order;
}
