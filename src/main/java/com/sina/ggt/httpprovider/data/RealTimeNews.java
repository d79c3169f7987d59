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
    /** the publish time as the server sends it (text) */
    private String createdAt;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setStock(List<Stock> stock) {
        this.stock = stock;
    }
}
