/*
 * Stores K-line lists through ActiveAndroid under a stock id, a line type and an adjustment type,
 * and loads them back sorted by trade date. Saving a whole list replaces what was stored under
 * that key. saveQuotes merges bars into a list that is already stored, replacing bars that have
 * the same trade date, and stores nothing if no list exists yet. Each test starts from a freshly
 * configured database, and the shared manager is cleared first.
 */
package com.nortevio.stock.chart.storage;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.nortevio.stock.chart.db.model.HKKLineData;
import com.nortevio.stock.chart.db.model.HSKLineData;
import com.nortevio.stock.chart.db.model.KLineInfo;
import com.nortevio.stock.chart.db.model.USKLineData;
import com.nortevio.stock.chart.db.typeSerializer.UtilDateSerializer;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QueryType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.model.QuoteDataList;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * K-line bars kept on disk per category, line type and adjustment.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartDataManagerTest {

    /**
     * Each bar is placed by a day offset from this base, so order and replacement can be checked
     * by trade date alone.
     */
    private static final DateTime DAY = new DateTime(2020, 5, 6, 0, 0);

    @Before
    public void initialize() {
        // Registering the models and the date serializer sets up the tables under Robolectric.
        // Clearing the singleton manager removes any lists a previous test left behind.
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
                .addModelClasses(KLineInfo.class, HKKLineData.class, HSKLineData.class, USKLineData.class)
                .addTypeSerializers(UtilDateSerializer.class)
                .create());
        ChartDataManager.getInstance().clear();
    }

    /**
     * A volume of 100 + day lets a loaded bar be matched to the bar that was saved, for example
     * day 1 gives 101.
     */
    private static QuoteData bar(int day, float close) {
        QuoteData q = new QuoteData();
        q.tradeDate = DAY.plusDays(day);
        q.close = close;
        q.volume = 100 + day;
        return q;
    }

    /**
     * The list's id and line type match the keys the tests pass to save and load.
     */
    private static QuoteDataList list(QuoteData... bars) {
        CategoryInfo info = new CategoryInfo();
        info.id = "hk00700";
        info.lineType = LineType.k1d;
        QuoteDataList list = new QuoteDataList();
        list.info = info;
        list.data = new ArrayList<>(Arrays.asList(bars));
        return list;
    }

    private static List<Float> closes(QuoteDataList list) {
        List<Float> closes = new ArrayList<>();
        for (QuoteData q : list.data) {
            closes.add(q.close);
        }
        return closes;
    }

    @Test
    public void savedBarsLoadBackInDateOrderPerAdjustment() {
        ChartDataManager manager = ChartDataManager.getInstance();
        // The bars are saved out of date order (days 2, 0, 1) and load back as closes 10, 11, 12.
        manager.saveQuoteDataList(list(bar(2, 12), bar(0, 10), bar(1, 11)), "hk00700", LineType.k1d, FQType.QFQ);

        QuoteDataList loaded = manager.loadQuoteDataList("hk00700", LineType.k1d, FQType.QFQ, null);
        assertEquals(Arrays.asList(10f, 11f, 12f), closes(loaded));
        assertEquals(DAY.getMillis(), loaded.data.get(0).tradeDate.getMillis());
        assertEquals(101, loaded.data.get(1).volume, 0);
        // A different adjustment or line type is a separate key, so nothing is found under it.
        assertNull(manager.loadQuoteDataList("hk00700", LineType.k1d, FQType.BFQ, null));
        assertNull(manager.loadQuoteDataList("hk00700", LineType.k1w, FQType.QFQ, null));

        // A new list replaces what was stored.
        manager.saveQuoteDataList(list(bar(5, 15)), "hk00700", LineType.k1d, FQType.QFQ);
        assertEquals(Arrays.asList(15f), closes(manager.loadQuoteDataList("hk00700", LineType.k1d, FQType.QFQ, null)));
    }

    @Test
    public void addedBarsReplaceTheSameDateAndNeedAStoredList() {
        ChartDataManager manager = ChartDataManager.getInstance();
        // No list is stored under this key yet, so these bars are not kept and the load still
        // returns null.
        manager.saveQuotes(Arrays.asList(bar(0, 9)), "hk00700", LineType.k1d, FQType.BFQ, QueryType.FUTURE);
        assertNull(manager.loadQuoteDataList("hk00700", LineType.k1d, FQType.BFQ, null));

        manager.saveQuoteDataList(list(bar(0, 10), bar(1, 11)), "hk00700", LineType.k1d, FQType.BFQ);
        // Day 1 is replaced (close 11 becomes 11.5) and day 2 is appended; the history bar at day
        // -1 then goes in front, which gives 8, 10, 11.5, 12.
        manager.saveQuotes(Arrays.asList(bar(1, 11.5f), bar(2, 12)), "hk00700", LineType.k1d, FQType.BFQ, QueryType.FUTURE);
        manager.saveQuotes(Arrays.asList(bar(-1, 8)), "hk00700", LineType.k1d, FQType.BFQ, QueryType.HISTORY);
        assertEquals(Arrays.asList(8f, 10f, 11.5f, 12f),
                closes(manager.loadQuoteDataList("hk00700", LineType.k1d, FQType.BFQ, null)));

        // clear removes every stored list, not only the cached one.
        manager.clear();
        assertNull(manager.loadQuoteDataList("hk00700", LineType.k1d, FQType.BFQ, null));
    }
}
