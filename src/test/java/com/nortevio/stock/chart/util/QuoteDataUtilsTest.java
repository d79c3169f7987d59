/*
 * Merges a live quote into the last bar of daily, weekly, monthly and minute lists, and joins
 * history bars behind current minute data. A quote inside the last bar's period updates a copy of
 * that bar in a new list. A quote in a later period adds a bar. A quote outside the window returns
 * the very same list, which the tests check by identity.
 */
package com.nortevio.stock.chart.util;

import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QuoteData;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

/**
 * Merging live quotes into bar lists and history into current data.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteDataUtilsTest {

    /**
     * All four prices start equal to the close, so any change to high or low can only come from
     * the merge.
     */
    private static QuoteData bar(DateTime time, float close) {
        QuoteData q = new QuoteData();
        q.tradeDate = time;
        q.open = close;
        q.high = close;
        q.low = close;
        q.close = close;
        return q;
    }

    @Test
    public void dailyMergesASameDayQuoteIntoTheLiveLastBar() {
        DateTime day = new DateTime(2020, 3, 2, 15, 0);
        QuoteData last = bar(day, 10);
        // The last bar is marked as the quote-price bar that a same-day quote updates.
        last.quotePrice = true;
        List<QuoteData> src = new ArrayList<>(Arrays.asList(bar(day.minusDays(1), 9), last));
        QuoteData quote = bar(day.withHourOfDay(14), 11);
        quote.low = 9.5f;
        quote.totalVolume = 5000;

        // A same-day quote gives close 11, high max(10, 11) = 11, low min(10, 9.5) = 9.5, and a
        // volume taken from totalVolume, 5000; the result is a new list.
        List<QuoteData> merged = QuoteDataUtils.updateDaily(FQType.BFQ, "", src, quote);
        assertNotSame(src, merged);
        QuoteData m = merged.get(1);
        assertEquals(11f, m.close, 0);
        assertEquals(11f, m.high, 0);
        assertEquals(9.5f, m.low, 0);
        assertEquals(5000, m.volume, 0);
        // The caller's bar is left alone.
        assertEquals(10f, src.get(1).close, 0);
        // A quote of an earlier day changes nothing.
        assertSame(src, QuoteDataUtils.updateDaily(FQType.BFQ, "", src, bar(day.minusDays(3), 12)));
    }

    @Test
    public void weekAndMonthOpenANewBarOnlyAfterTheLastBarsPeriod() {
        DateTime wednesday = new DateTime(2020, 3, 4, 15, 0);
        List<QuoteData> src = new ArrayList<>(Arrays.asList(bar(wednesday, 10)));
        // Five days after a Wednesday falls in the next week, so the week list grows to 2 bars,
        // with the volume taken from totalVolume (700). It is still the same month, so the month
        // list stays at 1 bar, while a quote one month later adds a month bar.
        QuoteData nextMonday = bar(wednesday.plusDays(5), 12);
        nextMonday.totalVolume = 700;
        List<QuoteData> weeks = QuoteDataUtils.updateWeek(FQType.BFQ, "", src, nextMonday);
        assertEquals(2, weeks.size());
        assertEquals(700, weeks.get(1).volume, 0);
        assertEquals(1, QuoteDataUtils.updateMonth(FQType.BFQ, "", src, nextMonday).size());
        assertEquals(2, QuoteDataUtils.updateMonth(FQType.BFQ, "", src, bar(wednesday.plusMonths(1), 12)).size());
    }

    @Test
    public void minuteBarTakesACloseInsideItsWindowOnly() {
        DateTime end = new DateTime(2020, 3, 4, 10, 30);
        List<QuoteData> src = new ArrayList<>(Arrays.asList(bar(end, 10)));
        // The five-minute bar ending at 10:30 takes a quote at 10:27 and becomes its close and
        // high. A quote at 10:25, exactly five minutes back, or at 10:31 returns the list
        // unchanged.
        QuoteData inWindow = bar(end.minusMinutes(3), 10.5f);
        List<QuoteData> merged = QuoteDataUtils.updateMinute(FQType.BFQ, "", src, inWindow, LineType.k5m);
        assertEquals(10.5f, merged.get(0).close, 0);
        assertEquals(10.5f, merged.get(0).high, 0);
        assertSame(src, QuoteDataUtils.updateMinute(FQType.BFQ, "", src, bar(end.minusMinutes(5), 11), LineType.k5m));
        assertSame(src, QuoteDataUtils.updateMinute(FQType.BFQ, "", src, bar(end.plusMinutes(1), 11), LineType.k5m));
    }

    @Test
    public void historyJoinsBeforeTheFirstHistoryBarAndDifferencesAvgVolumes() {
        DateTime t = new DateTime(2020, 3, 4, 9, 30);
        QuoteData c0 = bar(t, 10);
        c0.totalVolume = 100;
        QuoteData c1 = bar(t.plusMinutes(1), 11);
        c1.totalVolume = 300;
        QuoteData c2 = bar(t.plusMinutes(2), 12);
        QuoteData h0 = bar(t.plusMinutes(2), 13);
        h0.totalVolume = 450;
        QuoteData h1 = bar(t.plusMinutes(3), 14);

        // Current bars from h0's minute on are dropped, so c2 gives way to h0. h0's previous close
        // comes from c1 (11). Avg volumes are differences of totals: 450 - 300 = 150.
        List<QuoteData> joined = QuoteDataUtils.mergeHistory(LineType.avg,
                new ArrayList<>(Arrays.asList(c0, c1, c2)), new ArrayList<>(Arrays.asList(h0, h1)));
        assertEquals(Arrays.asList(c0, c1, h0, h1), joined);
        assertEquals(11f, h0.preClose, 0);
        assertEquals(150, h0.volume, 0);
    }
}
