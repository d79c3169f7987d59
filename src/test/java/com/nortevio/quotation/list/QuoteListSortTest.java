/*
 * Tests the quote lists' sort state and sorting on hand-built data. RankSortConfig and
 * RankSortHeader are stepped through their sort cycles, and the config is also written to a Parcel
 * and read back. GzStockSorter orders one shared result under three orders, and the row mappers
 * and the FundFlowType lookup are called directly. codes drains each sorted Observable into a list
 * of codes.
 */
package com.nortevio.quotation.list;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.nortevio.quotation.list.fundflow.FundFlowType;
import com.nortevio.quotation.list.fundflow.RankKind;
import com.nortevio.quotation.list.fundflow.RankSortHeader;
import com.nortevio.quotation.list.model.RankSortConfig;
import com.nortevio.quotation.list.model.SimpleQuote;
import com.nortevio.quotation.list.model.SortOrder;
import com.nortevio.quotation.list.rank.GzStockSorter;
import com.nortevio.quotation.list.rank.GzStockToItem;
import com.sina.ggt.httpprovider.data.GZStock;
import com.sina.ggt.httpprovider.data.GZStockResult;
import com.sina.ggt.httpprovider.data.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuoteListSortTest {

    @Test
    public void rankHeaderGoesDescendingFirstThenAlternatesAndRestoresRank() {
        // The arguments match the getters read back in the parcel test: name, active, sort key,
        // sort type, rank, page size, default rank and subtitle; the default rank here is 2.
        RankSortConfig config = new RankSortConfig("涨幅榜", true, "px", SortOrder.DEFAULT, 2, 15, 2, "涨跌幅");
        config.setRank(7);
        // The first cycle from DEFAULT goes descending and puts the rank back from 7 to the
        // default of 2.
        config.cycleSortType();
        assertEquals(SortOrder.DES, config.getSortType());
        assertEquals(2, config.getRank());
        config.cycleSortType();
        assertEquals(SortOrder.ASC, config.getSortType());
        // After that the order alternates between ascending and descending.
        config.cycleSortType();
        assertEquals(SortOrder.DES, config.getSortType());
        config.reset();
        assertEquals(SortOrder.DEFAULT, config.getSortType());
    }

    @Test
    public void rankConfigSurvivesParcel() {
        RankSortConfig config = new RankSortConfig("量比", false, "vr", SortOrder.ASC, 4, 30, 1, "sub");
        Parcel parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);
        // Rewinding to 0 makes reading start at the written data; recycle comes only after the
        // copy is read.
        parcel.setDataPosition(0);
        RankSortConfig copy = RankSortConfig.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(Arrays.asList("量比", false, "vr", SortOrder.ASC, 4, 30, 1, "sub"),
                Arrays.asList(copy.getName(), copy.getActive(), copy.getSortKey(), copy.getSortType(),
                        copy.getRank(), copy.getPageSize(), copy.getDefaultRank(), copy.getSubTitle()));
    }

    @Test
    public void fundFlowHeaderGoesAscendingFirst() {
        // The fund-flow header uses its own SortOrder type and cycles the other way from the rank
        // config, ascending first.
        RankSortHeader header = new RankSortHeader(new TextView(ApplicationProvider.getApplicationContext()),
                com.nortevio.quotation.list.fundflow.SortOrder.DEFAULT, RankKind.NetMainIn);
        header.cycleRankType();
        assertEquals(com.nortevio.quotation.list.fundflow.SortOrder.ASC, header.getRankType());
        header.cycleRankType();
        assertEquals(com.nortevio.quotation.list.fundflow.SortOrder.DES, header.getRankType());
        header.resetRankType();
        assertEquals(com.nortevio.quotation.list.fundflow.SortOrder.DEFAULT, header.getRankType());
    }

    @Test
    public void stockSorterOrdersByPriceOrElseByProfit() {
        Result<GZStockResult> result = new Result<>();
        result.data = new GZStockResult(new ArrayList<>(Arrays.asList(
                new GZStock("1", "a", "HK", "HKEX", 3.0, 0.01, 0),
                new GZStock("2", "b", "HK", "HKEX", 1.0, 0.05, 0),
                new GZStock("3", "c", "HK", "HKEX", 2.0, -0.02, 0))));

        // With prices a 3.0, b 1.0 and c 2.0, ascending by price gives 2, 3, 1; descending by
        // hk_rise (0.01, 0.05, −0.02) gives 2, 1, 3.
        assertEquals(Arrays.asList("2", "3", "1"), codes(new GzStockSorter(SortOrder.ASC, "price").call(result)));
        assertEquals(Arrays.asList("2", "1", "3"), codes(new GzStockSorter(SortOrder.DES, "hk_rise").call(result)));
        // DEFAULT with price gives 1, 3, 2, which is descending price and not the input order 1,
        // 2, 3.
        assertEquals(Arrays.asList("1", "3", "2"), codes(new GzStockSorter(SortOrder.DEFAULT, "price").call(result)));
    }

    @Test
    public void rankRowsCarryCodeAndPercentAndIndexRowsTheIndexName() {
        // The rate 0.0125 becomes a percent of 1.25.
        SimpleQuote row = GzStockToItem.INSTANCE.call(new GZStock("700", "t", "HK", "HKEX", 5.0, 0.0125, 0.1));
        assertEquals(Arrays.asList("700", 1.25, 5.0), Arrays.asList(row.getCode(), row.getPercent(), row.getPrice()));

        SimpleQuote index = new SimpleQuote(IndexSymbol.SH);
        assertEquals(Arrays.asList("上证指数", "000001", "SH", "SHA"),
                Arrays.asList(index.getName(), index.getCode(), index.getMarket(), index.getExchange()));
        // A quote built from an index symbol alone has no price.
        assertEquals(true, index.hasNoPrice());
    }

    @Test(expected = java.util.NoSuchElementException.class)
    public void fundFlowTypeOfUnknownPlateGroupFails() {
        // This assertion runs first, so a wrong mapping fails as an AssertionError instead of the
        // expected exception; group 9 then matches nothing, and the lookup throws
        // NoSuchElementException.
        assertEquals(FundFlowType.AREA_FUND_FLOW, FundFlowType.Companion.findByPlateGroup(2));
        FundFlowType.Companion.findByPlateGroup(9);
    }

    private static List<String> codes(rx.Observable<? extends GZStock> stocks) {
        List<String> codes = new ArrayList<>();
        for (GZStock stock : stocks.toList().toBlocking().single()) {
            codes.add(stock.getCode());
        }
        return codes;
    }
}
