/*
 * Checks MaIndex, MacdIndex and VolumeIndex through their shared cache methods. update computes
 * lines over the whole list. save extends an existing cache by only the bars past its end.
 * loadIndexLines returns the lines stored for a stock id, line type and adjustment. The bars
 * helper makes a fixed, repeatable daily series, so a cache built in steps can be compared value
 * by value with one computed from scratch.
 */
package com.nortevio.stock.chart.indicator;

import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.IndexLineData;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QuoteData;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The indicators' cache: a full computation on update, and on save only the new tail, giving the
 * same lines as a full computation.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexRepositoryTest {

    /**
     * Consecutive days give each bar its own tradeDate. The close follows a sine wave plus a slow
     * rise, high and low sit 0.5 either side of the close, and volume is 1000 plus the bar's
     * index.
     */
    private static List<QuoteData> bars(int count) {
        List<QuoteData> list = new ArrayList<>();
        DateTime day = new DateTime(2020, 1, 2, 0, 0);
        for (int i = 0; i < count; i++) {
            QuoteData q = new QuoteData();
            q.tradeDate = day.plusDays(i);
            q.close = 10 + (float) Math.sin(i / 3.0) + i * 0.1f;
            q.high = q.close + 0.5f;
            q.low = q.close - 0.5f;
            q.volume = 1000 + i;
            list.add(q);
        }
        return list;
    }

    @Test
    public void macdFollowsItsEmaRecurrence() {
        MacdIndex macd = new MacdIndex();
        List<QuoteData> data = bars(2);
        data.get(0).close = 10;
        data.get(1).close = 11;
        macd.update("sh600000", LineType.k1d, data, FQType.BFQ);
        List<IndexLineData> lines = macd.loadIndexLines("sh600000", LineType.k1d, FQType.BFQ);
        assertEquals("DIF", lines.get(0).name);
        assertEquals("MACD", lines.get(2).name);
        // Bar 0 seeds every EMA with itself, so DIF, DEA and MACD start at 0.
        assertEquals(0f, lines.get(0).data[0], 0);
        // Bar 1 under EMA weights 2/13 and 2/27: ax ≈ 10.1538, bx ≈ 10.0741, so DIF ≈ 0.0798. DEA
        // moves from 0 by weight 2/10 to ≈ 0.0160, and MACD = (DIF − DEA) × 2 ≈ 0.1276.
        float ax = 10 + 1 * 2f / 13;
        float bx = 10 + 1 * 2f / 27;
        float dif = ax - bx;
        float dea = dif * 2f / 10;
        assertEquals(dif, lines.get(0).data[1], 1e-5);
        assertEquals(dea, lines.get(1).data[1], 1e-5);
        assertEquals((dif - dea) * 2, lines.get(2).data[1], 1e-5);
    }

    @Test
    public void saveComputesOnlyTheTailAndMatchesAFullComputation() {
        List<QuoteData> all = bars(60);
        MaIndex ma = new MaIndex();
        MacdIndex macd = new MacdIndex();
        // The caches are built from copies of the first 50 bars. save then receives all 60, so
        // only the last 10 are new.
        ma.update("hk00700", LineType.k1d, new ArrayList<>(all.subList(0, 50)), FQType.QFQ);
        macd.update("hk00700", LineType.k1d, new ArrayList<>(all.subList(0, 50)), FQType.QFQ);
        ma.save("hk00700", LineType.k1d, all, FQType.QFQ);
        macd.save("hk00700", LineType.k1d, all, FQType.QFQ);

        // Fresh instances under another id compute all 60 bars in one go. MA's first 4 lines and
        // MACD's 3 lines must match the stepwise result within 1e-4.
        MaIndex freshMa = new MaIndex();
        MacdIndex freshMacd = new MacdIndex();
        freshMa.update("x", LineType.k1d, all, FQType.QFQ);
        freshMacd.update("x", LineType.k1d, all, FQType.QFQ);
        for (int i = 0; i < 4; i++) {
            assertArrayEquals(freshMa.loadIndexLines("x", LineType.k1d, FQType.QFQ).get(i).data,
                    ma.loadIndexLines("hk00700", LineType.k1d, FQType.QFQ).get(i).data, 1e-4f);
        }
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(freshMacd.loadIndexLines("x", LineType.k1d, FQType.QFQ).get(i).data,
                    macd.loadIndexLines("hk00700", LineType.k1d, FQType.QFQ).get(i).data, 1e-4f);
        }
        // After save, load returns all 60 bars, not only the first 50.
        assertEquals(60, ma.load("hk00700", LineType.k1d, FQType.QFQ).size());
    }

    @Test
    public void linesAreKeptPerStockLineTypeAndAdjustment() {
        VolumeIndex volume = new VolumeIndex();
        volume.update("sz000001", LineType.k1d, bars(5), FQType.BFQ);
        IndexLineData line = volume.loadIndexLines("sz000001", LineType.k1d, FQType.BFQ).get(0);
        assertEquals("VOL", line.name);
        assertEquals(true, line.barLine);
        // Bar 4's volume is 1000 + 4.
        assertEquals(1004f, line.data[4], 0);
        // Another adjustment or another line type finds nothing and returns null, not an empty
        // list.
        assertNull(volume.loadIndexLines("sz000001", LineType.k1d, FQType.HFQ));
        assertNull(volume.loadIndexLines("sz000001", LineType.k1w, FQType.BFQ));
        // A list starting with another bar replaces the cache instead of extending it.
        List<QuoteData> other = bars(8).subList(3, 8);
        // other holds bars 3 to 7 of an eight-bar series, so it starts at a bar other than the
        // cached first one. After save the line has these 5 values, starting at volume 1003,
        // rather than 10.
        volume.save("sz000001", LineType.k1d, other, FQType.BFQ);
        assertEquals(5, volume.loadIndexLines("sz000001", LineType.k1d, FQType.BFQ).get(0).data.length);
        assertEquals(1003f, volume.loadIndexLines("sz000001", LineType.k1d, FQType.BFQ).get(0).data[0], 0);
    }
}
