/*
 * Draws a three-step size picker: a horizontal track with a tick and a label for each step, a
 * bitmap thumb, and the chosen label in its own colour. Press and release snap currentSection and
 * the thumb to the nearest tick; dragging lets the thumb follow the finger while only the
 * highlight snaps. On release the chosen index goes to the listener. onMeasure must run before any
 * touch, because the snapping divides by sectionWidth, which is zero until then.
 */
package com.mt.trader.app.support.widget.seeker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.mt.trader.app.R;
import com.mt.trader.app.module.me.setting.textsize.TextSizeListener;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class TextSizeSeekBar extends View {
    /**
     * Label i is shifted by (i - 1) * textOffsetX: the first moves right, the middle stays, the
     * last moves left.
     */
    private int textOffsetX;

    private TextPaint textPaint;
    private Paint linePaint;
    private Paint thumbPaint;
    private int textColor;
    private int selectedTextColor;
    public int lineHalfHeight = 0;//线高的一半
    private int currentSection = 0;
    private String[] sectionLabels;
    private int viewWidth;
    private int sectionWidth;
    private int startX;
    private int endX;
    /**
     * Left edge of the thumb bitmap; the bitmap is drawn at y 0.
     */
    private int thumbX = 0;
    private int thumbRadius;

    private Bitmap thumbBitmap;
    private int viewHeight;
    private int textMarginTop = 0;
    private TextSizeListener touchListener;

    /**
     * Last touch coordinates; the y values are passed on but not read by the update methods.
     */
    private int downX;
    private int downY;
    private int upX;
    private int upY;
    private int moveX;
    private int moveY;
    /**
     * Number of gaps between ticks, 2 here; onMeasure divides the track by it.
     */
    private int lastSectionIndex;
    private int lineWidth = 0;

    public TextSizeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextSizeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sectionLabels = new String[]{
                context.getString(R.string.setting_text_size_small),
                context.getString(R.string.setting_text_size_middle),
                context.getString(R.string.setting_text_size_big)
        };
        lastSectionIndex = sectionLabels.length - 1;
        thumbBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.mipmap.icon_set_textsize_ball);
        thumbRadius = thumbBitmap.getWidth() / 2;
        // Both ends of the track are inset by the thumb radius, so a thumb whose left edge sits at
        // i * sectionWidth is centred on tick i.
        startX = thumbRadius;
        endX = startX;
        lineHalfHeight = getResources().getDimensionPixelSize(R.dimen.setting_text_line_h) / 2;
        textMarginTop = getResources().getDimensionPixelSize(R.dimen.setting_text_marginTop);
        selectedTextColor = getResources().getColor(R.color.setting_text_size_font_select_color);
        textColor = getResources().getColor(R.color.setting_text_size_font_color);
        lineWidth = getResources().getDimensionPixelOffset(R.dimen.setting_text_line_width);
        textOffsetX = getResources().getDimensionPixelOffset(R.dimen.setting_text_font_offset_x);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        // With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so the text size is
        // the dimension's pixel value.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelOffset(R.dimen.setting_text_size_font), getResources().getDisplayMetrics()));
        textPaint.setColor(selectedTextColor);
        linePaint = new Paint();
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(getResources().getColor(R.color.setting_text_size_line_color));
        linePaint.setAntiAlias(true);
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(Color.RED);
    }

    private void updateSectionByX(int x, int y) {
        // thumbRadius / 2 is integer division; the test treats any touch within that distance of
        // the right edge as the last step.
        if (x > viewWidth - thumbRadius / 2) {//超出最大值
            currentSection = sectionLabels.length - 1;
        } else if (x <= startX) {//超出最小值
            currentSection = 0;
        } else {
            int count = (x - startX) / sectionWidth;//整段数
            int mod = (x - startX) % sectionWidth;//余数
            if (mod == 0) {
                currentSection = count;
            } else {
                int diffX = (count + 1) * sectionWidth - mod;
                // This reduces to mod > sectionWidth / 2, so x snaps to the nearest tick, ties
                // going left. With sectionWidth 100 and startX 20, x = 190 gives count 1, mod 70,
                // 130 < 170, step 2, while x = 130 gives mod 10, 190 > 110, step 1.
                boolean hasReachOver = diffX < sectionWidth * count + mod;
                currentSection = hasReachOver ? count + 1 : count;
            }
        }
        // Puts the thumb's centre exactly on the chosen tick.
        thumbX = currentSection * sectionWidth;
        invalidate();
    }

    private void moveThumbTo(int x, int y) {
        if (x > viewWidth - thumbRadius / 2) {//超出最大值
            currentSection = sectionLabels.length - 1;
            thumbX = lastSectionIndex * sectionWidth;
        } else if (x <= startX) {//超出最小值
            currentSection = 0;
            thumbX = 0;
        } else {
            int count = (x - startX) / sectionWidth;//整段数
            int mod = (x - startX) % sectionWidth;//余数
            if (mod == 0) {
                currentSection = count;
            } else {
                int diffX = (count + 1) * sectionWidth - mod;
                boolean hasReachOver = diffX < sectionWidth * count + mod;
                currentSection = hasReachOver ? count + 1 : count;
            }
            // Centres the thumb under the finger instead of the tick, so it can sit between ticks
            // mid-drag.
            thumbX = x - thumbRadius;
        }
        invalidate();
    }

    /**
     * Only the field is set to null; recycle() is not called here.
     */
    public void recycleThumbBitmap() {
        if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
            thumbBitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Track y, placed about the thumb's vertical centre; the track runs from startX to
        // measured width minus endX.
        int h = thumbRadius - lineWidth / 2;
        canvas.drawLine(startX, h, getMeasuredWidth() - endX, h, linePaint);
        int textY = textMarginTop + h;
        for (int i = 0; i < sectionLabels.length; i++) {
            float textWidth = textPaint.measureText(sectionLabels[i]);
            // Centres the label under tick i before the textOffsetX shift.
            float textX = i * sectionWidth + startX - textWidth / 2;
            if (currentSection == i) {
                textPaint.setColor(selectedTextColor);
            } else {
                textPaint.setColor(textColor);
            }
            canvas.drawText(sectionLabels[i], textX - (i - 1) * textOffsetX, textY, textPaint);
            float x = i * sectionWidth + startX;
            // Tick mark reaching lineHalfHeight above and below the track.
            canvas.drawLine(x, h - lineHalfHeight, x, h + lineHalfHeight, linePaint);
        }
        // Drawn last, so the thumb covers the track and ticks.
        canvas.drawBitmap(thumbBitmap, thumbX, 0, thumbPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Spec sizes are taken whatever the mode, so wrap_content fills the space the parent
        // offers.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
        // With width 440 and thumbRadius 20, (440 - 40) / 2 = 200, placing ticks at x 20, 220 and
        // 420.
        this.sectionWidth = (viewWidth - startX - endX) / lastSectionIndex;
        this.thumbX = currentSection * sectionWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps MOVE and UP events coming after DOWN.
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                updateSectionByX(downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = (int) event.getX();
                moveY = (int) event.getY();
                moveThumbTo(moveX, moveY);
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) event.getX();
                upY = (int) event.getY();
                updateSectionByX(upX, upY);
                // The listener must be set before the first release; it is not null-checked.
                touchListener.onSizeSelected(currentSection);
                break;
        }
        return true;
    }

    /**
     * 用于外部修改当前点击后的位置
     */
    public void setCurSections(int curSections) {
        // No range check: the value becomes the highlighted label index and the thumb position
        // directly.
        this.currentSection = curSections;
        this.thumbX = curSections * sectionWidth;
        // Uses postInvalidate, so this may be called off the UI thread. thumbX is moved to the
        // new tick as well.
        postInvalidate();
    }

    /**
     * 用于外部修改初始化位置
     */
    public void setProgress(int section) {
        // Uses invalidate, so call on the UI thread. This moves only the
        // highlight until thumbX is recomputed.
        this.currentSection = section;
        invalidate();
    }


    public void setTouchListener(TextSizeListener touchListener) {
        this.touchListener = touchListener;
    }
}
