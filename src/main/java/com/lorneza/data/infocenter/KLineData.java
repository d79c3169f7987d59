/*
 * Holds one candlestick bar from the k-line reply; Gson fills each public field from the JSON key
 * with exactly the same name, capitals included.
 */
package com.lorneza.data.infocenter;

public class KLineData {

    public double AfterTradeAmount;
    public long AfterTradeVolume;
    public double Amount;
    public double Close;
    public double High;
    public double Low;
    public double Open;
    public long OpenInterest;
    public double PreClose;
    public double PreSettlement;
    public double SettlementPrice;
    public long Time;
    public long TradingDay;
    public long Volume;
}
