package com.nortevio.stock.chart.render;

import com.github.mikephil.charting.components.i_2;
import com.github.mikephil.charting.h.k;

/** 默认的Y轴渲染器 */
public class DefaultAxisRenderer extends BaseAxisRenderer {

    /**
     * Adds nothing. stategyType is passed on unchanged.
     */
    public DefaultAxisRenderer(String stategyType, i_2 axis, k handler) {
        super(stategyType, axis, handler);
    }
}
