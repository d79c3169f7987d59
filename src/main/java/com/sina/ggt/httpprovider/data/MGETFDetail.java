/*
 * One constituent stock of a US ETF, with its last price and change.
 */
package com.sina.ggt.httpprovider.data;

/**
 * MGETFDetailResult 的一项。formatProfit 为格式化后的涨跌幅。
 */
public class MGETFDetail {
    public String name;
    public String code;
    public String market;
    public String exchange;
    public double lastPrice;
    public double profit;
    public double formatProfit;
}
