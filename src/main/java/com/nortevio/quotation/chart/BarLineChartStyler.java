/*
 * Strips a MPAndroidChart bar or line chart down to its data: axis lines and grid lines, the left
 * and right Y-axis labels, the description and the legend are hidden, and scaling is turned off;
 * X-axis labels stay visible.
 */
package com.nortevio.quotation.chart;

import com.github.mikephil.charting.charts.BarLineChartBase;

public class BarLineChartStyler {

    public static void styleBarLineChart(BarLineChartBase chart) {
        chart.getXAxis().setDrawAxisLine(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.getAxisLeft().setDrawAxisLine(false);
        chart.getAxisLeft().setDrawLabels(false);
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisRight().setDrawAxisLine(false);
        chart.getAxisRight().setDrawLabels(false);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setScaleEnabled(false);
    }
}
