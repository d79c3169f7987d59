/*
 * Stores part of a DynaQuotation as one ActiveAndroid row per stock: fill copies values in,
 * toDynaQuotation copies them out, and DynaQuotationDao creates, fills and saves the row. Only the
 * fields with a column survive the round trip; np, wp, wk, pes, committee, the 52-week high and
 * low and the index counts z, d and p are not kept.
 */
package com.lorneza.db.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.lorneza.data.DynaQuotation;

/**
 * 最新行情 of one stock row: the figures a list shows before the first push arrives. The pre- and
 * post-market data are not stored.
 */
@Table(name = "stock_dyna")
public class MDynaQuotation extends Model {

    /**
     * Link to the owning stock row; ActiveAndroid stores the related model's id in this column.
     */
    @Column(name = "stock")
    public MStock stock;

    /**
     * Seconds since the epoch, copied unchanged from DynaQuotation.time.
     */
    @Column(name = "time")
    public long time;

    @Column(name = "trading_day")
    public long tradingDay;

    @Column(name = "last_price")
    public double lastPrice;

    @Column(name = "highest_price")
    public double highestPrice;

    @Column(name = "lowest_price")
    public double lowestPrice;

    @Column(name = "volume")
    public double volume;

    @Column(name = "amount")
    public double amount;

    @Column(name = "avg")
    public double avg;

    @Column(name = "open_interest")
    public double openInterest;

    @Column(name = "ratio")
    public double ratio;

    @Column(name = "turnover_rate")
    public double turnoverRate;

    @Column(name = "tot_value")
    public double totValue;

    @Column(name = "cir_value")
    public double cirValue;

    @Column(name = "tot_stock")
    public double totStock;

    @Column(name = "cir_stock")
    public double cirStock;

    @Column(name = "shares_out")
    public double sharesOut;

    @Column(name = "shares_out_total_float")
    public double sharesOutTotalFloat;

    @Column(name = "nav")
    public double nav;

    @Column(name = "pe_ratio")
    public double peRatio;

    /**
     * Overwrites every stored column from d; nothing is written to the database until save is
     * called, which DynaQuotationDao does right after.
     */
    public void fill(DynaQuotation d) {
        time = d.time;
        tradingDay = d.tradingDay;
        lastPrice = d.lastPrice;
        highestPrice = d.highestPrice;
        lowestPrice = d.lowestPrice;
        volume = d.volume;
        amount = d.amount;
        avg = d.avg;
        openInterest = d.openInterest;
        ratio = d.ratio;
        turnoverRate = d.turnoverRate;
        totValue = d.totValue;
        cirValue = d.cirValue;
        totStock = d.totStock;
        cirStock = d.cirStock;
        sharesOut = d.sharesOut;
        sharesOutTotalFloat = d.sharesOutTotalFloat;
        nav = d.nav;
        peRatio = d.peRatio;
    }

    /**
     * Builds a fresh instance each time; the fields without a column come back as 0 and preData
     * and postData as null, so a quote rebuilt from the row cannot tell a missing value from zero.
     */
    public DynaQuotation toDynaQuotation() {
        DynaQuotation d = new DynaQuotation();
        d.time = time;
        d.tradingDay = tradingDay;
        d.lastPrice = lastPrice;
        d.highestPrice = highestPrice;
        d.lowestPrice = lowestPrice;
        d.volume = volume;
        d.amount = amount;
        d.avg = avg;
        d.openInterest = openInterest;
        d.ratio = ratio;
        d.turnoverRate = turnoverRate;
        d.totValue = totValue;
        d.cirValue = cirValue;
        d.totStock = totStock;
        d.cirStock = cirStock;
        d.sharesOut = sharesOut;
        d.sharesOutTotalFloat = sharesOutTotalFloat;
        d.nav = nav;
        d.peRatio = peRatio;
        return d;
    }
}
