/* Stand-in for MPAndroidChart (com.github.mikephil.charting): the x axis renderer; drawing is plain. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * drawLabels draws nothing here. drawLabel ignores anchor and angle and draws the text straight at
 * x, y, where MPAndroidChart positions it by the anchor and rotates it.
 */
public class XAxisRenderer extends AxisRenderer {

    protected XAxis mXAxis;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans, xAxis);
        this.mXAxis = xAxis;
        mAxisLabelPaint.setColor(android.graphics.Color.BLACK);
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
    }

    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        c.drawText(formattedLabel, x, y, mAxisLabelPaint);
    }

    protected boolean mDrawLabelBackground;
    protected boolean mLabelsInsideContent;
    protected boolean mDrawFirstLastLabelAligned;

    public void setDrawLabelBackground(boolean enabled) {
        mDrawLabelBackground = enabled;
    }

    public void setLabelsInsideContent(boolean enabled) {
        mLabelsInsideContent = enabled;
    }

    public void setDrawFirstLastLabelAligned(boolean enabled) {
        mDrawFirstLastLabelAligned = enabled;
    }

    /** Pixel width of one x step (the distance from x 0 to x 1). */
    public float getUnitWidth() {
        float[] pts = new float[]{0f, 0f, 1f, 0f};
        mTrans.pointValuesToPixel(pts);
        return Math.abs(pts[2] - pts[0]);
    }
}
