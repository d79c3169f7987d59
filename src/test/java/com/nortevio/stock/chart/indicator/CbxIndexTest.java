package com.nortevio.stock.chart.indicator;

import com.lorneza.data.GkpResponse;
import com.nortevio.stock.chart.model.IndexLineData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The CBX lines come from the server's values; a missing bar leaves a gap in every line.
 */
@RunWith(RobolectricTestRunner.class)
public class CbxIndexTest {

    @Test
    public void linesTakeTheServerValuesAndAMissingBarLeavesAGap() {
        GkpResponse.DataBean bar = new GkpResponse.DataBean();
        bar.mid = 10;
        bar.sky = 12;
        bar.peo = 11;
        bar.gra = 9;

        // The list holds null as its second bar.
        List<IndexLineData> lines = new CbxIndex().computeLines("sh600000", Arrays.asList(bar, null), 0, 2);

        assertEquals(4, lines.size());
        assertEquals(10f, lines.get(0).data[0], 0f);
        assertEquals(12f, lines.get(1).data[0], 0f);
        assertEquals(9f, lines.get(3).data[0], 0f);
        for (IndexLineData line : lines) {
            // The null bar leaves NaN at position 1 in every line, not a zero.
            assertTrue(Float.isNaN(line.data[1]));
        }
    }
}
