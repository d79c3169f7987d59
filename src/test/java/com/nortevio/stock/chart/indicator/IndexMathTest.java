package com.nortevio.stock.chart.indicator;

import com.nortevio.stock.chart.model.QuoteData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The index formulas as the indicators compute them: moving average, Williams %R and the
 * adaptive average with its buy/sell crosses.
 */
public class IndexMathTest {

    private static List<QuoteData> closes(float... values) {
        List<QuoteData> list = new ArrayList<>();
        for (float v : values) {
            QuoteData q = new QuoteData();
            q.close = v;
            q.high = v;
            q.low = v;
            list.add(q);
        }
        return list;
    }

    @Test
    public void movingAverageHasNaNBeforeAFullWindowAndSlidesOn() {
        List<QuoteData> data = closes(1, 2, 3, 4, 5, 6);
        float[] ma = MaIndex.computeMa(data, 3, 0, 6);
        assertTrue(Float.isNaN(ma[0]));
        assertTrue(Float.isNaN(ma[1]));
        assertEquals(2f, ma[2], 1e-6);
        assertEquals(5f, ma[5], 1e-6);
        // A tail range seeds its sum from the earlier closes and gives the same values.
        float[] tail = MaIndex.computeMa(data, 3, 4, 6);
        assertEquals(2, tail.length);
        assertEquals(ma[4], tail[0], 1e-6);
        assertEquals(ma[5], tail[1], 1e-6);
    }

    @Test
    public void williamsRIsTheCloseBelowTheWindowHighAsPercentOfTheRange() {
        List<QuoteData> data = closes(10, 10, 9);
        data.get(0).high = 12;
        data.get(1).low = 8;
        float[] wr = WilliamsRIndicator.computeWilliamsR(data, 3, 0, 3);
        assertTrue(Float.isNaN(wr[0]));
        assertTrue(Float.isNaN(wr[1]));
        assertEquals(75f, wr[2], 1e-4);
    }

    @Test
    public void adaptiveAverageSeedsWithRawValuesAndFollowsTheTrend() throws Exception {
        float[] data = {10, 10, 10, 11, 12, 13};
        float[] out = KpIndex.computeAdaptiveAverage(data, 2, 5, 9);
        assertEquals(10f, out[0], 0);
        assertEquals(10f, out[1], 0);
        // Ef = |11 - 10| / (|11 - 10| + |10 - 10|) = 1, so c = (1/3)^2.
        float c = (float) Math.pow(2f / 6, 2);
        assertEquals(10f + c * 1f, out[3], 1e-5);
        assertTrue(out[5] > out[4] && out[4] > out[3]);
    }

    @Test(expected = Exception.class)
    public void adaptiveAverageRefusesDataNoLongerThanThePeriod() throws Exception {
        KpIndex.computeAdaptiveAverage(new float[]{1, 2, 3}, 3, 5, 9);
    }

    @Test
    public void signalsMarkWhereTheCloseAndTheAdaptiveAverageCross() throws Exception {
        // Falls by 1 for 20 bars, then climbs by 0.3: the average first rises above the close
        // (sell at bar 7, once the raw seed ends) and the close later climbs back through it
        // (buy at bar 32).
        float[] data = new float[40];
        for (int i = 0; i < 40; i++) {
            data[i] = i < 20 ? 100 - i : 81 + (i - 19) * 0.3f;
        }
        float[][] signals = KpIndex.computeSignals(data, 7, 5, 9, 17, 15, 14);
        for (int i = 0; i < 40; i++) {
            assertEquals("buy at " + i, i == 32 ? 1f : 0f, signals[0][i], 0);
            assertEquals("sell at " + i, i == 7 ? 1f : 0f, signals[1][i], 0);
        }
        assertTrue(signals[2][31] >= data[31] && signals[2][32] < data[32]);
    }
}
