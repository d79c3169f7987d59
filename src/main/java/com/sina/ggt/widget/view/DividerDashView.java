/*
 * Draws one dashed line through the middle of the view, horizontal or vertical, with a paint built
 * once from styled attributes.
 */
package com.sina.ggt.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sina.ggt.widget.R;

public class DividerDashView extends View {
    private Paint mPaint;

    /**
     * ORIENTATION_HORIZONTAL draws across the view; any other value draws down its center.
     */
    private int orientation;
    public static final int ORIENTATION_HORIZONTAL = 0;


    public DividerDashView(Context context) {
        this(context, null);
    }

    public DividerDashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DividerView, 0, 0);
        int dashGap;
        int dashLength;
        int dashThickness;
        int color;
        try {
            // Defaults are raw pixel values used when an attribute is absent: 5px gaps, 5px
            // dashes, a 3px stroke and black.
            dashGap = ta.getDimensionPixelSize(R.styleable.DividerView_dashGap, 5);
            dashLength = ta.getDimensionPixelSize(R.styleable.DividerView_dashLength, 5);
            dashThickness = ta.getDimensionPixelSize(R.styleable.DividerView_dashThickness, 3);
            color = ta.getColor(R.styleable.DividerView_divider_line_color, Color.BLACK);
            orientation = ta.getInt(R.styleable.DividerView_divider_orientation, ORIENTATION_HORIZONTAL);
        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            ta.recycle();
        }
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dashThickness);
        // DashPathEffect reads the array as on, off. Here the first entry is dashLength.
        mPaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashGap}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centered on the midline, so a horizontal view of height 10 draws at y = 5
        // across its full width.
        if (orientation == ORIENTATION_HORIZONTAL) {
            float centerY = getHeight() * 0.5f;
            canvas.drawLine(0, centerY, getWidth(), centerY, mPaint);
        } else {
            float centerX = getWidth() * 0.5f;
            canvas.drawLine(centerX, 0, centerX, getHeight(), mPaint);
        }
    }

}
