/*
 * A named list of watchlist stocks with int display and default flags. The list is held by
 * reference, so callers such as OptionalGroupCache and StockGroupUtils change it in place through
 * getStocks.
 */
package com.mt.trader.app.module.quote.optional.group;

import com.lorneza.data.Stock;

import java.util.List;

public class StockGroup {

    private String name;
    private List<Stock> stocks;
    /** 是否显示 */
    private int displayFlag;

    //是否是默认分组
    private int defaultFlag;

    public StockGroup(String name, List<Stock> stocks, int displayFlag, int defaultFlag) {
        this.name = name;
        this.stocks = stocks;
        this.displayFlag = displayFlag;
        this.defaultFlag = defaultFlag;
    }

    public String getName() {
        return name;
    }

    public int getDefaultFlag() {
        return defaultFlag;
    }

    public int getDisplayFlag() {
        return displayFlag;
    }

    public List<Stock> getStocks() {
        return stocks;
    }

    /**
     * Swaps the reference only; the old list is neither copied nor changed.
     */
    public void setStocks(List<Stock> stocks) {
        this.stocks = stocks;
    }
}
