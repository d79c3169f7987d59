/*
 * Draws one dot per page of a ViewPager and listens to that pager for selections. setViewPager
 * attaches the listener and copies the current item. onMeasure sizes the view from the adapter's
 * page count, and onDraw centres the row of dots. onPageSelected only moves the filled dot. After
 * the adapter's count changes, the caller must call notifyDataSetChanged, because the width is
 * fixed at measure time.
 */
package com.sina.ggt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * One dot per page of a ViewPager, the current page's dot filled; follows the pager's page
 * changes. notifyDataSetChanged redraws after the page count changed.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Sizes in pixels: 3dp and 6dp scaled by density, so at density 2 the radius is 6px and the
     * gap is 12px.
     */
    private final float radius;
    private final float gap;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 6 * density;
        pagePaint.setColor(context.getResources().getColor(R.color.common_txt_light_gray));
        currentPaint.setColor(context.getResources().getColor(R.color.blue_text_color));
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches from the previous pager so its page changes no longer move this indicator.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        // requestLayout is needed because the width depends on the page count; invalidate repaints
        // the dots.
        requestLayout();
        invalidate();
    }

    public void notifyDataSetChanged() {
        if (viewPager != null) {
            currentPage = viewPager.getCurrentItem();
        }
        requestLayout();
        invalidate();
    }

    private int pageCount() {
        // Returns 0 when there is no pager or adapter, which gives a view with no dots and only
        // padding width.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        // For example, 3 pages at density 2 gives 3*12 + 2*12 + 1 = 61px plus padding. The +1
        // keeps the cast from cutting off a fractional pixel, and resolveSize still respects the
        // parent's limits.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * gap + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        float total = count * 2 * radius + (count - 1) * gap;
        // x is the centre of the first dot; the row is centred in the actual width, which can be
        // larger than the measured width.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, radius, i == currentPage ? currentPaint : pagePaint);
            x += 2 * radius + gap;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only a finished selection is tracked, since the scroll callbacks are empty, so the
        // filled dot jumps rather than slides.
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
