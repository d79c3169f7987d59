/*
 * Checks the texts FdStockUtils formats from a Stock: the change percent per session, the session
 * name and the day's amplitude. It also checks the signed change and the up/down sign that
 * StockColorHelper derives. Most cases start from the stock helper, which sets only a last price
 * and a previous close, and then add the session fields each case needs.
 */
package com.lorneza.numberformat;

import static org.junit.Assert.assertEquals;

import com.lorneza.data.DynaQuotation;
import com.lorneza.data.Stock;

import org.junit.Test;

/**
 * Change texts of a stock per session, and the value behind its rise/fall colour.
 */
public class FdStockUtilsTest {

    /**
     * Fresh quotation and statistics objects hold just the two given prices; every other field
     * keeps its default.
     */
    private static Stock stock(double last, double preClose) {
        Stock stock = new Stock();
        stock.dynaQuotation = new DynaQuotation();
        stock.dynaQuotation.lastPrice = last;
        stock.statistics = new Stock.Statistics();
        stock.statistics.preClosePrice = preClose;
        return stock;
    }

    @Test
    public void percentOfTheRegularSessionIsAgainstThePreviousClose() {
        // The change is (10.5 - 10) / 10 = 0.05, printed with a plus sign and two decimals as
        // "+5.00%". A zero previous close prints "--".
        assertEquals("+5.00%", FdStockUtils.getUpDropPercent(10.5f, 10f, 2));
        assertEquals("--", FdStockUtils.getUpDropPercent(10.5f, 0f, 2));
        // Session 0 measures the last price against the previous close: (9.8 - 10) / 10 gives
        // "-2.00%". The colour value is the raw difference, 9.8 - 10 = -0.2.
        assertEquals("-2.00%", FdStockUtils.formatUpDropPercent(stock(9.8, 10), false, 0));
        assertEquals(-0.2, StockColorHelper.getChangeValue(stock(9.8, 10)), 1e-9);
    }

    @Test
    public void preMarketPercentIsAgainstTheRegularLastPrice() {
        // Session 1 measures the pre-market price 11 against the regular last price 10, not
        // against the close 8: (11 - 10) / 10 gives "+10.00%".
        Stock stock = stock(10, 8);
        stock.dynaQuotation.preData = new DynaQuotation.PreData();
        stock.dynaQuotation.preData.lastPrice = 11;
        assertEquals("+10.00%", FdStockUtils.formatUpDropPercent(stock, false, 1));
    }

    @Test
    public void missingSessionShowsDashUnlessNegated() {
        // No post-market data is set, so session 2 prints "--" when the flag is false and "0.00%"
        // when it is true. A bare Stock with no quotation gives a change value of 0.
        Stock stock = stock(10, 8);
        assertEquals("--", FdStockUtils.formatUpDropPercent(stock, false, 2));
        assertEquals("0.00%", FdStockUtils.formatUpDropPercent(stock, true, 2));
        assertEquals(0, StockColorHelper.getChangeValue(new Stock()), 0);
    }

    @Test
    public void sessionTextFollowsTheStatusCodeAndOnlyUsStocksHavePreAndPostMarket() {
        // Status 2 and status 4 read as pre-market and post-market on NASDAQ. The same status 4 on
        // HKEX reads as closed, and status 1 reads as trading.
        Stock stock = stock(10, 10);
        stock.exchange = "NASDAQ";
        stock.status = 2;
        assertEquals("盘前", FdStockUtils.getMarketStatus(stock));
        stock.status = 4;
        assertEquals("盘后", FdStockUtils.getMarketStatus(stock));
        stock.exchange = "HKEX";
        assertEquals("已收盘", FdStockUtils.getMarketStatus(stock));
        stock.status = 1;
        assertEquals("交易中", FdStockUtils.getMarketStatus(stock));
    }

    @Test
    public void amplitudeIsTheDaysRangeAgainstThePreviousClose() {
        // The amplitude is unsigned: (11 - 9.5) / 10 gives "15.00%", and a zero close gives "--".
        // The up/down type is -1 for a fall, but 0 when the last price is 0, even though 0 is
        // below the close.
        Stock stock = stock(10, 10);
        stock.dynaQuotation.highestPrice = 11;
        stock.dynaQuotation.lowestPrice = 9.5;
        assertEquals("15.00%", FdStockUtils.formatAmplitude(stock));
        assertEquals("--", FdStockUtils.formatAmplitude(stock(10, 0)));
        assertEquals(-1, StockColorHelper.getUpDownType(stock(9.8, 10)));
        assertEquals(0, StockColorHelper.getUpDownType(stock(0, 10)));
    }
}
