/*
 * Event object that carries the chosen stock from the search list to the hosting search activity
 * over EventBus.
 */
package com.mt.trader.app.module.similarKline;

import com.lorneza.data.Stock;

public class StockSelectEvent {
    public Stock stock;

    public StockSelectEvent(Stock stock, String pageTitle) {
        this.stock = stock;
    }
}
