package com.nortevio.stock.chart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.nortevio.stock.chart.formatter.VolumeValueFormatter;
import com.nortevio.stock.chart.listener.ChartGestureListener;
import com.nortevio.stock.chart.render.TimeAxisRenderer;
import com.nortevio.stock.chart.style.ChartTheme;
import com.nortevio.stock.chart.style.PriceLineTheme;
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

public class AvgVolumnChartView<T extends VolumeChartAdapter> extends ChartView<T> implements ChartGestureListener.ChartGestureHost {
    /**
     * Must stay without an initializer: initChartStyle runs from the superclass constructor and
     * assigns this field, and an explicit "= null" here would run afterwards and wipe it.
     */
    private VolumeValueFormatter volumnAxisFormatter;

    public AvgVolumnChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void C() {
        super.C();
        if (adapter != null) {
            // This cast relies on t() below having put a TimeAxisRenderer in s0; any other
            // renderer there throws ClassCastException.
            TimeAxisRenderer rendererXAxis = (TimeAxisRenderer) s0;
            rendererXAxis.setXValues(adapter.getXAxisValues(u.o()));

            // The unit comes from the adapter's category, so the axis labels follow whatever
            // adapter is current at this call.
            if (volumnAxisFormatter != null) {
                volumnAxisFormatter.setUnit(adapter.getCategoryInfo().getVolumnUnit());
            }
        }
    }

    @Override
    protected void I() {
        super.I();
        // The highest Y among left-axis data becomes the upper bound, with 0 as the lower one, so
        // bars always start from the baseline.
        float maxPrice = ((CombinedData)b_4).getYMax(YAxis.AxisDependency.LEFT);
        m0.n(0, maxPrice);
    }

    @Override
    protected void initChartStyle() {
        // 8dp is converted to pixels, e.g. 16px at density 2.0; the same left and right values go
        // to both calls below so they stay in step.
        float chartOffsetLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        float chartOffsetRight = 0;
        // 0 keeps value text from being drawn over the bars.
        setMaxVisibleValueCount(0);
        d0(chartOffsetLeft, 0, chartOffsetRight, 0);
        u.K(chartOffsetLeft, 0, chartOffsetRight, 0);

        setDescription(null);
        setScaleYEnabled(false);
        setScaleXEnabled(true);
        setPinchZoom(false);
        setDoubleTapToZoomEnabled(false);
        setDrawGridBackground(true);
        setLogEnabled(false); //打印log
        setAutoPerformHighlight(false);
        setCustomScaleEnable(true);

        getRendererXAxis().d().t(66);
        PriceLineTheme priceTheme = ChartTheme.priceLine;

        setGridBackgroundColor(priceTheme.background);
        setBackgroundColor(priceTheme.background);

        //x轴
        XAxis xAxis = getXAxis();
        xAxis.r0(XAxis.XAxisPosition.BOTTOM);
        xAxis.f0(0.5f);
        xAxis.R(-0.5f);

        xAxis.V(false);
        xAxis.U(true);
        xAxis.T(false);
        xAxis.c0(0.5f);
        xAxis.P(1f);
        xAxis.Z(priceTheme.gridColor2);
        xAxis.O(priceTheme.gridColor2);
        xAxis.h(priceTheme.labelText);

        //左边y轴
        YAxis yAxisLeft = getAxisLeft();
        yAxisLeft.J0(YAxis.YAxisLabelPosition.INSIDE_CHART);
        yAxisLeft.h(priceTheme.labelText);
        yAxisLeft.Z(priceTheme.gridColor2);
        yAxisLeft.c0(0.5f);
        yAxisLeft.O(priceTheme.gridColor2);
        yAxisLeft.e0(3, true);
        yAxisLeft.U(true);
        yAxisLeft.T(false);
        yAxisLeft.R(0);
        yAxisLeft.L0(10f);
        yAxisLeft.i(10f);
        yAxisLeft.K0(0f);
        yAxisLeft.A0(true);
        // An existing formatter is reused so a unit already set by C() is not lost.
        if (volumnAxisFormatter == null) {
            volumnAxisFormatter = new VolumeValueFormatter();
        }
        yAxisLeft.h0(volumnAxisFormatter);
        yAxisLeft.D0(true);
        yAxisLeft.k(0.0f);

        //右边y轴
        YAxis yAxisRight = getAxisRight();
        yAxisRight.g(false);

        getLegend().g(false);
    }

    @Override
    protected CombinedChart.DrawOrder[] getDrawOrder() {
        // Only BAR is listed, so no other kind of data is drawn by this chart.
        final CombinedChart.DrawOrder[] mChartDrawOrder = new CombinedChart.DrawOrder[] {
                CombinedChart.DrawOrder.BAR
        };
        return mChartDrawOrder;
    }

    @Override
    protected void updateAxisRange(CombinedData data) {
        AxisBase yAxis = getAxisLeft();
        // Missing or empty bar data takes the fixed values in the else branch instead of the
        // data-driven one.
        if ( (data.getBarData() != null) &&
                (data.getBarData() != null) &&
                (data.getBarData().getDataSets() != null) &&
                !data.getBarData().getDataSets().isEmpty() ) {

            yAxis.N();
            yAxis.M();
        } else {
            yAxis.R(-1);
            yAxis.Q(1);
        }
    }

    /**
     * Only colours are reapplied; sizes, positions and flags set in initChartStyle are left as
     * they are.
     */
    public void applyColorTheme() {
        PriceLineTheme priceTheme = ChartTheme.priceLine;

        setGridBackgroundColor(priceTheme.background);
        setBackgroundColor(priceTheme.background);

        //x轴
        XAxis xAxis = getXAxis();
        xAxis.Z(priceTheme.gridColor2);
        xAxis.O(priceTheme.gridColor);
        xAxis.h(priceTheme.labelText);

        AxisBase yAxis = getAxisLeft();
        yAxis.Z(priceTheme.gridColor2);
        yAxis.O(priceTheme.gridColor2);
    }

    /**
     * 设置手势监听器
     * @param l 手势监听器
     */
    @Override
    public void setOnChartGestureListener(OnChartGestureListener l) {
        //已经给这个对象设置过监听，先移除
        if ( getOnChartGestureListener() != null && (getOnChartGestureListener() instanceof ChartGestureListener) ) {
            ((ChartGestureListener)getOnChartGestureListener()).removeChart(this);
        }
        // The previous ChartGestureListener is detached first, so it stops tracking this chart
        // before the new one registers it.
        super.setOnChartGestureListener(l);
        if ( l != null && (l instanceof ChartGestureListener) ) {
            ((ChartGestureListener)l).addChart(this);
        }
    }

    @Override
    protected void t() {
        super.t();
        // This must come after super.t() so the replacement is not overwritten; C() casts it back
        // to TimeAxisRenderer.
        s0 = new TimeAxisRenderer(u, j_3, q0);
    }
}
