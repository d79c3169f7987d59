/*
 * Plain holder for one stock's exchange, code, market and name, with no behaviour.
 */
package com.sina.ggt.httpprovider.data;

public class RecommendStock {
    public String stockExchange;
    public String stockCode;
    public String stockMarket;
    public String stockName;
}
