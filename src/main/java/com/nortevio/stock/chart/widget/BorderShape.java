/*
 * Paints a filled rectangle with an outlined border, using the bounds of a given view as read at
 * draw time, while the fill color, border color and border width stay fixed from construction.
 */
package com.nortevio.stock.chart.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.shapes.Shape;
import android.view.View;

public class BorderShape extends Shape {


    private View view;

    private int fillColor;
    private int strokeColor;
    private float strokeWidth;

    /**
     * 用于画带边框的矩形
     *
     * @param view        提供矩形位置的视图
     * @param fillColor   填充的颜色
     * @param strokeColor 边框的颜色
     * @param strokeWidth 边框的宽度
     */
    public BorderShape(View view, int fillColor, int strokeColor, float strokeWidth) {
        super();
        this.view = view;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Bounds are read from the view on every draw, in its parent's coordinates, so the shape
        // follows the view after layout changes instead of using the Shape's own size.
        int left = view.getLeft();
        int top = view.getTop();
        int right = view.getRight();
        int bottom = view.getBottom();

        paint.setAntiAlias(true);  // 设置画笔为抗锯齿
        paint.setColor(fillColor);  // 设置画笔颜色
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(left, top, right, bottom, paint);

        // The same Paint serves both passes, so the fill must come first for the border to land on
        // top, and color, style and width are set again here because the fill pass changed them.
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        Path path = new Path();
        path.moveTo(left, top);
        path.lineTo(right, top);
        path.lineTo(right, bottom);
        path.lineTo(left, bottom);
        // Closing the path joins the last corner back to the start so the fourth side is stroked
        // too.
        path.close();
        canvas.drawPath(path, paint);
    }
}
