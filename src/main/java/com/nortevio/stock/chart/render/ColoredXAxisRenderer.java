/*
 * Extends the MPAndroidChart X-axis renderer so a solid band, coloured from the current chart
 * theme, is painted behind the axis labels before they are drawn.
 */
package com.nortevio.stock.chart.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.nortevio.stock.chart.style.ChartTheme;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * X 轴标签区域填充背景色
 */

public class ColoredXAxisRenderer extends XAxisRenderer {
    private Paint fillPaint = new Paint();
    public ColoredXAxisRenderer(ViewPortHandler viewPortHandler, com.github.mikephil.charting.components.XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
        initPaint();
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void drawLabels(Canvas canvas, float x, MPPointF anchor) {
        // The x argument serves as the top edge, so the fill covers the full chart width from the
        // label position to the chart's bottom.
        canvas.drawRect(0, x, mViewPortHandler.getChartWidth(), mViewPortHandler.getChartHeight(), fillPaint);
        super.drawLabels(canvas, x, anchor);
    }

    /**
     * Rereads the fill colour from ChartTheme.instance; the constructor calls it once, and later
     * calls pick up the theme's current value.
     */
    public void initPaint() {
        fillPaint.setColor(ChartTheme.instance.candle.xAxisBackgroundColor);
    }
}
