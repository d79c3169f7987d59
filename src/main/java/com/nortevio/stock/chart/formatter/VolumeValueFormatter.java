/*
 * Formats volumes for both data labels and axis labels through one shared routine. The unit and
 * decimal count are settable and default to "手" and two. Negative values are clamped to zero, and
 * zero produces an empty label instead of a formatted number.
 */
package com.nortevio.stock.chart.formatter;

import androidx.annotation.NonNull;

import com.nortevio.stock.chart.util.QuoteFormatter;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.data.Entry;

public class VolumeValueFormatter implements IValueFormatter, IAxisValueFormatter {

    /**
     * 总成交量单位，比如"手"
     */
    private String unit = "手";
    /**
     * 成交量小数位数，默认两位小数
     */
    private int decimalDigits = 2;

    @NonNull
    private String formatVolume(float value) {
        if (value < 0) {
            value = 0;
        }
        // Catches both real zeros and clamped negatives; for example, -5 becomes 0 and then "".
        if (value == 0) return "";
        // As with other formatters here, String.valueOf keeps the float's short decimal form
        // before it is widened to a double.
        return QuoteFormatter.formatVolumeUnit(Double.parseDouble(String.valueOf(value)), decimalDigits, unit);
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, com.github.mikephil.charting.utils.ViewPortHandler handler) {
        return formatVolume(value);
    }

    @Override
    public String getFormattedValue(float v, com.github.mikephil.charting.components.AxisBase axis) {
        return formatVolume(v);
    }

    /**
     * Read on each format call, so a change applies to the next label drawn.
     */
    public void setDecimalDigits(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
