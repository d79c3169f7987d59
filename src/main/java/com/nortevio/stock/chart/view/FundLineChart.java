package com.nortevio.stock.chart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.nortevio.stock.chart.render.ValueTagAxisRenderer;
import com.github.mikephil.charting.charts.LineChart;

/**
 * 资金流向图
 */

public class FundLineChart extends LineChart {
    public FundLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // t() runs again here, so the renderers and offsets below are rebuilt once this
        // constructor has run.
        t();
    }

    @Override
    protected void t() {
        super.t();
        s = new HighlightLabelRenderer(this, v, u);

        // 20dp is reserved at the bottom for labels, with 6dp label spacing on each side, e.g.
        // 40px and 12px at density 2.0.
        float mHalfLabelHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        float mLabelSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        float chartOffsetLeft = 0;
        float chartOffsetRight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        setMaxVisibleValueCount(0);
        d0(chartOffsetLeft, 0, chartOffsetRight, mHalfLabelHeight);
        u.K(mLabelSpace, 0, mLabelSpace, mHalfLabelHeight);

        o0 = new ValueTagAxisRenderer(u, m0, r0);
    }
}
