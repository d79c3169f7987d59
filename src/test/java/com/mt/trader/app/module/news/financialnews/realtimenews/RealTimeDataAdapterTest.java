/*
 * Robolectric test that fills a `RealTimeDataAdapter` with news made at chosen local hours and
 * checks the item count, sticky header ids and view types. It checks them first after a
 * set-then-add sequence and again after a new `setNews` call.
 */
package com.mt.trader.app.module.news.financialnews.realtimenews;

import static org.junit.Assert.assertEquals;

import com.sina.ggt.httpprovider.data.RealTimeNews;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 7x24 list groups its news under one sticky header per day and ends with a footer row. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeDataAdapterTest {

    /**
     * `clear` drops the current time's minutes, seconds and milliseconds, so only the given fields
     * count; `Calendar` months start at zero, hence `month - 1`.
     */
    private static RealTimeNews at(int year, int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, 0);
        RealTimeNews news = new RealTimeNews();
        news.setCreateTime(c.getTimeInMillis());
        return news;
    }

    @Test
    public void newsOfOneDayShareAHeaderAndTheFooterHasNone() {
        RealTimeDataAdapter adapter = new RealTimeDataAdapter();
        assertEquals(0, adapter.getItemCount());

        adapter.setNews(Arrays.asList(at(2024, 3, 5, 15), at(2024, 3, 5, 9)));
        adapter.addNews(new ArrayList<>(Arrays.asList(at(2024, 3, 4, 20))));
        // Two set items plus one added item plus the footer make 4.
        assertEquals(4, adapter.getItemCount());
        // The header id is the day as a yyyyMMdd number, so both items of 2024-03-05 give
        // 20240305.
        assertEquals(20240305L, adapter.getHeaderId(0));
        assertEquals(20240305L, adapter.getHeaderId(1));
        assertEquals(20240304L, adapter.getHeaderId(2));
        // The footer at position 3 has header id -1 and view type -1, while news rows have type 0.
        assertEquals(-1L, adapter.getHeaderId(3));
        assertEquals(0, adapter.getItemViewType(2));
        assertEquals(-1, adapter.getItemViewType(3));

        // A new first page replaces the old news.
        List<RealTimeNews> fresh = Arrays.asList(at(2024, 3, 6, 8));
        adapter.setNews(fresh);
        // One news item plus the footer make 2, while `getNewsCount` counts news only.
        assertEquals(2, adapter.getItemCount());
        assertEquals(1, adapter.getNewsCount());
    }
}
