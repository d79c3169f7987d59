package com.mt.trader.app.module.quote.detail.funddetail;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Renderer of the fund-flow bar charts (net inflow per order size, five-day net inflow). It keeps
 * the bar renderer's drawing for bars and their values.
 */
public class FundBarChartRenderer extends BarChartRenderer {

    public FundBarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }
}
