/*
 * Exercises IndexFactory's static indicator cache, keyed by category id and type name. The same
 * key returns the same object, another id returns a different one, and clearCache forces a new
 * instance.
 */
package com.nortevio.stock.chart.cache;

import com.nortevio.stock.chart.indicator.MaIndex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * One indicator per category and type, kept until the cache is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexFactoryTest {

    @Test
    public void indicatorsAreKeptPerCategoryAndTypeUntilCleared() {
        // Clearing first keeps entries left by other tests from answering.
        IndexFactory.clearCache();
        IndexRepository ma = IndexFactory.getIndicator("sh600000", "MA");

        assertTrue(ma instanceof MaIndex);
        assertSame(ma, IndexFactory.getIndicator("sh600000", "MA"));
        assertNotSame(ma, IndexFactory.getIndicator("sz000001", "MA"));

        IndexFactory.clearCache();
        assertNotSame(ma, IndexFactory.getIndicator("sh600000", "MA"));
    }

    @Test
    public void anUnknownTypeGivesAnIndicatorOfThatName() {
        // "EMPTY" is not a known type here, yet the indicator still reports that name.
        assertEquals("EMPTY", IndexFactory.getIndicator("sh600000", "EMPTY").getName());
    }
}
