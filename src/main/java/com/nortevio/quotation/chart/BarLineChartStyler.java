package com.nortevio.quotation.chart;

import com.github.mikephil.charting.charts.BarLineChartBase;

public class BarLineChartStyler {

    /**
     * Gives every bar or line chart the same fixed settings; pinch and drag scaling are disabled
     * on both axes.
     */
    public static void styleBarLineChart(BarLineChartBase chart) {
        chart.getXAxis().T(false);
        chart.getXAxis().U(false);
        chart.getAxisLeft().T(false);
        chart.getAxisLeft().V(false);
        chart.getAxisLeft().U(false);
        chart.getAxisRight().T(false);
        chart.getAxisRight().V(false);
        chart.getAxisRight().U(false);
        chart.getDescription().g(false);
        chart.getLegend().g(false);
        chart.setScaleEnabled(false);
    }
}
