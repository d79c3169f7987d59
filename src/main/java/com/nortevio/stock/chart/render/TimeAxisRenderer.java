/*
 * Draws the X axis from a caller-supplied list of XAxisValue labels rather than the axis's own
 * entries. It first fills the band from the label position down to the chart bottom with the theme
 * background. It then draws each label at its stored pixel x, vertically centred in the bottom
 * offset. Grid lines are drawn only at values flagged for them. setXValues must supply pixel
 * positions before rendering, and resetColor re-reads the theme colour.
 */
package com.nortevio.stock.chart.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.nortevio.stock.chart.model.XAxisValue;
import com.nortevio.stock.chart.style.ChartTheme.KLineTheme;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class TimeAxisRenderer extends XAxisRenderer {

    /**
     * Positions in this list are used directly as pixel x coordinates, with no transformer
     * conversion.
     */
    private List<XAxisValue> xValues = new ArrayList<>();

    private Paint backgroundPaint = new Paint();


    public TimeAxisRenderer(ViewPortHandler viewPortHandler, com.github.mikephil.charting.components.XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
        backgroundPaint.setColor(KLineTheme.LineColors.axisBackgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Fills from the given y down to mViewPortHandler.getChartHeight(), across width mViewPortHandler.getChartWidth().
     */
    private void drawBackground(Canvas c, float height) {
        // 整体背景色
        c.drawRect(0, height, mViewPortHandler.getChartWidth(), mViewPortHandler.getChartHeight(), backgroundPaint);
    }


    public void setXValues(List<XAxisValue> xValues) {
        // Stores the caller's list reference, so later changes to that list appear on the next
        // draw.
        this.xValues = xValues;
    }

    @Override
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        // 重绘背景
        drawBackground(c, pos);
        // label绘制在x轴背景色中间
        pos += (mViewPortHandler.offsetBottom() - mAxisLabelPaint.getTextSize()) /2f;
        // If mViewPortHandler.offsetBottom() is 30 and the text size 20, pos moves down 5.
        float xOffset = mXAxis.getLabelRotationAngle();
        //绘制label
        for (int i=0; i<xValues.size(); i++) {
            // The first label is left-aligned and the last right-aligned so both stay inside the
            // edges; the others are centred. A single label is left-aligned because i == 0 is
            // tested first.
            if (i == 0) {
                mAxisLabelPaint.setTextAlign(Paint.Align.LEFT);
            }else if (i == xValues.size() - 1) {
                mAxisLabelPaint.setTextAlign(Paint.Align.RIGHT);
            }else {
                mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
            }
            String label = xValues.get(i).getValue();
            float position = xValues.get(i).getPosition();

            // An end label whose half width crosses mViewPortHandler.contentLeft() or mViewPortHandler.contentRight() is moved inward by that
            // half width.
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                if (i == 0) {
                    // Half the label width. For example, a 40-pixel label at x 10 with content
                    // left 15 gives 10 − 20 < 15, so it moves to 30.
                    float txtWidth  = Utils.calcTextWidth(mAxisLabelPaint, label)/2f;
                    if (position - txtWidth < mViewPortHandler.contentLeft()) {
                        position += txtWidth;
                    }
                }else if (i == xValues.size() - 1) {
                    float txtWidth  = Utils.calcTextWidth(mAxisLabelPaint, label)/2f;
                    if (position + txtWidth > mViewPortHandler.contentRight()) {
                        position -= txtWidth;
                    }
                }
            }
            drawLabel(c, label, position, pos, anchor, xOffset);
        }
    }

    @Override
    public void renderGridLines(Canvas c) {
        // At least 3 values are required; with fewer, no grid lines are drawn even if some are
        // flagged.
        if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled() || xValues.size() < 3) {
            return;
        }
        mGridPaint.setColor(mXAxis.getGridColor());
        mGridPaint.setStrokeWidth(mXAxis.getGridLineWidth());
        mGridPaint.setPathEffect(mXAxis.getGridDashPathEffect());

        for (int i=0; i<xValues.size(); i++) {
            XAxisValue xAxisValue = xValues.get(i);
            if (xAxisValue.isDrawGridLine()) {
                // Each grid line runs from the top offset to the content bottom at the value's
                // pixel x.
                c.drawLine(xAxisValue.getPosition(), mViewPortHandler.offsetTop(), xAxisValue.getPosition(), mViewPortHandler.contentBottom(), mGridPaint);
            }
        }
    }

    /**
     * Call this after a theme change; otherwise the background colour is only set in the
     * constructor.
     */
    public void resetColor() {
        backgroundPaint.setColor(KLineTheme.LineColors.axisBackgroundColor);
    }
}
