/*
 * Draws five upward-pointing stars, filled or grey, into the space the view is given. onMeasure
 * asks for 10dp stars with 2dp gaps. onDraw sizes each star from the actual height and spreads the
 * stars over the actual width. A single Path is reset and refilled for each star.
 */
package com.nortevio.ytxinformation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the importance of a calendar item as a row of five stars, of which {@code star} are
 * filled (a half star rounds up).
 */
public class RatingBar extends View {

    private static final int STAR_COUNT = 5;

    private float star;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path path = new Path();

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setColor(Color.parseColor("#FFFF9B00"));
        emptyPaint.setColor(Color.parseColor("#FFDDDDDD"));
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        // Out-of-range values are clamped, so -1 becomes 0 and 7 becomes 5.
        this.star = Math.max(0f, Math.min(star, STAR_COUNT));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (10 * density);
        int gap = (int) (2 * density);
        // At density 2, size is 20px and gap is 4px, giving a wanted width of 5*20+4*4 = 116px and
        // a height of 20px. resolveSize lets the parent's spec override both.
        setMeasuredDimension(resolveSize(STAR_COUNT * size + (STAR_COUNT - 1) * gap, widthMeasureSpec),
                resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = getHeight();
        if (size <= 0f) {
            return;
        }
        // Star centres run from size/2 to width-size/2. Example: width 116 and height 20 give a
        // step of 24 and centres at 10, 34, 58, 82 and 106.
        float step = (getWidth() - size) / (STAR_COUNT - 1);
        // A star value of 2.5 fills 3 stars, and 0 fills none.
        int filled = (int) Math.ceil(star);
        for (int i = 0; i < STAR_COUNT; i++) {
            drawStar(canvas, i * step + size / 2, size / 2, size / 2, i < filled ? fillPaint : emptyPaint);
        }
    }

    private void drawStar(Canvas canvas, float cx, float cy, float radius, Paint paint) {
        path.reset();
        // Ten points go round the centre 36 degrees apart, starting straight up at -90 degrees.
        // They alternate between the full radius and 0.45 of it, which makes five tips.
        for (int i = 0; i < 10; i++) {
            float r = i % 2 == 0 ? radius : radius * 0.45f;
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        canvas.drawPath(path, paint);
    }
}
