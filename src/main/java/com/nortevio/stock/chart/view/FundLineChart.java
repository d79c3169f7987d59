/*
 * A line chart that puts a HighlightLabelRenderer in place as its data renderer and a
 * ValueTagAxisRenderer on the left axis. It reserves 20dp at the bottom and 6dp on the right of
 * the viewport, and restrains it to 6dp on each side.
 */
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
        // init() runs again here, so the renderers and offsets below are rebuilt once this
        // constructor has run.
        init();
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new HighlightLabelRenderer(this, mAnimator, mViewPortHandler);

        // The dp sizes are turned into pixels for this display: 20dp is the bottom inset and 6dp
        // both the right inset and the restrained side spacing.
        float mHalfLabelHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        float mLabelSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        float chartOffsetLeft = 0;
        float chartOffsetRight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        setMaxVisibleValueCount(0);
        setViewPortOffsets(chartOffsetLeft, 0, chartOffsetRight, mHalfLabelHeight);
        mViewPortHandler.restrainViewPort(mLabelSpace, 0, mLabelSpace, mHalfLabelHeight);

        mAxisRendererLeft = new ValueTagAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
    }
}
