package com.nortevio.stock.chart.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.nortevio.stock.chart.style.ChartTheme;
import com.github.mikephil.charting.g.r;
import com.github.mikephil.charting.h.e_2;
import com.github.mikephil.charting.h.h_2;
import com.github.mikephil.charting.h.k;

/**
 * X 轴标签区域填充背景色
 */

public class ColoredXAxisRenderer extends r {
    private Paint fillPaint = new Paint();
    public ColoredXAxisRenderer(k viewPortHandler, com.github.mikephil.charting.components.h_2 xAxis, h_2 trans) {
        super(viewPortHandler, xAxis, trans);
        // Applied in the constructor so the first draw already uses the theme colour; calling it
        // again picks up a theme change.
        initPaint();
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void h(Canvas canvas, float x, e_2 anchor) {
        // The fill is drawn before delegating to super, so whatever super draws lands on top of
        // it.
        canvas.drawRect(0, x, a_4.m(), a_4.l(), fillPaint);
        super.h(canvas, x, anchor);
    }

    public void initPaint() {
        fillPaint.setColor(ChartTheme.instance.candle.xAxisBackgroundColor);
    }
}
