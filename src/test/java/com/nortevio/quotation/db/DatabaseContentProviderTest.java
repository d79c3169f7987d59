/*
 * Starts DatabaseContentProvider under Robolectric, saves one HSKLineData row and reads it back
 * with a Select. This checks that the table exists and that the date and close price survive the
 * round trip.
 */
package com.nortevio.quotation.db;

import com.activeandroid.query.Select;
import com.nortevio.stock.chart.db.model.HSKLineData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The provider sets up the store of the chart's K-line tables, dates included.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseContentProviderTest {

    @Test
    public void theProviderSetsUpTheKLineTablesWithTheirDates() {
        // Must come first, because save and the select both rely on the store the provider sets
        // up.
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.mt.trader.app");
        HSKLineData bar = new HSKLineData();
        bar.tradeDate = new Date(1588723200000L);
        bar.close = 12.5f;
        bar.save();

        List<HSKLineData> rows = new Select().from(HSKLineData.class).execute();

        assertEquals(1, rows.size());
        assertEquals(bar.tradeDate, rows.get(0).tradeDate);
        // A delta of 0 demands the exact stored float.
        assertEquals(12.5f, rows.get(0).close, 0f);
    }
}
