/*
 * Carries a stock and a type code naming which part changed; QuotePushHandler posts it with the
 * cached stock after each merge.
 */
package com.nortevio.quotedata.event;

import com.lorneza.data.Stock;

public class StockUpdateEvent {
    /**
     * These are the codes for updateType. StockUtils.isSameStockUpdate never matches INST_STATUS
     * events.
     */
    public static final int DYNA = 1;
    public static final int DYNA_PRE = 2;
    public static final int DYNA_POST = 3;
    public static final int STATIC = 4;
    public static final int STATISTICS = 5;
    public static final int INST_STATUS = 7;

    public Stock stock;
    public int updateType;

    public StockUpdateEvent(Stock stock, int updateType) {
        this.stock = stock;
        this.updateType = updateType;
    }
}
