package com.mt.trader.app.module.quote.detail.funddetail;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Labels a slice of the main-fund pie. The pie draws percent values, so a slice of 37.456 reads
 * "37.46%".
 */
public class FundPieValueFormatter implements IValueFormatter {

    private final DecimalFormat format = new DecimalFormat("0.00");

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return format.format(value) + "%";
    }
}
