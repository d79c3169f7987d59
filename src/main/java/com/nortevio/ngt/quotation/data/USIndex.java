/*
 * A plain holder for one US index quote: name, code, market and exchange, the day's prices,
 * previous close, volume, the upDrop values and a Joda date.
 */
package com.nortevio.ngt.quotation.data;

import org.joda.time.DateTime;

/**
 * 美股指数 quote.
 */
public class USIndex {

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

    public double upDrop;

    public double upDropPercent;

    public DateTime date;
}
