/*
 * Plain holder for one Hong Kong index quote: its identity, the day's prices and volume, turnover,
 * the change in points and percent, and the quote time.
 */
package com.nortevio.ngt.quotation.data;

import org.joda.time.DateTime;

/**
 * 港股指数 quote.
 */
public class HKIndex {

    public String name;

    public String code;

    public String market;

    public String exchange;

    public double price;

    public double open;

    public double high;

    public double low;

    public double preClose;

    public double volume;

    /**
     * 成交额
     */
    public double cje;

    public double upDrop;

    public double upDropPercent;

    public DateTime date;
}
