/*
 * Reads a search hit from the server's capitalised keys with Gson. It checks that toStock copies
 * symbol, market and exchange and carries Status over as isNewStock.
 */
package com.sina.ggt.httpprovider.data.search;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.lorneza.data.Stock;

import org.junit.Test;

public class StockBeanTest {
    @Test
    public void readsTheServersCapitalisedNamesAndBuildsTheStock() {
        StockBean bean = new Gson().fromJson(
                "{\"Symbol\":\"00700\",\"Name\":\"T\",\"Market\":\"HK\",\"Exchange\":\"HKEX\",\"Status\":1}", StockBean.class);
        Stock stock = bean.toStock();
        assertEquals("00700", stock.symbol);
        assertEquals("HK", stock.market);
        assertEquals("HKEX", stock.exchange);
        assertEquals(1, stock.isNewStock);
    }
}
