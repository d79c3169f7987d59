/*
 * Checks that QuotationDetailBottomAdapter picks its tab titles from the Stock it is built with,
 * and that the list getTabTitles hands out is the same list that getCount and getPageTitle read.
 * Each test builds a Stock with the stock helper and passes it, with a fragment manager from a
 * Robolectric-built activity, to a new adapter.
 */
package com.mt.trader.app.module.quote.detail;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lorneza.data.Stock;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bottom tabs a stock gets are chosen once, from its market and name. */
@RunWith(RobolectricTestRunner.class)
public class QuotationDetailBottomAdapterTest {

    private FragmentManager fragmentManager;

    @Before
    public void setUp() {
        // The adapter needs a real FragmentManager, and setUp runs before each test, so each test
        // gets a fresh activity and no fragments carry over from another test.
        fragmentManager = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
    }

    /**
     * Only market, symbol, exchange and name are set; every other field keeps Stock's default.
     */
    private static Stock stock(String market, String symbol, String exchange, String name) {
        Stock stock = new Stock();
        stock.market = market;
        stock.symbol = symbol;
        stock.exchange = exchange;
        stock.name = name;
        return stock;
    }

    @Test
    public void tabsFollowTheKindOfStock() {
        // Four stocks give four different tab lists: the HKDD listing, the sh index, the COMEX
        // contract and an ordinary sz share. A change to how the kind of stock is chosen shows up
        // as a mismatch here.
        assertEquals(Arrays.asList("发行资料", "简况分析"),
                new QuotationDetailBottomAdapter(fragmentManager, stock("HKDD", "02015", "HKEX", "新股")).getTabTitles());
        assertEquals(Arrays.asList("资讯", "概念", "板块"),
                new QuotationDetailBottomAdapter(fragmentManager, stock("sh", "000001", "SHA", "上证指数")).getTabTitles());
        assertEquals(Arrays.asList("相关期货", "交易机会", "合约介绍"),
                new QuotationDetailBottomAdapter(fragmentManager, stock("COMEX", "GC", "FU", "COMEX黄金")).getTabTitles());
        assertEquals(Arrays.asList("资金", "板块", "资讯", "公告", "研报", "简况", "财务"),
                new QuotationDetailBottomAdapter(fragmentManager, stock("sz", "000002", "SZA", "万科A")).getTabTitles());
    }

    @Test
    public void newListingPageMayAddItsTabs() {
        QuotationDetailBottomAdapter adapter = new QuotationDetailBottomAdapter(fragmentManager, stock("HKDD", "02015", "HKEX", "新股"));
        // Adding to the returned list changes what the adapter pages over: the two HKDD tabs
        // become three, and the new tab sits at index 2. So getTabTitles has to return the
        // adapter's own list, not a copy.
        adapter.getTabTitles().add("融资统计");
        assertEquals(3, adapter.getCount());
        assertEquals("融资统计", adapter.getPageTitle(2));
    }
}
