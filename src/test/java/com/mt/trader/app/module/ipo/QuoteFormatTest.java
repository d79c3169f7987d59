/*
 * Checks QuoteFormat's trend codes and rounding. getHighTrend and getSignum both answer 1 for up,
 * 2 for down and 0 for flat. roundTo must give the same number whatever the default locale's
 * decimal separator.
 */
package com.mt.trader.app.module.ipo;

import static org.junit.Assert.assertEquals;

import com.lorneza.data.DynaQuotation;
import com.lorneza.data.Stock;

import java.util.Locale;

import org.junit.Test;

public class QuoteFormatTest {

    /**
     * Builds the smallest Stock these checks read: a market, a quotation holding only the highest
     * price, and statistics with the previous close and previous settlement.
     */
    private static Stock stock(String market, double high, double preClose, double preSettlement) {
        Stock stock = new Stock();
        stock.market = market;
        stock.dynaQuotation = new DynaQuotation();
        stock.dynaQuotation.highestPrice = high;
        stock.statistics = new Stock.Statistics();
        stock.statistics.preClosePrice = preClose;
        stock.statistics.preSettlementPrice = preSettlement;
        return stock;
    }

    @Test
    public void highTrendComparesWithPreCloseOrFuturesSettlement() {
        assertEquals(1, QuoteFormat.getHighTrend(stock("HK", 10.5, 10.0, 0)));
        assertEquals(2, QuoteFormat.getHighTrend(stock("HK", 9.5, 10.0, 0)));
        assertEquals(0, QuoteFormat.getHighTrend(stock("HK", 10.0, 10.0, 0)));
        // futures compare with the previous settlement price when there is one
        assertEquals(2, QuoteFormat.getHighTrend(stock("COMEX", 10.5, 10.0, 11.0)));
        // A null stock gives 0 rather than throwing.
        assertEquals(0, QuoteFormat.getHighTrend(null));
    }

    @Test
    public void signumGivesUpDownOrFlat() {
        assertEquals(1, QuoteFormat.getSignum(0.01));
        assertEquals(2, QuoteFormat.getSignum(-0.01));
        assertEquals(0, QuoteFormat.getSignum(0.0));
    }

    @Test
    public void roundToGivesTheRoundedValueUnderACommaDecimalLocale() {
        Locale before = Locale.getDefault();
        // The German locale writes 1.23 as 1,23, so this passes only if roundTo's result does not
        // depend on the default number format. The finally block restores the previous default for
        // later tests in the same JVM.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(1.23, QuoteFormat.roundTo(1.234, 2), 0);
        } finally {
            Locale.setDefault(before);
        }
    }
}
