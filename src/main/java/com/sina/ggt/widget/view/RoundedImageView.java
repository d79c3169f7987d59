/*
 * Draws the image clipped to a rounded rectangle that covers the whole view, then strokes an
 * optional border over it along the same rounded shape. Each setter only stores its value and
 * calls invalidate, so onDraw picks up the new radius, width or colour on the next pass. The path
 * and rectangle are reused on every draw.
 */
package com.sina.ggt.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView drawn with rounded corners (4dp unless setCornerRadius says otherwise) and an
 * optional border along its rounded edge (none until setBorderWidth gives it a width).
 */
public class RoundedImageView extends AppCompatImageView {
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private float cornerRadius;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float borderWidth;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default radius is 4dp in pixels: at a density of 2.0 it is 8px.
        cornerRadius = 4 * context.getResources().getDisplayMetrics().density;
        // STROKE makes drawRoundRect outline the shape without filling over the image.
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        // The save and restore limit the clip to the image, so the border is drawn unclipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            // A stroke is centred on its path, so the rectangle is inset by half the width to keep
            // the whole stroke inside the view: a width of 4 gives edges from 2 to the size minus
            // 2.
            float half = borderWidth / 2;
            rect.set(half, half, getWidth() - half, getHeight() - half);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
        }
    }
}
