package com.sina.ggt.httpprovider.data;

import com.lorneza.data.Stock;

import java.util.List;

/**
 * 快讯 (getRealTimeNewsList): one flash news item: title, text, creation time in epoch
 * milliseconds (also the paging cursor) and the stocks it names.
 */
public class RealTimeNews {
    private String title;
    private String content;
    private long createTime;
    private List<Stock> stock;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public List<Stock> getStock() {
        return stock;
    }
}
