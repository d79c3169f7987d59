/* Stand-in for MPAndroidChart (com.github.mikephil.charting): the y axis renderer; drawing is plain. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * drawYLabels draws nothing here, where the library draws the labels.
 */
public class YAxisRenderer extends AxisRenderer {

    protected YAxis mYAxis;

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, trans, yAxis);
        this.mYAxis = yAxis;
    }

    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
    }
}
