/*
 * A concrete Y-axis renderer with no behaviour of its own; BaseAxisRenderer's constructor does all
 * of the setup.
 */
package com.nortevio.stock.chart.render;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** 默认的Y轴渲染器 */
public class DefaultAxisRenderer extends BaseAxisRenderer {

    public DefaultAxisRenderer(String stategyType, YAxis axis, ViewPortHandler handler) {
        super(stategyType, axis, handler);
    }
}
