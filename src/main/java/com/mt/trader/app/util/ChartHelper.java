/*
 * Builds MPAndroidChart data for a bar series and a line series, and strips decoration from a bar
 * or line chart. Both builders place each value at its list index on the X axis and bind it to the
 * left Y axis, so the two can share one chart. createBarData also sets the chart's X axis range so
 * the bars sit fully inside the plot.
 */
package com.mt.trader.app.util;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 图表Helper
 */
public class ChartHelper {

    /**
     * 创建柱状图
     */
    public static BarData createBarData(BarLineChartBase chart, List<Float> values, String label, int color1, int color2) {
        BarData barData = new BarData();

        List<BarEntry> barEntries = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            float value = values.get(i);
            // X is the list index. The colour is chosen per entry: only strictly positive values
            // get color1, so zero and negative values get color2.
            BarEntry entry = new BarEntry(i, value);
            entry.setColor(value > 0 ? color1 : color2);
            barEntries.add(entry);
        }

        BarDataSet barDataSet = new BarDataSet(barEntries, label);
        barDataSet.setValueTextSize(10);
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        // Bar value labels go through NumberFormatter.formatPrice instead of the default number
        // text.
        barDataSet.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> NumberFormatter.formatPrice(value));
        barData.addDataSet(barDataSet);
        barData.setBarWidth(0.5f);

        XAxis xAxis = chart.getXAxis();
        // Bars sit at 0..n-1 and are 0.5 wide, so padding the axis half a unit each side keeps the
        // end bars whole. For 3 values the axis runs from -0.5 to 2.5; an empty list gives -0.5 to
        // -0.5.
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setAxisMaximum((float) (values.size() - 0.5));
        return barData;
    }

    /**
     * 创建折线图
     */
    public static LineData createLineData(List<Float> values, String label, int color) {
        LineData lineData = new LineData();

        List<Entry> lineEntries = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            // X is the list index, matching the positions createBarData uses.
            lineEntries.add(new Entry(i, values.get(i)));
        }

        LineDataSet lineDataSet = new LineDataSet(lineEntries, label);
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        lineDataSet.setValueTextColor(color);
        lineDataSet.setCircleSize(2);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);
        lineDataSet.setValueTextSize(10);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineData.addDataSet(lineDataSet);
        return lineData;
    }

    /**
     * Hides every axis line, the Y-axis labels and all grids, turns off the description and
     * legend, and disables scaling. X-axis labels are left untouched.
     */
    public static void disableChartAxes(BarLineChartBase chart) {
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
