package com.sina.ggt.httpprovider.data;

import com.lorneza.data.Stock;

import java.util.List;

/**
 * 旧版股票搜索结果 (search)。
 */
public class OldSearchResult {
    /**
     * Both data and data.list may be null; check each before reading the stocks.
     */
    public Data data;

    public static class Data {
        public List<Stock> list;
    }
}
