/*
 * Holds one date's inflow and outflow for a stock, split into large and very large orders, as
 * doubles.
 */
package com.sina.ggt.httpprovider.data;

/**
 * 个股资金流向 (getRecentFundInfo / getFiveDaysFundInfo)。主力流入为大单加超大单流入。
 */
public class FundDetailInfo {
    public String date;
    public double largeIn;
    public double largeOut;
    public double veryLargeIn;
    public double veryLargeOut;
}
