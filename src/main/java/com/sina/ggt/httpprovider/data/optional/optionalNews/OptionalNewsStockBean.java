/*
 * Names one stock in a news request by its market and symbol.
 */
package com.sina.ggt.httpprovider.data.optional.optionalNews;

/**
 * 自选新闻请求里的股票
 */
public class OptionalNewsStockBean {
    public String market;
    public String symbol;
}
