/*
 * Event type posted right after each StockUpdateEvent, with the same stock and type.
 */
package com.nortevio.quotedata.event;

import com.lorneza.data.Stock;

public class StockRefreshEvent {

    public StockRefreshEvent(Stock stock, int type) {
    }
}
