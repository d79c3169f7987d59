package com.mt.trader.app.module.quote.optional;

import static org.junit.Assert.assertEquals;

import com.lorneza.data.Stock;
import com.mt.trader.app.module.me.login.SignedInApp;
import com.mt.trader.app.module.quote.detail.newstock.NewStockIntentHelper;
import com.sina.ggt.httpprovider.data.HKNewIPO;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import stub.backend.BackendRunner;

/**
 * The watchlist flags the HK stocks that are still new listings (the back end's IPOs not listed before today):
 * such a stock opens the IPO page, an older listing its detail.
 */
@RunWith(BackendRunner.class)
@Config(application = SignedInApp.class)
public class NewIpoFlagTest {

    private static Stock hk(String symbol) {
        Stock stock = new Stock();
        stock.market = "HKSE";
        stock.exchange = "HKEX";
        stock.symbol = symbol;
        return stock;
    }

    private static int flag(Stock stock) {
        for (HKNewIPO ipo : OptionalFragment.Companion.getIpoList()) {
            if (NewStockIntentHelper.INSTANCE.applyNewStockFlags(stock, ipo)) break;
        }
        return stock.isNewStock;
    }

    @Test
    public void newListingsAreFlagged() {
        OptionalFragment.Companion.loadIpoList();
        for (long end = System.currentTimeMillis() + 5000; OptionalFragment.Companion.getIpoList().isEmpty() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(1, flag(hk("02590")));   // lists tomorrow: its grey market is today
        assertEquals(1, flag(hk("02651")));   // still in subscription
        assertEquals(0, flag(hk("02731")));   // listed days ago
        assertEquals(0, flag(hk("00700")));
    }
}
