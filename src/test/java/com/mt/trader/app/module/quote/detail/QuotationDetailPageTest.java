/*
 * Pins down how BaseQuotationDetailFragment sorts a Stock into a category type, which fragment
 * class createFragment builds for it, and which arguments it stores on that fragment. It also
 * checks the extras that QuotationDetailActivity.createIntent puts on its Intent. getCategoryType
 * is a plain static call on a bare Stock, while the argument Bundle and the Intent are built under
 * Robolectric.
 */
package com.mt.trader.app.module.quote.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.lorneza.data.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which detail page a stock opens, and what the page is told. */
@RunWith(RobolectricTestRunner.class)
public class QuotationDetailPageTest {

    /**
     * Sets market, symbol and exchange only; name stays at its default, so choosing the category
     * must not depend on it.
     */
    private static Stock stock(String market, String symbol, String exchange) {
        Stock stock = new Stock();
        stock.market = market;
        stock.symbol = symbol;
        stock.exchange = exchange;
        return stock;
    }

    @Test
    public void categoryFollowsMarketThenIndexThenExchange() {
        // The cases follow the order in the test name. The special markets HKQZ, HKDD and HKIDX
        // come first. Then the sh row with symbol 000001 is an index, and finally the exchange
        // settles futures, Hong Kong, US and A-share stocks.
        assertEquals(BaseQuotationDetailFragment.TYPE_HK_WARRANT, BaseQuotationDetailFragment.getCategoryType(stock("HKQZ", "12345", "HKEX")));
        assertEquals(BaseQuotationDetailFragment.TYPE_HK_NEW_STOCK, BaseQuotationDetailFragment.getCategoryType(stock("HKDD", "02015", "HKEX")));
        assertEquals(BaseQuotationDetailFragment.TYPE_HK_INDEX, BaseQuotationDetailFragment.getCategoryType(stock("HKIDX", ".HSI", "HKEX")));
        assertEquals(BaseQuotationDetailFragment.TYPE_INDEX, BaseQuotationDetailFragment.getCategoryType(stock("sh", "000001", "SHA")));
        assertEquals(BaseQuotationDetailFragment.TYPE_FUTURES, BaseQuotationDetailFragment.getCategoryType(stock("COMEX", "GC", "FU")));
        assertEquals(BaseQuotationDetailFragment.TYPE_HK_STOCK, BaseQuotationDetailFragment.getCategoryType(stock("HK", "00700", "HKEX")));
        assertEquals(BaseQuotationDetailFragment.TYPE_US_STOCK, BaseQuotationDetailFragment.getCategoryType(stock("NASDAQ", "AAPL", "NASDAQ")));
        // This market is upper-case SZ, unlike the lower-case sh used for the index, so this row
        // also covers a market code written in capitals.
        assertEquals(BaseQuotationDetailFragment.TYPE_A_STOCK, BaseQuotationDetailFragment.getCategoryType(stock("SZ", "000002", "SZA")));
    }

    @Test
    public void stockWithoutMarketOrSymbolHasNoPage() {
        // A null market is enough for TYPE_UNKNOWN, even though the symbol and exchange are both
        // set.
        assertEquals(BaseQuotationDetailFragment.TYPE_UNKNOWN, BaseQuotationDetailFragment.getCategoryType(stock(null, "00700", "HKEX")));
        // An empty symbol gives no page at all: createFragment returns null rather than a
        // fragment, so any caller has to check for it.
        assertNull(BaseQuotationDetailFragment.createFragment(stock("HK", "", "HKEX"), 0));
    }

    @Test
    public void greyMarketStockOpensTheNewListingPageWithItsArguments() {
        Stock hkdd = stock("HKDD", "02015", "HKEX");
        // The second argument is the tab to open on. It is stored under KEY_DEFAULT_TAB next to
        // the parcelled stock and its category type.
        BaseQuotationDetailFragment<?> fragment = BaseQuotationDetailFragment.createFragment(hkdd, 2);
        assertTrue(fragment instanceof HKDDQuotationDetailFragment);
        Bundle args = fragment.getArguments();
        assertEquals("02015", ((Stock) args.getParcelable(BaseQuotationDetailFragment.KEY_STOCK)).symbol);
        assertEquals(BaseQuotationDetailFragment.TYPE_HK_NEW_STOCK, args.getInt(BaseQuotationDetailFragment.KEY_TYPE));
        assertEquals(2, args.getInt(BaseQuotationDetailFragment.KEY_DEFAULT_TAB));

        // A US stock opens the fragment class that Hong Kong stocks use too. Comparing getClass
        // exactly, rather than using instanceof, rules out a subclass.
        BaseQuotationDetailFragment<?> usPage = BaseQuotationDetailFragment.createFragment(stock("NASDAQ", "AAPL", "NASDAQ"), 0);
        assertEquals(HKUSQuotationDetailFragment.class, usPage.getClass());
    }

    @Test
    public void intentCarriesStockAndSource() {
        // The extras are read back under the literal keys stock_key and source_key, so this test
        // fails if either key changes.
        Intent intent = QuotationDetailActivity.createIntent(ApplicationProvider.getApplicationContext(),
                stock("HK", "00700", "HKEX"), "search");
        assertEquals("00700", ((Stock) intent.getParcelableExtra("stock_key")).symbol);
        assertEquals("search", intent.getStringExtra("source_key"));
    }
}
