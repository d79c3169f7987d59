package com.lorneza.numberformat;

import static org.junit.Assert.assertEquals;

import com.lorneza.data.DynaQuotation;
import com.lorneza.data.Stock;

import org.junit.Test;

/**
 * Change texts of a stock per session, and the value behind its rise/fall colour.
 */
public class FdStockUtilsTest {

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
        assertEquals("+5.00%", FdStockUtils.getUpDropPercent(10.5f, 10f, 2));
        assertEquals("--", FdStockUtils.getUpDropPercent(10.5f, 0f, 2));
        assertEquals("-2.00%", FdStockUtils.formatUpDropPercent(stock(9.8, 10), false, 0));
        assertEquals(-0.2, StockColorHelper.getChangeValue(stock(9.8, 10)), 1e-9);
    }

    @Test
    public void preMarketPercentIsAgainstTheRegularLastPrice() {
        Stock stock = stock(10, 8);
        stock.dynaQuotation.preData = new DynaQuotation.PreData();
        stock.dynaQuotation.preData.lastPrice = 11;
        assertEquals("+10.00%", FdStockUtils.formatUpDropPercent(stock, false, 1));
    }

    @Test
    public void missingSessionShowsDashUnlessNegated() {
        Stock stock = stock(10, 8);
        assertEquals("--", FdStockUtils.formatUpDropPercent(stock, false, 2));
        assertEquals("0.00%", FdStockUtils.formatUpDropPercent(stock, true, 2));
        assertEquals(0, StockColorHelper.getChangeValue(new Stock()), 0);
    }
}
