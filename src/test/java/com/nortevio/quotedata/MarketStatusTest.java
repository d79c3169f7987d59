package com.nortevio.quotedata;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The session a quote status code stands for: pre- and post-market only for US stocks.
 */
public class MarketStatusTest {

    @Test
    public void usCodesMapToTheirSession() {
        assertEquals(MarketStatus.PRE, MarketStatus.fromStatus(true, 7));
        assertEquals(MarketStatus.POST, MarketStatus.fromStatus(true, 13));
        assertEquals(MarketStatus.IN_TRADE, MarketStatus.fromStatus(true, 1));
        assertEquals(MarketStatus.CLOSED, MarketStatus.fromStatus(true, 3));
    }

    @Test
    public void otherMarketsHaveNoPreOrPostSession() {
        assertEquals(MarketStatus.CLOSED, MarketStatus.fromStatus(false, 7));
        assertEquals(MarketStatus.IN_TRADE, MarketStatus.fromStatus(false, 1));
    }
}
