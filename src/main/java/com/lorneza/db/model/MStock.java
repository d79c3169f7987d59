/*
 * Persists a stock's identity strings as an ActiveAndroid row and converts it to and from the
 * Stock data class. The three getters load the statistics, static and dynamic-quote rows that
 * point at this one through their stock column.
 */
package com.lorneza.db.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.lorneza.data.Stock;

/**
 * 股票行: one row per market + symbol. Its statistics, static and dyna rows point back at it.
 */
@Table(name = "stock")
public class MStock extends Model {

    @Column(name = "market")
    public String market;

    @Column(name = "symbol")
    public String symbol;

    @Column(name = "exchange")
    public String exchange;

    @Column(name = "name")
    public String name;

    @Column(name = "en_name")
    public String enName;

    @Column(name = "ei")
    public String ei;

    @Column(name = "level")
    public String level;

    @Column(name = "future_type")
    public String futureType;

    /**
     * Copies only the identity strings; the row id is untouched, so saving a refilled loaded row
     * updates it.
     */
    public void fill(Stock stock) {
        market = stock.market;
        symbol = stock.symbol;
        exchange = stock.exchange;
        name = stock.name;
        enName = stock.enName;
        ei = stock.ei;
        level = stock.level;
        futureType = stock.future_type;
    }

    /**
     * The returned Stock carries only these identity fields; its statistics and quote stay unset
     * unless taken from the getters below.
     */
    public Stock toStock() {
        Stock stock = new Stock();
        stock.market = market;
        stock.symbol = symbol;
        stock.exchange = exchange;
        stock.name = name;
        stock.enName = enName;
        stock.ei = ei;
        stock.level = level;
        stock.future_type = futureType;
        return stock;
    }

    public MStatistics getStatistics() {
        // Each getter runs a new query on every call, matching this row's id, and executeSingle
        // gives one matching row or null when none is linked; this row must have been saved for
        // getId to hold a value.
        return new Select().from(MStatistics.class).where("stock = ?", getId()).executeSingle();
    }

    public MStatic getStatic() {
        return new Select().from(MStatic.class).where("stock = ?", getId()).executeSingle();
    }

    public MDynaQuotation getDynaQuotation() {
        return new Select().from(MDynaQuotation.class).where("stock = ?", getId()).executeSingle();
    }
}
