/*
 * Sets up a MPAndroidChart pie chart as a static display: the legend, slice labels and description
 * are hidden, and touch, rotation and tap highlighting are off. Values are shown as percentages,
 * with a 375 ms Y animation and extra bottom space.
 */
package com.nortevio.quotation.chart;

import com.github.mikephil.charting.charts.PieChart;

public class PieChartStyler {

    public static void stylePieChart(PieChart pieChart) {
        pieChart.getLegend().setEnabled(false);
        pieChart.setDrawEntryLabels(false);
        pieChart.getDescription().setEnabled(false);
        pieChart.setTouchEnabled(false);
        pieChart.setRotationEnabled(false);
        pieChart.setHideHighlightSingleTapEnabled(false);
        pieChart.setHighlightPerTapEnabled(false);
        pieChart.setUsePercentValues(true);
        pieChart.animateY(375);
        pieChart.setExtraBottomOffset(10f);
    }
}
