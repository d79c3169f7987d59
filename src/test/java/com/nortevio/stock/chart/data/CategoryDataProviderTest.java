/*
 * Covers the provider cache behind CategoryDataProvider.getInstance and the canLoading check.
 * getInstance keeps one provider per category id and swaps in the CategoryInfo passed last. The
 * second test builds providers directly and fills dataCache under buildDataKey keys, so canLoading
 * sees cached data without any request being made.
 */
package com.nortevio.stock.chart.data;

import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QueryType;
import com.nortevio.stock.chart.model.QuoteData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * One data provider per category, and which loads it lets through.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryDataProviderTest {

    /**
     * In the second test, type 0 is the stock and 1 is the index.
     */
    private static CategoryInfo info(String id, int type) {
        CategoryInfo info = new CategoryInfo();
        info.id = id;
        info.type = type;
        return info;
    }

    @Test
    public void aCategoryKeepsItsProviderWhichTakesTheNewestInfo() {
        // Clearing first stops a provider cached by another test from being returned.
        CategoryDataProvider.clearCaches();
        CategoryInfo first = info("sh600000", 0);
        CategoryInfo second = info("sh600000", 0);

        CategoryDataProvider provider = CategoryDataProvider.getInstance(first);

        assertSame(provider, CategoryDataProvider.getInstance(second));
        assertSame(second, provider.categoryInfo);
    }

    @Test
    public void historyLoadsOnlyForStocksOnDailyOrLongerLinesThatHoldData() {
        CategoryDataProvider stock = new CategoryDataProvider(info("sh600000", 0));
        CategoryDataProvider index = new CategoryDataProvider(info("sh000001", 1));
        // With nothing cached, history is refused, even on the daily line.
        assertFalse(stock.canLoading(LineType.k1d, QueryType.HISTORY, FQType.QFQ));

        for (CategoryDataProvider provider : new CategoryDataProvider[]{stock, index}) {
            for (LineType line : new LineType[]{LineType.k1d, LineType.k5m}) {
                // Empty lists are enough: the assertions below show that a key being present is
                // what counts as holding data.
                provider.dataCache.put(provider.buildDataKey(line, FQType.QFQ), new ArrayList<QuoteData>());
            }
        }

        assertTrue(stock.canLoading(LineType.k1d, QueryType.HISTORY, FQType.QFQ));
        // The 5-minute line holds data too, yet history is refused for it.
        assertFalse(stock.canLoading(LineType.k5m, QueryType.HISTORY, FQType.QFQ));
        // The index holds daily data, but history is still refused for it, while a NORMAL query on
        // the same line is allowed.
        assertFalse(index.canLoading(LineType.k1d, QueryType.HISTORY, FQType.QFQ));
        assertTrue(index.canLoading(LineType.k1d, QueryType.NORMAL, FQType.QFQ));
    }
}
