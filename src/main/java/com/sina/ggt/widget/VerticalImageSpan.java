/*
 * Image span that draws its drawable centred vertically on the text rather than sitting on the
 * baseline, optionally at a fixed width and height set through the setters.
 */
package com.sina.ggt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * 图片中心与文字居中对齐
 */
public class VerticalImageSpan extends ImageSpan {

    private int width;
    private int height;

    public VerticalImageSpan(Context mContext, int resourceId) {
        super(mContext, resourceId);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The text's centre is the midpoint of baseline+ascent and baseline+descent. Example: y
        // 100, ascent -30 and descent 8 give 89; a drawable 20 px tall is moved up 10 so it spans
        // 79 to 99.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        Drawable imageDrawable = super.getDrawable();
        // Both sizes must be positive to take effect; otherwise the bounds ImageSpan gave the
        // drawable are kept.
        if (width > 0 && height > 0) {
            imageDrawable.setBounds(0, 0, width, height);
        }
        return imageDrawable;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
