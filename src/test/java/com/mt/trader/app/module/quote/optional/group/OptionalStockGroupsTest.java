/*
 * Checks the group names that OptionalStockStore.getGroupNamesFor gives four hand-built stocks,
 * one per market family, each expected as the market's group followed by 全部.
 */
package com.mt.trader.app.module.quote.optional.group;

import static org.junit.Assert.assertEquals;

import com.lorneza.data.Stock;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Adding an optional stock files it under its market's group and always under 全部 (all). */
@RunWith(RobolectricTestRunner.class)
public class OptionalStockGroupsTest {

    /**
     * The symbol is the same for every case, so each case differs only in market and exchange.
     */
    private static Stock stock(String market, String exchange) {
        Stock s = new Stock();
        s.market = market;
        s.exchange = exchange;
        s.symbol = "X";
        return s;
    }

    @Test
    public void aStockGoesToItsMarketGroupAndToAll() {
        // List equality compares element by element, so the market group must come before 全部.
        assertEquals(Arrays.asList("港股", "全部"), OptionalStockStore.getGroupNamesFor(stock("HK", "HKEX")));
        assertEquals(Arrays.asList("美股", "全部"), OptionalStockStore.getGroupNamesFor(stock("NASDAQ", "NASDAQ")));
        assertEquals(Arrays.asList("沪深", "全部"), OptionalStockStore.getGroupNamesFor(stock("SH", "SHA")));
        assertEquals(Arrays.asList("期货", "全部"), OptionalStockStore.getGroupNamesFor(stock("COMEX", "FU")));
    }
}
