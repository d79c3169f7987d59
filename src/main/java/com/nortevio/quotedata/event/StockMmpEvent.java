/*
 * Event type posted by QuotePushHandler for each MMP or level-2 push.
 */
package com.nortevio.quotedata.event;

import com.lorneza.data.Mmp;
import com.lorneza.data.Stock;

public class StockMmpEvent {
    public StockMmpEvent(Stock stock, Mmp mmp) {
    }
}
