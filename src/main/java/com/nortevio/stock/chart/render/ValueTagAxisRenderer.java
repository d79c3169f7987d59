/*
 * Draws Y-axis labels tagged as text@tag, showing only the text and colouring it by the tag: up,
 * down, or flat otherwise. It works like the signed label renderer but with larger downward
 * shifts: 30 pixels for the last label and 10 pixels for middle ones. Labels are pulled back
 * inside the content area when the axis keeps labels in content.
 */
package com.nortevio.stock.chart.render;

import android.graphics.Canvas;
import android.text.TextUtils;

import com.nortevio.stock.chart.style.ChartTheme.KLineTheme;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** 按标签中的涨跌标记（label@up / label@down）着色的Y轴渲染器 */
public class ValueTagAxisRenderer extends YAxisRenderer {
    public ValueTagAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }

    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        int from = !mYAxis.isDrawBottomYLabelEntryEnabled() ? 1 : 0;
        int to = mYAxis.isDrawTopYLabelEntryEnabled() ? mYAxis.mEntryCount : (mYAxis.mEntryCount - 1);

        int xoff = 0;

        if (to % 2 != 0) {
            xoff = to / 2;
        }

        for (int i=from; i<to; i++) {
            String label = mYAxis.getFormattedLabel(i);

            if (label != null && !TextUtils.isEmpty(label)) {
                // "1.05@down" splits into the text 1.05 and the down colour; a label with no @
                // keeps its text and whatever colour the paint already has.
                String[] sp = label.split("@");
                if (sp.length>1) {
                    int color = 0;
                    if ("up".equals(sp[1])) {
                        color = KLineTheme.TradeColors.upColor;
                    } else if ("down".equals(sp[1])) {
                        color = KLineTheme.TradeColors.downColor;
                    } else {
                        // Any unrecognised tag falls back to the flat colour.
                        color = KLineTheme.TradeColors.flatColor;
                    }
                    mAxisLabelPaint.setColor(color);
                    label = sp[0];
                }
            }
            float xOffset = offset;
            // The last label moves down 30 pixels, index 0 is unchanged, and the others move down
            // 10; for example, a middle grid y of 200 draws at 210.
            if (i == to - 1){
                xOffset = positions[1 + i * 2] + 30f;
            }else if (i == 0){
                xOffset = positions[1 + i * 2];
            }else {
                xOffset = positions[1 + i * 2] + 10f;
            }
            // 标签超出内容区域时向内偏移
            if (mYAxis.isKeepLabelsInContent()) {
                // The shift is 2.5 × (offset − axis y offset), pushing a label down near the top
                // or up past the content bottom.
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
