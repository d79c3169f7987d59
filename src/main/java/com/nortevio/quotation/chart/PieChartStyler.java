package com.nortevio.quotation.chart;

import com.github.mikephil.charting.charts.PieChart;

public class PieChartStyler {

    /**
     * Applies a fixed, non-interactive look: no entry labels, touch, rotation or tap highlight,
     * and values are shown as percentages.
     */
    public static void stylePieChart(PieChart pieChart) {
        pieChart.getLegend().g(false);
        pieChart.setDrawEntryLabels(false);
        pieChart.getDescription().g(false);
        pieChart.setTouchEnabled(false);
        pieChart.setRotationEnabled(false);
        pieChart.setHideHighlightSingleTapEnabled(false);
        pieChart.setHighlightPerTapEnabled(false);
        pieChart.setUsePercentValues(true);
        pieChart.i(375);
        pieChart.setExtraBottomOffset(10f);
    }
}
