package com.velretro.trade.module.main.menu;

import static org.junit.Assert.assertEquals;

import com.mt.trade.base.data.SupportTradeQe;

import org.junit.Test;

/**
 * The trade tab's quick-entry grid turns the account's supported trades into menu entries: each
 * type must come back as its own entry, not the TRADE fallback.
 */
public class TradeMenuTest {

    @Test
    public void everySupportedTradeFindsItsOwnEntry() {
        for (SupportTradeQe type : SupportTradeQe.values()) {
            TradeMenu menu = TradeMenu.Lookup.findByType(type);
            assertEquals(type, menu.getType());
        }
    }
}
