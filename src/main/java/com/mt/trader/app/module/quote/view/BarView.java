/*
 * Draws an optional indicator for one BarItem. Each draw sets fillHeight from the item's value,
 * and when the indicator is shown it draws a thin gray line with a dot at that height.
 */
package com.mt.trader.app.module.quote.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.util.DensityUtil;

public class BarView extends View {

    private Paint paint;
    /**
     * Keeps the last computed value when no item is set, and is 0 before any draw.
     */
    private float fillHeight;
    private BarItem bar;
    private boolean showIndicator = false;

    public BarView(Context context, AttributeSet set) {
        super(context, set);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    public float getFillHeight() {
        return fillHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bar != null) {
            // Measures down from the top. With a height of 200 and a value of 0.25, it gives 200 ×
            // 0.75 = 150.
            fillHeight = getHeight() * (1 - bar.getValue());
        }
        if (showIndicator) {
            // Shifts the drawing up by one full height, so the line and dot are placed above the
            // view's own area.
            canvas.translate(0, -getHeight());
            paint.setColor(Color.parseColor("#D8D8D8"));
            // The line is 2 pixels wide, centred on the integer half-width.
            canvas.drawRect(getWidth() / 2 - 1, 0, getWidth() / 2 + 1, getHeight(), paint);
            canvas.drawCircle(getWidth() / 2, fillHeight, DensityUtil.dp2px(4.0F), paint);
        }
    }

    public void setData(BarItem bar) {
        this.bar = bar;
        // Requests a redraw, so fillHeight is updated on the next onDraw.
        invalidate();
    }
}
