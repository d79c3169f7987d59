/*
 * Builds the label paint, top label offset and two value formatters shared by Y-axis renderers.
 * create() always returns a DefaultAxisRenderer, and format() picks the unit-aware formatter or a
 * two-decimal default formatter by chart type.
 */
package com.nortevio.stock.chart.render;

import android.graphics.Paint;

import com.nortevio.stock.chart.formatter.UnitValueFormatter;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Y轴渲染的基类，持有标签画笔和数值格式化器 */
public abstract class BaseAxisRenderer {

    protected Paint paint;
    protected float labelOffset;
    protected DefaultValueFormatter formatter;
    protected UnitValueFormatter cache;

    /**
     * Always constructs a DefaultAxisRenderer and passes stategyType through unchanged.
     */
    public static BaseAxisRenderer create(String stategyType, YAxis axis ,
                                          ViewPortHandler handler) {
        return new DefaultAxisRenderer(stategyType, axis, handler);
    }

    public BaseAxisRenderer(String stategyType, YAxis axis , ViewPortHandler handler) {
        cache = new UnitValueFormatter();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(axis.getTypeface());
        // Label text size is 11dp converted to pixels for the device density.
        paint.setTextSize(Utils.convertDpToPixel(11f));

        // Labels start 10 pixels below the viewport's top offset; for example, a top offset of 20
        // gives 30.
        labelOffset = handler.offsetTop() + 10f;

        handler.offsetLeft();
        axis.getXOffset();
        handler.contentRight();
        Utils.calcTextHeight(paint, "A");

        formatter = new DefaultValueFormatter(2);
    }

    /** 成交量使用带单位的格式化器，其余使用默认格式化器 */
    public DefaultValueFormatter format(String type, String unit) {
        // The unit formatter is one shared instance, so each VOL call overwrites its unit, and
        // every caller holding it sees the latest unit.
        if ("VOL".equals(type)) {
            cache.setUnit(unit);
            return cache;
        } else {
            return formatter;
        }
    }
}
