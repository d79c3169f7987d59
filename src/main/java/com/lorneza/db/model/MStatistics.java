/*
 * Persists one stock's per-day statistics (trading days, reference and limit prices, split and
 * ex-dividend data) as an ActiveAndroid row in stock_statistics. fill copies the value fields in
 * from a Stock.Statistics and toStatistics copies the same fields back out, so the two must list
 * the same fields or a round trip loses data. The stock column ties the row to its MStock; neither
 * method reads or writes it.
 */
package com.lorneza.db.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.lorneza.data.Stock;

/**
 * 统计性参数 of one stock row.
 */
@Table(name = "stock_statistics")
public class MStatistics extends Model {

    /**
     * ActiveAndroid stores this reference as the id of the MStock row; MStock.getStatistics looks
     * this row up by exactly this column, so it has to be set before saving for that lookup to
     * find it.
     */
    @Column(name = "stock")
    public MStock stock;

    @Column(name = "pre_trading_day")
    public long preTradingDay;

    @Column(name = "trading_day")
    public long tradingDay;

    @Column(name = "pre_settlement_price")
    public double preSettlementPrice;

    @Column(name = "pre_close_price")
    public double preClosePrice;

    @Column(name = "pre_open_interest")
    public double preOpenInterest;

    @Column(name = "pre_delta")
    public double preDelta;

    @Column(name = "open_price")
    public double openPrice;

    @Column(name = "close_price")
    public double closePrice;

    @Column(name = "upper_limit_price")
    public double upperLimitPrice;

    @Column(name = "lower_limit_price")
    public double lowerLimitPrice;

    @Column(name = "settlement_price")
    public double settlementPrice;

    @Column(name = "pre_price")
    public double prePrice;

    @Column(name = "split_date")
    public String splitDate;

    @Column(name = "split_from")
    public double splitFrom;

    @Column(name = "split_to")
    public double splitTo;

    @Column(name = "split_direction")
    public int splitDirection;

    @Column(name = "ex_dividends_date")
    public String exDividendsDate;

    @Column(name = "ex_dividends_value")
    public double exDividendsValue;

    /**
     * Copies the eighteen value fields one to one and leaves stock and the row id as they are, so
     * refilling a loaded row and saving it updates that row instead of adding one.
     */
    public void fill(Stock.Statistics s) {
        preTradingDay = s.preTradingDay;
        tradingDay = s.tradingDay;
        preSettlementPrice = s.preSettlementPrice;
        preClosePrice = s.preClosePrice;
        preOpenInterest = s.preOpenInterest;
        preDelta = s.preDelta;
        openPrice = s.openPrice;
        closePrice = s.closePrice;
        upperLimitPrice = s.upperLimitPrice;
        lowerLimitPrice = s.lowerLimitPrice;
        settlementPrice = s.settlementPrice;
        prePrice = s.prePrice;
        splitDate = s.splitDate;
        splitFrom = s.splitFrom;
        splitTo = s.splitTo;
        splitDirection = s.splitDirection;
        exDividendsDate = s.exDividendsDate;
        exDividendsValue = s.exDividendsValue;
    }

    /**
     * Builds a fresh Stock.Statistics on each call; changes to the result do not reach this row
     * until passed back through fill and saved.
     */
    public Stock.Statistics toStatistics() {
        Stock.Statistics s = new Stock.Statistics();
        s.preTradingDay = preTradingDay;
        s.tradingDay = tradingDay;
        s.preSettlementPrice = preSettlementPrice;
        s.preClosePrice = preClosePrice;
        s.preOpenInterest = preOpenInterest;
        s.preDelta = preDelta;
        s.openPrice = openPrice;
        s.closePrice = closePrice;
        s.upperLimitPrice = upperLimitPrice;
        s.lowerLimitPrice = lowerLimitPrice;
        s.settlementPrice = settlementPrice;
        s.prePrice = prePrice;
        s.splitDate = splitDate;
        s.splitFrom = splitFrom;
        s.splitTo = splitTo;
        s.splitDirection = splitDirection;
        s.exDividendsDate = exDividendsDate;
        s.exDividendsValue = exDividendsValue;
        return s;
    }
}
