/*
 * A volume bar chart built on ChartView that draws only bar data, on a left axis that starts at
 * zero and a time-based X axis. init() puts a TimeAxisRenderer in place after the base init.
 * notifyDataSetChanged() casts it back, feeds it the adapter's x-axis values for the current
 * content rectangle, and pushes the adapter's volume unit into the shared axis formatter.
 * initChartStyle(), called from ChartView's constructor, sets the offsets, gestures, theme colours
 * and axis layout; applyColorTheme() sets only the colours again. Setting a ChartGestureHandler2
 * as gesture listener also registers this chart as one of its hosts.
 */
package com.nortevio.stock.chart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.nortevio.stock.chart.formatter.VolumeValueFormatter;
import com.nortevio.stock.chart.listener.ChartGestureHandler2;
import com.nortevio.stock.chart.render.TimeAxisRenderer;
import com.nortevio.stock.chart.style.ChartTheme;
import com.nortevio.stock.chart.style.ChartTheme.PriceLineTheme;
import com.nortevio.stock.chart.view.adapter.VolumeChartAdapter;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.listener.OnChartGestureListener;

/**
 * 均量图
 */

public class AvgVolumnChartView<T extends VolumeChartAdapter> extends ChartView<T> implements ChartGestureHandler2.Host {
    /**
     * Created once in initChartStyle() and given to the left axis as its formatter;
     * notifyDataSetChanged() changes its unit in place, so the axis labels follow the adapter's
     * category without a new formatter.
     */
    private VolumeValueFormatter volumnAxisFormatter;

    public AvgVolumnChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (adapter != null) {
            // This cast relies on init() having put a TimeAxisRenderer in mXAxisRenderer; any other
            // renderer there throws ClassCastException.
            TimeAxisRenderer rendererXAxis = (TimeAxisRenderer) mXAxisRenderer;
            // The values are computed from the content rectangle, so they depend on the viewport
            // offsets fixed in initChartStyle().
            rendererXAxis.setXValues(adapter.getXAxisValues(mViewPortHandler.getContentRect()));

            // This is null only if initChartStyle() has not run; otherwise the unit is refreshed
            // on every data change.
            if (volumnAxisFormatter != null) {
                volumnAxisFormatter.setUnit(adapter.getCategoryInfo().getVolumnUnit());
            }
        }
    }

    @Override
    protected void calcMinMax() {
        // The base pass computes the data bounds, and the left axis is then recalculated from 0,
        // so bars grow from zero whatever the smallest volume is; for volumes of 120 to 900 the
        // axis spans 0 to 900 before the 10% top space set in initChartStyle().
        super.calcMinMax();
        float maxPrice = ((CombinedData)mData).getYMax(YAxis.AxisDependency.LEFT);
        mAxisLeft.calculate(0, maxPrice);
    }

    @Override
    protected void initChartStyle() {
        // Converts 8dp to pixels for the left inset; the other three insets are zero, and the same
        // four values go to restrainViewPort.
        float chartOffsetLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        float chartOffsetRight = 0;
        // With the visible-value limit at zero, the library never draws value text on the bars.
        setMaxVisibleValueCount(0);
        setViewPortOffsets(chartOffsetLeft, 0, chartOffsetRight, 0);
        mViewPortHandler.restrainViewPort(chartOffsetLeft, 0, chartOffsetRight, 0);

        setDescription(null);
        setScaleYEnabled(false);
        setScaleXEnabled(true);
        setPinchZoom(false);
        setDoubleTapToZoomEnabled(false);
        setDrawGridBackground(true);
        setLogEnabled(false); //打印log
        setAutoPerformHighlight(false);
        setCustomScaleEnable(true);

        // 66 is the starting count; ChartView.drawIndexLabels reads this transformer's display
        // count as the limit for highlighted x values.
        getRendererXAxis().getTransformer().setDisplayCount(66);
        PriceLineTheme priceTheme = ChartTheme.instance.priceLine;

        setGridBackgroundColor(priceTheme.background);
        setBackgroundColor(priceTheme.background);

        //x轴
        XAxis xAxis = getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The half-unit margin on each side keeps the first and last bars whole: bars at x 0 to 9
        // give an axis from -0.5 to 9.5.
        xAxis.setSpaceMax(0.5f);
        xAxis.setAxisMinimum(-0.5f);

        xAxis.setDrawLabels(false);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(false);
        xAxis.setGridLineWidth(0.5f);
        xAxis.setAxisLineWidth(1f);
        xAxis.setGridColor(priceTheme.gridColor2);
        xAxis.setAxisLineColor(priceTheme.gridColor2);
        xAxis.setTextColor(priceTheme.labelText);

        //左边y轴
        YAxis yAxisLeft = getAxisLeft();
        yAxisLeft.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        yAxisLeft.setTextColor(priceTheme.labelText);
        yAxisLeft.setGridColor(priceTheme.gridColor2);
        yAxisLeft.setGridLineWidth(0.5f);
        yAxisLeft.setAxisLineColor(priceTheme.gridColor2);
        // Forcing exactly three labels places them at the bottom, middle and top, e.g. 0, 495 and
        // 990 for an axis of 0 to 990.
        yAxisLeft.setLabelCount(3, true);
        yAxisLeft.setDrawGridLines(true);
        yAxisLeft.setDrawAxisLine(false);
        yAxisLeft.setAxisMinimum(0);
        yAxisLeft.setSpaceTop(10f);
        yAxisLeft.setTextSize(10f);
        yAxisLeft.setSpaceBottom(0f);
        yAxisLeft.setDrawBottomYLabelEntry(true);
        // The null check keeps one formatter instance, the one notifyDataSetChanged() later
        // updates.
        if (volumnAxisFormatter == null) {
            volumnAxisFormatter = new VolumeValueFormatter();
        }
        yAxisLeft.setValueFormatter(volumnAxisFormatter);
        yAxisLeft.setDrawTopYLabelEntry(true);
        yAxisLeft.setXOffset(0.0f);

        //右边y轴
        YAxis yAxisRight = getAxisRight();
        // calcMinMax() reads only the LEFT maximum, so bar data sets must depend on the left axis.
        yAxisRight.setEnabled(false);

        getLegend().setEnabled(false);
    }

    @Override
    public CombinedChart.DrawOrder[] getDrawOrder() {
        // A new array is built on each call because ChartView.init() calls this during the base
        // constructor, before any field of this class is initialized.
        final CombinedChart.DrawOrder[] mChartDrawOrder = new CombinedChart.DrawOrder[] {
                CombinedChart.DrawOrder.BAR
        };
        return mChartDrawOrder;
    }

    @Override
    protected void updateAxisRange(CombinedData data) {
        AxisBase yAxis = getAxisLeft();
        // With bar data sets present, the custom bounds are cleared so calcMinMax() can set 0 to
        // max; with none, a fixed -1 to 1 range gives the empty chart a non-zero span.
        if ( (data.getBarData() != null) &&
                (data.getBarData() != null) &&
                (data.getBarData().getDataSets() != null) &&
                !data.getBarData().getDataSets().isEmpty() ) {

            yAxis.resetAxisMinimum();
            yAxis.resetAxisMaximum();
        } else {
            yAxis.setAxisMinimum(-1);
            yAxis.setAxisMaximum(1);
        }
    }

    /**
     * Recolours the background, grid and axis lines from the current ChartTheme without touching
     * offsets, label counts or formatters.
     */
    public void applyColorTheme() {
        PriceLineTheme priceTheme = ChartTheme.instance.priceLine;

        setGridBackgroundColor(priceTheme.background);
        setBackgroundColor(priceTheme.background);

        //x轴
        XAxis xAxis = getXAxis();
        xAxis.setGridColor(priceTheme.gridColor2);
        xAxis.setAxisLineColor(priceTheme.gridColor);
        xAxis.setTextColor(priceTheme.labelText);

        AxisBase yAxis = getAxisLeft();
        yAxis.setGridColor(priceTheme.gridColor2);
        yAxis.setAxisLineColor(priceTheme.gridColor2);
    }

    /**
     * 设置手势监听器
     * @param l 手势监听器
     */
    @Override
    public void setOnChartGestureListener(OnChartGestureListener l) {
        //已经给这个对象设置过监听，先移除
        if ( getOnChartGestureListener() != null && (getOnChartGestureListener() instanceof ChartGestureHandler2) ) {
            ((ChartGestureHandler2)getOnChartGestureListener()).removeHost(this);
        }
        // The previous ChartGestureHandler2 is detached first, so it stops tracking this chart
        // before the new one registers it.
        super.setOnChartGestureListener(l);
        // Only a ChartGestureHandler2 gets this chart as a host; any other listener is set as a
        // plain listener.
        if ( l != null && (l instanceof ChartGestureHandler2) ) {
            ((ChartGestureHandler2)l).addHost(this);
        }
    }

    @Override
    protected void init() {
        super.init();
        // This must come after super.init() so the replacement is not overwritten; notifyDataSetChanged() casts it back
        // to TimeAxisRenderer.
        mXAxisRenderer = new TimeAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    }
}
