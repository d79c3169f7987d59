/*
 * Formats axis values with a fixed number of decimal places, which are built into a DecimalFormat
 * pattern. When rounding is enabled, it instead delegates to QuoteFormatter.formatAmountUnit with
 * the same digit count.
 */
package com.nortevio.stock.chart.formatter;

import com.nortevio.stock.chart.util.QuoteFormatter;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * @Description: 轴线的小数位数处理的显示格式。
 */
public class DecimalAxisFormatter implements IAxisValueFormatter {

    protected DecimalFormat formatter;
    protected int digits = 0;
    private boolean useRounding = false;

    public DecimalAxisFormatter(int digits) {
        updateFormat(digits);
    }

    public DecimalAxisFormatter(int digits, boolean useRounding) {
        updateFormat(digits);
        this.useRounding = useRounding;
    }

    /**
     * Builds "#0", then a dot and one zero per digit. For example, 3 gives "#0.000" and 0 gives
     * "#0" with no dot.
     */
    private void updateFormat(int digit) {
        digits = digit;
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < digit; i++) {
            if (i == 0) {
                b.append(".");
            }
            b.append("0");
        }
        formatter = new DecimalFormat("#0" + b.toString());
    }

    @Override
    public String getFormattedValue(float v, com.github.mikephil.charting.components.AxisBase axis) {
        if (useRounding) {
            // Parsing String.valueOf(v) yields the double the float prints as, so 1.1f arrives as
            // 1.1 rather than 1.100000023841858.
            return QuoteFormatter.formatAmountUnit(Double.parseDouble(String.valueOf(v)), digits);
        }
        return formatter.format(v);
    }

    public void setDigits(int digits) {
        // The pattern is rebuilt only when the count changes, and the rounding flag keeps its
        // value.
        if (this.digits != digits) {
            updateFormat(digits);
        }
    }
}
