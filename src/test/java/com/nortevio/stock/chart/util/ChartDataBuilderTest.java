/*
 * Checks how fillPreClose sets previous closes when a batch of bars meets a stored list. Inside
 * the batch, each bar takes the close of the bar before it. At the seam, a newer (FUTURE) batch
 * takes its first value from the stored list, and an older (HISTORY) batch hands its last close to
 * the stored first bar.
 */
package com.nortevio.stock.chart.util;

import com.nortevio.stock.chart.model.QueryType;
import com.nortevio.stock.chart.model.QuoteData;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Previous closes of new bars: from the bar before, and for newer bars from the stored list.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartDataBuilderTest {

    private static final DateTime DAY = new DateTime(2020, 5, 6, 0, 0);

    private static QuoteData bar(int day, float close) {
        QuoteData q = new QuoteData();
        q.tradeDate = DAY.plusDays(day);
        q.close = close;
        return q;
    }

    @Test
    public void newerBarsTakeTheirFirstPreCloseFromTheLatestEarlierStoredBar() {
        List<QuoteData> stored = Arrays.asList(bar(0, 10), bar(1, 11), bar(5, 15));
        List<QuoteData> fresh = Arrays.asList(bar(2, 12), bar(3, 13));

        // The first fresh bar is on day 2, so it takes the close of the latest stored bar before
        // it, day 1 at 11, not day 5 at 15; the second fresh bar takes 12 from the fresh bar
        // before it.
        ChartDataBuilder.fillPreClose(fresh, stored, QueryType.FUTURE);

        assertEquals(11f, fresh.get(0).preClose, 0f);
        assertEquals(12f, fresh.get(1).preClose, 0f);
    }

    @Test
    public void olderBarsGiveTheStoredFirstBarItsPreClose() {
        List<QuoteData> stored = Arrays.asList(bar(5, 15), bar(6, 16));
        List<QuoteData> history = Arrays.asList(bar(2, 12), bar(3, 13));

        // The last history bar (day 3, close 13) becomes the stored first bar's previous close,
        // and inside the batch day 3 takes 12 from day 2.
        ChartDataBuilder.fillPreClose(history, stored, QueryType.HISTORY);

        assertEquals(13f, stored.get(0).preClose, 0f);
        assertEquals(12f, history.get(1).preClose, 0f);
    }
}
