/*
 * Waits until the exchange-rate cache, the AYERS account's currency exchange data and the
 * high-risk stock list have all loaded at start. It then checks which Hong Kong codes count as
 * high risk, and that the two sources' USD/HKD, HKD/CNY and USD/CNY rates match. A single test
 * does all of this, with a helper that builds the stocks to look up.
 */
package com.velretro.trade.actions;

import static com.mt.trader.app.run.BackendAnswers.awaitInTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorneza.data.Stock;
import com.mt.trade.base.data.entity.TradeAccountType;
import com.mt.trade.base.module.account.TradeAccountManager;
import com.mt.trade.base.stock.HighRiskStockManager;
import com.mt.trader.app.provider.env.EnvApp;
import com.nortevio.quotedata.rate.ExchangeRateCache;
import com.sina.ggt.httpprovider.data.ExechangeBean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import stub.backend.BackendRunner;

/**
 * The start's rate and trade calls (ExchangeRateCache, TradeGuard.initialize) against the back end: the high-risk
 * list holds the stocks listed today and not those taken off, and the quote rates and the AYERS currency master agree.
 */
@RunWith(BackendRunner.class)
@Config(application = EnvApp.class)
public class TradeGuardTest {

    @Test
    public void theStartLoadsTheHighRiskListAndRatesThatAgree() throws Exception {
        // These three values fill in asynchronously, so the test polls for all of them before
        // asserting anything. Including a known high-risk code in the wait means the list itself
        // has arrived, not just the manager.
        awaitInTime(() -> ExchangeRateCache.Companion.requireInstance().getRate() != null
                && TradeAccountManager.INSTANCE.getComponent(TradeAccountType.AYERS).getRepository().getCCyExChange().isValid()
                && HighRiskStockManager.INSTANCE.isHighRisk(stock("08083")));
        assertTrue(HighRiskStockManager.INSTANCE.isHighRisk(stock("08137")));
        assertFalse("taken off the list", HighRiskStockManager.INSTANCE.isHighRisk(stock("08245")));
        assertFalse(HighRiskStockManager.INSTANCE.isHighRisk(stock("00700")));

        ExechangeBean quote = ExchangeRateCache.Companion.requireInstance().getRate();
        ExechangeBean ayers = TradeAccountManager.INSTANCE.getComponent(TradeAccountType.AYERS).getRepository().getCCyExChange();
        // The rates are strings, so each is parsed first; a null or non-numeric value fails the
        // test with an exception instead of a mismatch.
        assertEquals(Double.parseDouble(quote.usdhkd), Double.parseDouble(ayers.usdhkd), 0.0001);
        assertEquals(Double.parseDouble(quote.hkdcny), Double.parseDouble(ayers.hkdcny), 0.0001);
        // USD/CNY is allowed a wider tolerance of 0.001, against 0.0001 for the other two pairs.
        assertEquals(Double.parseDouble(quote.usdcny), Double.parseDouble(ayers.usdcny), 0.001);
        // Agreement alone would pass if both sources held the same bad value, so this checks the
        // value against a fixed lower bound.
        assertTrue(Double.parseDouble(quote.usdcny) > 7);
    }

    /**
     * Only the symbol and market are set, and the market is always "HKSE", so every code here is
     * looked up as a Hong Kong listing.
     */
    private static Stock stock(String code) {
        Stock stock = new Stock();
        stock.symbol = code;
        stock.market = "HKSE";
        return stock;
    }
}
