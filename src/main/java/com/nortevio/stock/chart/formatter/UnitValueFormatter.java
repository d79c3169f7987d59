/*
 * Formats chart entry values as volumes with two decimals and a settable unit. Negatives are
 * clamped to zero before QuoteFormatter.formatVolumeUnit does the formatting.
 */
package com.nortevio.stock.chart.formatter;

import androidx.annotation.NonNull;

import com.nortevio.stock.chart.util.QuoteFormatter;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.data.Entry;

public class UnitValueFormatter extends DefaultValueFormatter {

    /**
     * Stays null until setUnit is called, and is passed as-is to formatVolumeUnit.
     */
    private String unit;

    public UnitValueFormatter() {
        super(0);
    }

    @NonNull
    private String formatNonNegative(float value) {
        // Going through String.valueOf gives the double the float prints as, avoiding the noise of
        // widening a float to a double.
        return QuoteFormatter.formatVolumeUnit(Double.parseDouble(String.valueOf(value < 0 ? 0 : value)), 2, unit);
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, com.github.mikephil.charting.utils.ViewPortHandler handler) {
        return formatNonNegative(value);
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
