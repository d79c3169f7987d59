/*
 * Draws percentage Y-axis labels, colouring each by the sign of its number: the up colour above
 * zero, the flat colour at zero and the down colour below zero. The y pixel for entry i is read
 * from the base class's positions array at index 1 + 2i. Labels are nudged back inside the content
 * area only when the axis keeps labels in content.
 */
package com.nortevio.stock.chart.render;

import android.graphics.Canvas;
import android.text.TextUtils;

import com.nortevio.stock.chart.style.ChartTheme.KLineTheme;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** 百分比Y轴渲染器 */
public class PercentAxisLabelRenderer extends YAxisRenderer {
    public PercentAxisLabelRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }

    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        // Each end entry is skipped unless enabled; with 5 entries and both ends disabled, labels
        // 1 to 3 are drawn.
        int from = !mYAxis.isDrawBottomYLabelEntryEnabled() ? 1 : 0;

        int to = mYAxis.isDrawTopYLabelEntryEnabled() ? mYAxis.mEntryCount : (mYAxis.mEntryCount - 1);

        int xoff = 0;

        if (to % 2 != 0) {
            xoff = to / 2;
        }
        for (int i=from; i<to; i++) {
            String label = mYAxis.getFormattedLabel(i);
            // An empty label leaves the shared paint with the colour of the previous label.
            if (!(label == null || TextUtils.isEmpty(label))) {
                String[] sp = label.split("%");

                int color = 0;
                // The text before the first % must parse as a double, or parseDouble throws; for
                // example, "-1.25%" yields -1.25 and the down colour.
                if (Double.parseDouble(sp[0]) > 0) {
                    color = KLineTheme.TradeColors.upColor;
                }else if (Double.parseDouble(sp[0]) == 0) {
                    color = KLineTheme.TradeColors.flatColor;
                }else {
                    color = KLineTheme.TradeColors.downColor;
                }
                mAxisLabelPaint.setColor(color);
            }
            float xOffset = offset + positions[1 + i * 2];
            // 标签超出内容区域时向内偏移
            if (mYAxis.isKeepLabelsInContent()) {
                // The shift is 2.5 × (offset − axis y offset). A label too close to the top moves
                // down by it, and one past the content bottom moves up by it.
                if ((xOffset - (offset - mYAxis.getYOffset()) * 2.5f) < mViewPortHandler.contentTop()) {
                    xOffset = xOffset + (offset - mYAxis.getYOffset()) * 2.5f;
                } else if (xOffset > mViewPortHandler.contentBottom()) {
                    xOffset = xOffset - (offset - mYAxis.getYOffset()) * 2.5f;
                }
            }
            c.drawText(label, fixedPosition, xOffset, mAxisLabelPaint);
        }
    }
}
