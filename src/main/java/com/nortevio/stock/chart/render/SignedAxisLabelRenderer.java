/*
 * Draws Y-axis labels tagged as text@tag, showing only the text and colouring it by the tag: up,
 * down, or flat for any other tag. Each label's y is taken from the base positions array at index
 * 1 + 2i, then shifted down by a fixed amount that depends on whether it is the last, first or a
 * middle label. Labels are pulled back into the content area when the axis keeps labels in
 * content.
 */
package com.nortevio.stock.chart.render;

import android.graphics.Canvas;
import android.text.TextUtils;

import com.nortevio.stock.chart.style.ChartTheme.KLineTheme;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** 按标签中的涨跌标记（label@up / label@down）着色的Y轴标签绘制器 */
public class SignedAxisLabelRenderer extends YAxisRenderer {
    public SignedAxisLabelRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }

    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        float xOffset = offset;
        int from = !mYAxis.isDrawBottomYLabelEntryEnabled() ? 1 : 0;

        int to = mYAxis.isDrawTopYLabelEntryEnabled() ? mYAxis.mEntryCount : (mYAxis.mEntryCount - 1);
        int xoff = 0;

        if (to % 2 != 0) {
            xoff = to / 2;
        }

        for (int i=from; i<to; i++) {
            String label = mYAxis.getFormattedLabel(i);
            if (label != null && !TextUtils.isEmpty(label)) {
                // "3.20@up" splits into the text 3.20 and the tag up; a label with no @ keeps its
                // full text and the previous colour.
                String[] sp = label.split("@");
                if (sp.length>1) {
                    int color = 0;
                    if ("up".equals(sp[1])) {
                        color = KLineTheme.TradeColors.upColor;
                    } else if ("down".equals(sp[1])) {
                        color = KLineTheme.TradeColors.downColor;
                    } else {
                        // Any tag other than up or down, including an empty one, gets the flat
                        // colour.
                        color = KLineTheme.TradeColors.flatColor;
                    }
                    mAxisLabelPaint.setColor(color);
                    label = sp[0];
                }
            }
            float txtPos = positions[1 + i * 2];
            // The last label moves down 25 pixels, index 0 stays on its grid line, and the others
            // move down 7. When the bottom entry is skipped, index 0 never occurs, so every label
            // but the last moves 7. A single label counts as the last.
            if (i == to - 1){
                xOffset = positions[1 + i * 2] + 25f;
            }else if (i == 0){
                xOffset = positions[1 + i * 2];
            }else {
                xOffset = positions[1 + i * 2] + 7f;
            }
            // 标签超出内容区域时向内偏移
            if (mYAxis.isKeepLabelsInContent()) {
                // The shift is 2.5 × (offset − axis y offset), applied downward near the top and
                // upward past the bottom.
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
