/*
 * Event type posted by QuotePushHandler for each broker push, with stock and broker.
 */
package com.nortevio.quotedata.event;

import com.lorneza.data.Broker;
import com.lorneza.data.Stock;

public class StockBrokerEvent {

    public StockBrokerEvent(Stock stock, Broker broker) {
    }
}
