/*
 * Labels pie slices with whole percents summing to 100: each entry but the last of every
 * entryCount-long cycle is rounded and added up, and the last shows the remainder, so 33.4, 33.3,
 * 33.3 become 33, 33, 34.
 */
package com.nortevio.stock.chart.widget.adapter;

import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class PercentValueFormatter extends PercentFormatter {
    private int entryIndex = 0;
    private int accumulatedPercent = 0;
    /**
     * Slices per cycle; must match the number of entries drawn.
     */
    public int entryCount = 3;

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                    ViewPortHandler viewPortHandler) {
        String ret;
        if (entryIndex % entryCount < entryCount - 1) {
            accumulatedPercent += Math.round(value);
            ret = String.valueOf(Math.round(value)) + "%";
        } else { // adjust the last index if needed
            ret = String.valueOf(100 - accumulatedPercent) + "%";
            accumulatedPercent = 0;
        }
        entryIndex++;
        return ret;
    }
}
