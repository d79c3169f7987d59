package com.nortevio.stock.chart.render;

import android.graphics.Paint;

import com.nortevio.stock.chart.formatter.UnitValueFormatter;
import com.github.mikephil.charting.c.c_2;
import com.github.mikephil.charting.components.i_2;
import com.github.mikephil.charting.h.j;
import com.github.mikephil.charting.h.k;

/** Y轴渲染的基类，持有标签画笔和数值格式化器 */
public abstract class BaseAxisRenderer {

    protected Paint paint;
    protected float labelOffset;
    protected c_2 formatter;
    protected UnitValueFormatter cache;

    /**
     * Always returns a DefaultAxisRenderer, whatever stategyType is.
     */
    public static BaseAxisRenderer create(String stategyType, i_2 axis ,
                                          k handler) {
        return new DefaultAxisRenderer(stategyType, axis, handler);
    }

    public BaseAxisRenderer(String stategyType, i_2 axis , k handler) {
        cache = new UnitValueFormatter();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(axis.c());
        paint.setTextSize(j.f(11f));

        // Sits a fixed 10 beyond handler.I().
        labelOffset = handler.I() + 10f;

        handler.G();
        axis.d();
        handler.i();
        j.b(paint, "A");

        formatter = new c_2(2);
    }

    /** 成交量使用带单位的格式化器，其余使用默认格式化器 */
    public c_2 format(String type, String unit) {
        // Matches "VOL" exactly. The one shared cache instance is returned with its unit replaced,
        // so every earlier caller now sees the new unit.
        if ("VOL".equals(type)) {
            cache.setUnit(unit);
            return cache;
        } else {
            return formatter;
        }
    }
}
