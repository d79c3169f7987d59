/*
 * Holds one ETF earnings point: an earnings double and a trading-day Long that is null until set,
 * so unboxing it unchecked can throw.
 */
package com.sina.ggt.httpprovider.data.etf;

public class ETFLineData {
    /**
     * Earnings : 昨日收益
     * TradingDay : 交易日
     */

    private double Earnings;
    private Long TradingDay;

    public double getEarnings() {
        return Earnings;
    }

    public Long getTradingDay() {
        return TradingDay;
    }

    public void setEarnings(double Earnings) {
        this.Earnings = Earnings;
    }

    public void setTradingDay(Long TradingDay) {
        this.TradingDay = TradingDay;
    }
}
