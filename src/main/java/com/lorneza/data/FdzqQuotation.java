package com.lorneza.data;

/**
 * One k-line bar or one minute of the intraday series.
 */
public class FdzqQuotation {

    /**
     * Seconds since the epoch.
     */
    public long time;

    public long tradingDay;

    public double open;

    public double high;

    public double low;

    public double close;

    public double preClose;

    public double avg;

    public double volumn;

    public double amount;

    public double totalVolumn;

    public double totalAmount;
}
