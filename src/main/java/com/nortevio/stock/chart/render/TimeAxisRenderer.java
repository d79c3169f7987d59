package com.nortevio.stock.chart.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.nortevio.stock.chart.model.XAxisValue;
import com.nortevio.stock.chart.style.KLineTheme;
import com.github.mikephil.charting.g.r;
import com.github.mikephil.charting.h.e_2;
import com.github.mikephil.charting.h.h_2;
import com.github.mikephil.charting.h.j;
import com.github.mikephil.charting.h.k;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws X-axis labels and grid lines from the supplied XAxisValue list.
 */
public class TimeAxisRenderer extends r {

    /**
     * Starts empty, so nothing is drawn before setXValues. The list is kept by reference.
     */
    private List<XAxisValue> xValues = new ArrayList<>();

    private Paint backgroundPaint = new Paint();


    public TimeAxisRenderer(k viewPortHandler, com.github.mikephil.charting.components.h_2 xAxis, h_2 trans) {
        super(viewPortHandler, xAxis, trans);
        backgroundPaint.setColor(KLineTheme.LineColors.axisBackgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Fills from the given y down to a_4.l(), across width a_4.m().
     */
    private void drawBackground(Canvas c, float height) {
        // 整体背景色
        c.drawRect(0, height, a_4.m(), a_4.l(), backgroundPaint);
    }


    public void setXValues(List<XAxisValue> xValues) {
        this.xValues = xValues;
    }

    /**
     * The background is drawn first so labels paint over it.
     */
    @Override
    protected void h(Canvas c, float pos, e_2 anchor) {
        // 重绘背景
        drawBackground(c, pos);
        // label绘制在x轴背景色中间
        pos += (a_4.F() - e_4.getTextSize()) /2f;
        // If a_4.F() is 30 and the text size 20, pos moves down 5.
        float xOffset = h.j0();
        //绘制label
        for (int i=0; i<xValues.size(); i++) {
            // The first label is left-aligned, the last right-aligned, and the rest centred. With
            // one value only, the LEFT branch applies.
            if (i == 0) {
                e_4.setTextAlign(Paint.Align.LEFT);
            }else if (i == xValues.size() - 1) {
                e_4.setTextAlign(Paint.Align.RIGHT);
            }else {
                e_4.setTextAlign(Paint.Align.CENTER);
            }
            String label = xValues.get(i).getValue();
            float position = xValues.get(i).getPosition();

            // An end label whose half width crosses a_4.h() or a_4.i() is moved inward by that
            // half width.
            if (h.m0()) {
                if (i == 0) {
                    float txtWidth  = j.e(e_4, label)/2f;
                    if (position - txtWidth < a_4.h()) {
                        position += txtWidth;
                    }
                }else if (i == xValues.size() - 1) {
                    float txtWidth  = j.e(e_4, label)/2f;
                    if (position + txtWidth > a_4.i()) {
                        position -= txtWidth;
                    }
                }
            }
            g(c, label, position, pos, anchor, xOffset);
        }
    }

    @Override
    public void o(Canvas c) {
        // Fewer than 3 values draws no grid lines.
        if (!h.F() || !h.f() || xValues.size() < 3) {
            return;
        }
        // Paint d is reloaded from axis settings on every call.
        d.setColor(h.u());
        d.setStrokeWidth(h.y());
        d.setPathEffect(h.x());

        for (int i=0; i<xValues.size(); i++) {
            XAxisValue xAxisValue = xValues.get(i);
            if (xAxisValue.isDrawGridLine()) {
                c.drawLine(xAxisValue.getPosition(), a_4.I(), xAxisValue.getPosition(), a_4.f(), d);
            }
        }
    }

    /**
     * The constructor reads the background colour once, so call this after the theme changes.
     */
    public void resetColor() {
        backgroundPaint.setColor(KLineTheme.LineColors.axisBackgroundColor);
    }
}
