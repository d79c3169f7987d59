/*
 * Applies a fixed look to MPAndroidChart charts. resetBarLineChartStyle strips axes, grids,
 * description, legend and touch from bar and line charts. setupPieChart sets shared pie behaviour
 * and setupPieChartHole turns a pie into a ring with center and no-data text. setupEmptyPieChart
 * and setupPieChartWithCenterText call setupPieChart first and setupPieChartHole second, so the
 * hole settings apply on top of the pie defaults, and the latter then overrides the bottom offset
 * and hole color once more.
 */
package com.mt.trader.app.util;

import android.content.Context;
import android.content.res.Resources;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.mt.trader.app.R;

import java.util.List;

public class ChartStyleUtil {

    /**
     * Hides the labels of both Y axes but leaves X-axis labels on, so only the bottom labels show;
     * with touch and scaling off the chart is display-only.
     */
    public static void resetBarLineChartStyle(BarLineChartBase barOrLineChart) {
        barOrLineChart.getXAxis().setDrawAxisLine(false);
        barOrLineChart.getXAxis().setDrawGridLines(false);
        barOrLineChart.getAxisLeft().setDrawAxisLine(false);
        barOrLineChart.getAxisLeft().setDrawLabels(false);
        barOrLineChart.getAxisLeft().setDrawGridLines(false);
        barOrLineChart.getAxisRight().setDrawAxisLine(false);
        barOrLineChart.getAxisRight().setDrawLabels(false);
        barOrLineChart.getAxisRight().setDrawGridLines(false);

        barOrLineChart.getDescription().setEnabled(false);//是否绘制右下角的描述
        barOrLineChart.getDescription().setEnabled(false);
        barOrLineChart.getLegend().setEnabled(false);//关闭图例
        barOrLineChart.setScaleEnabled(false);
        barOrLineChart.setTouchEnabled(false);
    }

    public static void setupEmptyPieChart(Context context, PieChart pieChart) {
        Resources res = context.getResources();
        res.getString(R.string.capital_day);
        res.getString(R.string.capital_empty);
        int textDefaultColor = context.getResources().getColor(R.color.common_pie_chart_label);
        setupPieChart(pieChart);
        // Ring with hole radius 50 and empty center and no-data text, so a chart without data
        // shows no message.
        setupPieChartHole(pieChart, 50, "", "", textDefaultColor, 14f);
    }

    public static void setupPieChartWithCenterText(Context context, PieChart pieChart) {
        Resources res = context.getResources();
        String noCapital = res.getString(R.string.capital_empty);
        String msg = res.getString(R.string.hs_intro_biz_composition);
        int textDefaultColor = res.getColor(R.color.common_text_3);
        setupPieChart(pieChart);
        // Order matters: setupPieChart set a bottom offset of 10 and setupPieChartHole a
        // transparent hole, and these two lines replace them with 0 and the background color.
        setupPieChartHole(pieChart, 58, msg, noCapital, textDefaultColor, 9);
        pieChart.setExtraBottomOffset(0);
        pieChart.setHoleColor(pieChart.getContext().getResources().getColor(R.color.common_background));
    }

    /**
     * Percent values are on, so drawn values are each slice's share of the total rather than the
     * raw number; the Y animation is started on every call.
     */
    public static void setupPieChart(PieChart pieChart) {
        pieChart.getLegend().setEnabled(false);
        pieChart.setDrawEntryLabels(false);
        pieChart.getDescription().setEnabled(false);
        pieChart.setTouchEnabled(false);
        pieChart.setRotationEnabled(false);
        pieChart.setHideHighlightSingleTapEnabled(false);
        pieChart.setHighlightPerTapEnabled(false);
        pieChart.setUsePercentValues(true);
        pieChart.animateY(375);
        pieChart.setExtraBottomOffset(10);
    }

    public static void setupBarChartEmptyText(Context context, BarChart barChart) {
        Resources res = context.getResources();
        String noCapital = res.getString(R.string.capital_empty);
        int textDefaultColor = res.getColor(R.color.common_text_grey);
        barChart.setNoDataText(noCapital);
        barChart.setNoDataTextColor(textDefaultColor);
    }

    /**
     * The same colors list paints slices and value lines; value text is drawn inside the slices at
     * size 9, with no gap between slices.
     */
    public static void setupPieDataSet(PieDataSet pieDataSet, List<Integer> colors, Integer valueTextColor) {
        pieDataSet.setXValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);
        pieDataSet.setValueLineColors(colors);
        pieDataSet.setSliceSpace(0f);
        pieDataSet.setColors(colors);
        pieDataSet.setDrawValues(true);
        pieDataSet.setValueTextSize(9);
        pieDataSet.setValueTextColor(valueTextColor);
    }

    /**
     * The transparent circle gets the same radius as the hole, so no translucent band shows around
     * it; emptyText appears only when the chart has no data.
     */
    public static void setupPieChartHole(PieChart pieChart, float holeRadius, String centerText, String emptyText, int textDefaultColor, float centerTextSize) {
        pieChart.setDrawHoleEnabled(true);//环状图并非实心图
        pieChart.setHoleColor(pieChart.getContext().getResources().getColor(android.R.color.transparent));//设置环的颜色
        pieChart.setHoleRadius(holeRadius);//环的半径
        pieChart.setTransparentCircleRadius(holeRadius);
        pieChart.setDrawCenterText(true);//环内是否显示文字
        pieChart.setCenterText(centerText);
        pieChart.setCenterTextSize(centerTextSize);
        pieChart.setCenterTextColor(textDefaultColor);
        pieChart.setNoDataText(emptyText);//没有数据时显示的内容
        pieChart.setNoDataTextColor(textDefaultColor);
    }

}
