/*
 * Holds one chart point: prices, volume and amount, trade date, buy/sell markers and adjustment
 * data, filled by Gson from JSON. copy() duplicates a chosen subset of fields. fixData and
 * fixDataOfSum merge a later point into this one: both widen high and low and take the later
 * closing-side values. The two differ in whether volume is replaced or summed and whether the date
 * moves.
 */
package com.nortevio.stock.chart.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class QuoteData {

    public enum BsType {
        Buy,
        Sell,
        Normal,
    }

    public boolean status = true;

    public double amount;//总成交额

    public float avg;

    public float close;/*前复权*/
    public float hfqClose;/*后复权*/

    public float high;

    public float low;

    public float open;

    public float preSettlement;

    public float preClose;

    public double volume;//成交量

    /**
     * Gson reads "day" and also accepts "date" as an alternate key for the same field.
     */
    @SerializedName(alternate = "date", value = "day")
    public DateTime tradeDate;  // 外层是date  里层是day

    public long tradingDay;

    public float[] xochl;

    public BsType bsType = BsType.Normal;

    public int kpBs = -1;

    public String bs;

    public double totalAmount;

    public double totalVolume;

    /**
     * 资金流
     */
    public double flowMoney;

    /**
     * 复权类型
     */
    public int fqType;

    /**
     * Fields not listed, namely xochl, bsType, kpBs, flowMoney and fqType, keep their defaults on
     * the copy (Normal, -1, null, 0); tradeDate refers to the same immutable DateTime.
     */
    public QuoteData copy() {
        QuoteData info = new QuoteData();
        info.open = open;
        info.tradeDate = tradeDate;
        info.tradingDay = tradingDay;
        info.bs = bs;
        info.high = high;
        info.low = low;
        info.close = close;
        info.preSettlement = preSettlement;
        info.preClose = preClose;
        info.hfqClose = hfqClose;
        info.status = status;
        info.avg = avg;
        info.volume = volume;
        info.amount = amount;
        info.totalVolume = totalVolume;
        info.totalAmount = totalAmount;
        info.quotePrice = quotePrice;
        return info;
    }

    /**
     * Open and trade date stay, and volume and amount are replaced rather than added. Example:
     * high 10 and low 8 merged with high 11 and low 9 give high 11 and low 8.
     */
    public void fixData(QuoteData lastData) {
        if (lastData.high > high) {
            high = lastData.high;
        }
        if (lastData.low < low) {
            low = lastData.low;
        }
        amount = lastData.amount;
        volume = lastData.volume;
        close = lastData.close;
        preSettlement = lastData.preSettlement;
        hfqClose = lastData.hfqClose;
        avg = lastData.avg;
        bs = lastData.bs;
    }

    /**
     * Volume accumulates while amount is replaced, e.g. 100 plus 30 gives volume 130; the trade
     * date and trading day move to the later point.
     */
    public void fixDataOfSum(QuoteData lastData) {
        if (lastData.high > high) {
            high = lastData.high;
        }
        if (lastData.low < low) {
            low = lastData.low;
        }
        amount = lastData.amount;
        volume += lastData.volume;
        close = lastData.close;
        preSettlement = lastData.preSettlement;
        hfqClose = lastData.hfqClose;
        avg = lastData.avg;
        tradeDate = lastData.tradeDate;
        tradingDay = lastData.tradingDay;
        bs = lastData.bs;
    }

    public boolean quotePrice;

    public boolean isQuotePrice() {
        return quotePrice;
    }

    public void setQuotePrice(boolean quotePrice) {
        this.quotePrice = quotePrice;
    }

    @NonNull
    @Override
    public String toString() {
        return "high:" + high + "'low:" + low + "'open" + open + "'close" +
                close + "'avg"+ avg + "'";
    }
}
