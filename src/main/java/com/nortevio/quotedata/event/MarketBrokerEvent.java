/*
 * Broker push event keyed by market code string, posted by QuotePushHandler.onBroker.
 */
package com.nortevio.quotedata.event;

import com.lorneza.data.Broker;

public class MarketBrokerEvent {
    public String marketCode;
    public Broker broker;

    /**
     * Both values are stored as given; the handler only posts non-null values.
     */
    public MarketBrokerEvent(String marketCode, Broker broker) {
        this.marketCode = marketCode;
        this.broker = broker;
    }
}
