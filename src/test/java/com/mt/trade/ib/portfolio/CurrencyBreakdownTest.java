/*
 * setUp gives an IB portfolio model a repository answering fixed exchange rates, plus a total that
 * holds an HKD portfolio, a USD portfolio and a cash value. calculateCcyBreakdown reads that total
 * from the model's live data and returns two numbers: the converted market value, and that value
 * plus the converted cash. Each test changes the total or the target currency before calling it.
 */
package com.mt.trade.ib.portfolio;

import static org.junit.Assert.assertArrayEquals;

import androidx.lifecycle.MutableLiveData;

import com.mt.trade.base.data.SecType;
import com.mt.trade.base.data.entity.Portfolio;
import com.mt.trade.base.data.entity.TotalPortfolio;
import com.mt.trade.base.data.entity.TradeAccount;
import com.mt.trade.base.data.entity.TradeCurrency;
import com.mt.trade.base.data.repository.TradeDataRepository;
import com.sina.ggt.httpprovider.data.ExechangeBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Totals per currency: the HKD and USD market values and the cash are converted into the chosen
 * currency with the repository's exchange rates.
 */
@RunWith(RobolectricTestRunner.class)
public class CurrencyBreakdownTest {
    /**
     * Tolerance for sums that go through rate division.
     */
    private static final double EPS = 1e-6;
    private IbPortfolioModel model;
    private TotalPortfolio total;

    @Before
    public void setUp() {
        ExechangeBean rates = new ExechangeBean();
        rates.usdhkd = "7.8";
        rates.usdcny = "7.0";
        rates.hkdcny = "0.9";
        MutableLiveData<TradeAccount> account = new MutableLiveData<>();
        // The reflective proxy answers only the rate and live-data calls. hashCode and equals must
        // return real values, because returning null for a primitive return type throws
        // NullPointerException. Every other method returns null.
        TradeDataRepository repository = (TradeDataRepository) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{TradeDataRepository.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getCCyExChange": return rates;
                        case "getTradeLiveData": return account;
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        default: return null;
                    }
                });
        model = new IbPortfolioModel(repository, SecType.FUT);

        Portfolio hk = new Portfolio();
        hk.setCurrency(TradeCurrency.HKD);
        hk.setMktVal(7800);
        // The .5 makes it visible whether this HKD cash or the shared cash value is used.
        hk.setTotalCcyCash("3900.5");
        Portfolio us = new Portfolio();
        us.setCurrency(TradeCurrency.USD);
        us.setMktVal(2000);
        Map<String, Portfolio> map = new HashMap<>();
        map.put("HKD", hk);
        map.put("USD", us);
        total = new TotalPortfolio();
        total.setPortfolioMap(map);
        // The results treat this cash value as USD: it is added unchanged for USD and multiplied
        // by 7.8 for HKD and by 7.0 for CNY.
        total.setTotalCashValue(500);
        // calculateCcyBreakdown reads the portfolio from this live data, so the null test clears
        // it here.
        model.getTotalPortfolioLiveData().setValue(total);
    }

    /**
     * For USD: 7800/7.8 + 2000 = 3000, and 3000 + 500 = 3500. For HKD: 7800 + 2000*7.8 = 23400,
     * and 23400 + 500*7.8 = 27300. For CNY: 7800*0.9 + 2000*7.0 = 21020, and 21020 + 500*7.0 =
     * 24520.
     */
    @Test
    public void valuesAndCashAreConvertedIntoTheChosenCurrency() {
        // USD: HKD value / USDHKD, cash left as it is.
        assertArrayEquals(new double[]{3000, 3500}, model.calculateCcyBreakdown(TradeCurrency.USD, model), EPS);
        // HKD: USD value and cash * USDHKD.
        assertArrayEquals(new double[]{23400, 27300}, model.calculateCcyBreakdown(TradeCurrency.HKD, model), EPS);
        // CNY: HKD value * HKDCNY, USD value and cash * USDCNY.
        assertArrayEquals(new double[]{21020, 24520}, model.calculateCcyBreakdown(TradeCurrency.CNY, model), EPS);
    }

    @Test
    public void singleCurrencyHkdAccountTakesItsHkdCashAsIs() {
        total.setSingleCcy(TradeCurrency.HKD);
        // With a single HKD currency, the cash becomes the HKD portfolio's own 3900.5 instead of
        // 500*7.8, giving 23400 + 3900.5.
        assertArrayEquals(new double[]{23400, 27300.5}, model.calculateCcyBreakdown(TradeCurrency.HKD, model), EPS);
    }

    @Test
    public void nothingLoadedGivesZeros() {
        // With no total loaded, the result is two zeros rather than an exception.
        model.getTotalPortfolioLiveData().setValue(null);
        assertArrayEquals(new double[]{0, 0}, model.calculateCcyBreakdown(TradeCurrency.USD, model), EPS);
    }
}
