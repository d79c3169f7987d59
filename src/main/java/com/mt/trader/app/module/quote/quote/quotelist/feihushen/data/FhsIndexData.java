/*
 * Holds one market index quote as public fields and turns it into the quote types other code
 * consumes. getStock builds a Stock from the identity fields on first call and caches it in the
 * stock field. toHkIndex and toStock then read that cached stock for statistics and the other
 * quote sub-objects, so stock must be set before either is called, for example by calling
 * getStock. toUsIndex copies only this object's own fields and does not touch stock.
 */
package com.mt.trader.app.module.quote.quote.quotelist.feihushen.data;

import com.nortevio.ngt.quotation.data.HKIndex;
import com.nortevio.ngt.quotation.data.USIndex;
import com.lorneza.data.DynaQuotation;
import com.lorneza.data.Stock;
import com.lorneza.data.StockDetail;

import org.joda.time.DateTime;

public class FhsIndexData {
    public String code;
    public String name;
    public String market;
    public String exchange;
    public double price;
    public double open;
    public double high;
    public double low;
    public double volume;
    public double upDrop;
    public double upDropPercent;
    public double preClose;
    public DateTime date;

    public Stock stock;

    /**
     * Plain concatenation with no separator, so market "sh" and code "000001" give "sh000001"; a
     * null part appears as the text "null".
     */
    public String getMarketCode() {
        return market + code;
    }

    /**
     * The Stock is built only while stock is null, so later changes to name, market, code or
     * exchange do not reach it. Note that the symbol comes from code.
     */
    public Stock getStock() {
        if (stock == null) {
            stock = new Stock();
            stock.name = name;
            stock.market = market;
            stock.symbol = code;
            stock.exchange = exchange;
        }
        return stock ;
    }

    /**
     * 转换为 hk index
     *
     * @return hk index
     */
    public HKIndex toHkIndex() {
        HKIndex index = new HKIndex();
        index.code = code;
        index.name = name;
        index.price = price;
        index.upDrop = upDrop;
        index.upDropPercent = upDropPercent;
        index.open = open;
        index.high = high;
        index.low = low;
        index.volume = volume;

        index.date = date;
        index.market = market ;

        index.exchange = exchange  ;

        // preClose comes from the cached stock's statistics, not from this object's own preClose
        // field; without statistics it keeps the HKIndex default.
        if (stock.statistics != null) {
            index.preClose = stock.statistics.preClosePrice;
        }

        return index;
    }


    /**
     * Returns a new Stock on each call, but the statistics, quotation, detail and astatic objects
     * are assigned by reference, so the copy shares them with the cached stock; any that are null
     * keep the new Stock's defaults.
     */
    public Stock toStock() {
        Stock stock = new Stock();
        stock.name = name ;
        stock.market = market ;
        stock.symbol = code ;
        stock.exchange = exchange  ;

        if (this.stock.statistics != null) {
            stock.statistics = this.stock.statistics ;
        }

        if (this.stock.dynaQuotation != null) {
            stock.dynaQuotation = this.stock.dynaQuotation ;
        }

        if (this.stock.stockDetail != null) {
            stock.stockDetail = this.stock.stockDetail ;
        }

        if (this.stock.astatic != null) {
            stock.astatic = this.stock.astatic ;
        }


        return stock ;
    }

    /**
     * 转换为 us index
     *
     * @return us index
     */
    public USIndex toUsIndex() {
        // Performs the same field copy as toHkIndex, but sets no preClose and never reads stock,
        // so it also works before getStock has run.
        USIndex index = new USIndex();
        index.code = code;
        index.name = name;
        index.price = price;
        index.upDrop = upDrop;
        index.upDropPercent = upDropPercent;
        index.open = open;
        index.high = high;
        index.low = low;
        index.volume = volume;

        index.date = date;
        index.market = market ;

        index.exchange = exchange  ;
        return index;
    }
}
