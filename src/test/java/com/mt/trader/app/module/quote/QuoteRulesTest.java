/*
 * Checks rules that quote and IPO screens share, each test building its own inputs. One sorts
 * stocks by change percent through a Guava ordering. Others read the singleton market index list
 * and the index titles per tab, and read IPO and broker rank rows from JSON with Gson. The last
 * labels chart entries by the day of the margin record they carry.
 */
package com.mt.trader.app.module.quote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.common.collect.Ordering;
import com.google.gson.Gson;
import com.lorneza.data.DynaQuotation;
import com.lorneza.data.Stock;
import com.mt.trader.app.module.ipo.TrendMode;
import com.mt.trader.app.module.quote.analysis.IndexTitleProvider;
import com.mt.trader.app.module.quote.optional.MarketIndexProvider;
import com.mt.trader.app.module.quote.optional.OptionalComparators.ChangePercentComparator;
import com.mt.trader.app.module.quote.quote.quotelist.feihushen.data.FhsIndexData;
import com.nortevio.quotation.list.IndexTab;
import com.github.mikephil.charting.data.Entry;
import com.mt.trader.app.module.quote.detail.newstock.EntryDateFormatter;
import com.sina.ggt.httpprovider.data.HotHKNewIPO;
import com.sina.ggt.httpprovider.data.Margininfo;
import com.sina.ggt.httpprovider.data.TradStockbrokersRank;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Rules the quote and IPO screens rest on: sorting, the index lists, and reading IPO data. */
public class QuoteRulesTest {

    /**
     * A negative last price stands for a stock with no quote, so the quotation and statistics are
     * not set on it; any other last price sets both, with preClose as the previous close.
     */
    private static Stock stock(String name, double last, double preClose) {
        Stock s = new Stock();
        s.name = name;
        if (last >= 0) {
            s.dynaQuotation = new DynaQuotation();
            s.dynaQuotation.lastPrice = last;
            s.statistics = new Stock.Statistics();
            s.statistics.preClosePrice = preClose;
        }
        return s;
    }

    @Test
    public void changePercentSortsByChangeAndPutsStocksWithoutQuoteLast() {
        Stock up = stock("up", 11, 10);       // +10%
        Stock down = stock("down", 9, 10);    // -10%
        Stock flat = stock("flat", 10, 10);   // 0%
        Stock none = stock("none", -1, 0);    // no quotation
        List<Stock> list = Arrays.asList(none, flat, down, up);

        // sortedCopy returns a new list and sorts stably, so Normal, which keeps the given order,
        // gives back the input order unchanged.
        List<Stock> highDown = Ordering.from(new ChangePercentComparator(TrendMode.HighDown)).sortedCopy(list);
        assertEquals(Arrays.asList(up, flat, down, none), highDown);

        // Only the quoted stocks swap direction: none comes last under both HighDown and DownHigh.
        List<Stock> downHigh = Ordering.from(new ChangePercentComparator(TrendMode.DownHigh)).sortedCopy(list);
        assertEquals(Arrays.asList(down, flat, up, none), downHigh);

        // Normal keeps the given order.
        assertEquals(list, Ordering.from(new ChangePercentComparator(TrendMode.Normal)).sortedCopy(list));
    }

    @Test
    public void marketIndexListCarriesEachIndexCodeNameAndMarket() {
        List<FhsIndexData> list = MarketIndexProvider.INSTANCE.getIndexList();
        // With nine entries, index 8 is the last one, so SPY on AMEX closes the list and the HSI
        // opens it.
        assertEquals(9, list.size());
        FhsIndexData hsi = list.get(0);
        assertEquals(".HSI", hsi.code);
        assertEquals("恒生指数", hsi.name);
        assertEquals("HKIDX", hsi.market);
        assertEquals("HKEX", hsi.exchange);
        assertEquals("SPY", list.get(8).code);
        assertEquals("AMEX", list.get(8).market);
    }

    @Test
    public void indexTitlesFollowTheTabAndFallBackToHongKong() {
        IndexTitleProvider provider = new IndexTitleProvider();
        assertArrayEquals(new String[]{"道琼斯", "纳斯达克", "标普500"}, provider.getIndexNames(IndexTab.INDEXUS));
        // A null tab falls back to the Hong Kong tabs, whose first entry is 全部.
        assertArrayEquals(new String[]{"全部", "恒生", "国企", "红筹"}, provider.getTabNames(null));
        assertArrayEquals(provider.getIndexNames(IndexTab.INDEXHK), provider.getIndexNames(null));
    }

    @Test
    public void ipoRowsAreReadFromTheServersFieldNames() {
        Gson gson = new Gson();
        // The keys are capitalised as the server sends them, and the getters below read the values
        // parsed from them.
        HotHKNewIPO ipo = gson.fromJson("{\"StockName\":\"A\",\"StockCode\":\"01234\",\"Closepx\":0.25,"
                + "\"TotalProceeds\":300000000,\"PublicOfferApplNum\":12345}", HotHKNewIPO.class);
        assertEquals("A", ipo.getStockName());
        assertEquals("01234", ipo.getStockCode());
        assertEquals(0.25, ipo.getClosepx(), 0.0);
        // 300000000 parses to exactly 3e8 as a double, so a delta of zero is enough.
        assertEquals(3e8, ipo.getTotalProceeds(), 0.0);
        assertEquals(Long.valueOf(12345), ipo.getPublicOfferApplNum());

        // Up and Down are parsed too, but only the agent name and rank are checked.
        TradStockbrokersRank rank = gson.fromJson("{\"AgentName\":\"B\",\"Rk\":3,\"Up\":2,\"Down\":1}", TradStockbrokersRank.class);
        assertEquals("B", rank.getAgentName());
        assertEquals(Integer.valueOf(3), rank.getRk());
    }

    @Test
    public void financeChartLabelsTheEntryWithTheMarginDayAndNothingWithoutOne() {
        // CreateTime is in seconds, so the expected label multiplies it by 1000 into milliseconds
        // (1600000000000) and formats it in the default time zone, as the formatter runs in.
        Margininfo info = new Gson().fromJson("{\"CreateTime\":1600000000,\"MarginProportion\":0.5}", Margininfo.class);
        String expected = new SimpleDateFormat("MM/dd").format(new Date(1600000000L * 1000));
        assertEquals(expected, EntryDateFormatter.INSTANCE.getFormattedValue(new Entry(0f, 0.5f, info), null));
        // An entry whose data is anything but a Margininfo, here a string, gets an empty label, as
        // does a null entry below.
        assertEquals("", EntryDateFormatter.INSTANCE.getFormattedValue(new Entry(0f, 0.5f, "other"), null));
        assertEquals("", EntryDateFormatter.INSTANCE.getFormattedValue(null, null));
    }
}
