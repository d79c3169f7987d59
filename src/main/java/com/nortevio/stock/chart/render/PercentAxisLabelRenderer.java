package com.nortevio.stock.chart.render;

import android.graphics.Canvas;
import android.text.TextUtils;

import com.nortevio.stock.chart.style.KLineTheme;
import com.github.mikephil.charting.components.i_2;
import com.github.mikephil.charting.g.u;
import com.github.mikephil.charting.h.h_2;
import com.github.mikephil.charting.h.k;

/** 百分比Y轴渲染器 */
public class PercentAxisLabelRenderer extends u {
    public PercentAxisLabelRenderer(k viewPortHandler, i_2 yAxis, h_2 trans) {
        super(viewPortHandler, yAxis, trans);
    }

    /**
     * Colours each label by the sign of the number before "%": positive is up, zero is flat,
     * negative is down.
     */
    @Override
    protected void e(Canvas c, float fixedPosition, float[] positions, float offset) {
        int from = !h.t0() ? 1 : 0;

        int to = h.v0() ? h.q : (h.q - 1);

        int xoff = 0;

        if (to % 2 != 0) {
            xoff = to / 2;
        }
        for (int i=from; i<to; i++) {
            String label = h.s(i);
            // Null or empty labels keep the previous label's colour.
            if (!(label == null || TextUtils.isEmpty(label))) {
                // "-1.25%" yields "-1.25" for the sign test. The drawn label keeps its "%".
                String[] sp = label.split("%");

                int color = 0;
                if (Double.parseDouble(sp[0]) > 0) {
                    color = KLineTheme.TradeColors.upColor;
                }else if (Double.parseDouble(sp[0]) == 0) {
                    color = KLineTheme.TradeColors.flatColor;
                }else {
                    color = KLineTheme.TradeColors.downColor;
                }
                e_4.setColor(color);
            }
            // Every label is shifted by offset, with no per-index spacing.
            float xOffset = offset + positions[1 + i * 2];
            // 标签超出内容区域时向内偏移
            if (h.r0()) {
                if ((xOffset - (offset - h.e()) * 2.5f) < a_4.j()) {
                    xOffset = xOffset + (offset - h.e()) * 2.5f;
                } else if (xOffset > a_4.f()) {
                    xOffset = xOffset - (offset - h.e()) * 2.5f;
                }
            }
            c.drawText(label, fixedPosition, xOffset, e_4);
        }
    }
}
