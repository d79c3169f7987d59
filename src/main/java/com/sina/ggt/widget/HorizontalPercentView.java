/*
 * Draws a horizontal bar split into three colored blocks whose widths follow the high, middle and
 * low shares of a LevelPercent. The high block has a rounded left end and the low block a rounded
 * right end. Callers pass shares through setLevelPercent, which stores them and asks for a redraw
 * only when a share moves by more than 0.03. onDraw then works out the block widths and draws
 * high, the first gap, middle, the second gap and low, in that order, on one reused Path and
 * Paint. Each seam between colored blocks is a slanted band in gapColor, so all seams lean the
 * same way.
 */
package com.sina.ggt.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

public class HorizontalPercentView extends View {

    private static final String TAG = "HorizontalPercentView";
    private Paint mPaint;
    /**
     * Reused for every block and gap; each drawing step in onDraw resets it before building its
     * own shape.
     */
    private Path path = new Path();

    //color
    private int highColor;
    private int middleColor;
    private int lowColor;
    private int gapColor;
    private Rect bounds;
    /**
     * Sizes in pixels. These 10f values hold only when the view is built without attributes,
     * because initAttrs falls back to 3 px when an AttributeSet is given. gapWidth is the width
     * taken out of the bar for each gap, and diffWidth is the sideways lean of each slanted edge.
     */
    private float gapWidth = 10f;
    private float diffWidth = 10f;

    private HorizontalPercentView.LevelPercent levelPercent;

    public HorizontalPercentView(Context context) {
        this(context, null);
    }

    public HorizontalPercentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        initAttrs(context, attrs);
    }


    /**
     * Builds the slanted gap as a four-cornered shape, with its top edge from x to x + diffWidth
     * and its bottom edge from x - diffWidth to x, where x is paddingStart. Filling the path
     * closes it. For example, x 84 with diffWidth 10 gives a top of 84..94 and a bottom of 74..84,
     * which meets the high block's right edge where it ends at 74 on the bottom.
     */
    private void getGapPath(float paddingStart, float height, Path path) {
        //在起点处回到起点
        path.moveTo(paddingStart, 0f);
        //连接目标点
        path.lineTo(paddingStart + diffWidth, 0f);
        //到达对边的顶点
        path.lineTo(paddingStart, height);
        //画底部的线
        path.lineTo(paddingStart - diffWidth, height);
        //回到起点处
        path.moveTo(paddingStart, 0f);
    }

    /**
     * Reads both sizes and all four colors from the layout attributes, and falls back to app color
     * resources for any color that is not set. With no attrs, the sizes keep their field values
     * and the colors come straight from resources.
     */
    private void initAttrs(Context context, @Nullable AttributeSet attrs) {
        Resources resources = context.getResources();
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalPercentView);
            gapWidth = typedArray.getDimensionPixelSize(R.styleable.HorizontalPercentView_percent_gap_width, 3);
            diffWidth = typedArray.getDimensionPixelSize(R.styleable.HorizontalPercentView_percent_diff_width, 3);

            highColor = typedArray.getColor(R.styleable.HorizontalPercentView_percent_color_up, resources.getColor(R.color.common_zhang));
            middleColor = typedArray.getColor(R.styleable.HorizontalPercentView_percent_color_middle, resources.getColor(R.color.common_ping));
            lowColor = typedArray.getColor(R.styleable.HorizontalPercentView_percent_color_down, resources.getColor(R.color.common_die));
            gapColor = typedArray.getColor(R.styleable.HorizontalPercentView_percent_gap_color, resources.getColor(R.color.common_background));

            // Recycled only after every value is read; the TypedArray must not be touched after
            // this.
            typedArray.recycle();
        } else {
            highColor = getResources().getColor(R.color.common_zhang);
            middleColor = getResources().getColor(R.color.common_ping);
            lowColor = getResources().getColor(R.color.common_die);
            gapColor = getResources().getColor(R.color.common_background);
        }

        mPaint = new Paint();

        mPaint.setAntiAlias(true);
        path.setFillType(Path.FillType.WINDING);
    }

    //可忽略的占比差异，大于0.03即需要刷新
    public boolean calPercentMinDiffer(float src, float target) {
        // For example, 0.50 against 0.52 gives false and 0.50 against 0.54 gives true.
        return Math.abs(src - target) > 0.03;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bounds == null) {
            bounds = new Rect();
            getDrawingRect(bounds);
        }

        // Nothing is drawn until setLevelPercent has supplied shares.
        if (levelPercent == null) {
            return;
        }

        int widthPx = getMeasuredWidth();
        float height = getMeasuredHeight();

        // A gap follows high when high is nonzero, and another comes before low when low is
        // nonzero. Any share at exactly 1 fills the bar and drops both gaps. With middle at 0, a
        // single gap separates high from low; for example, 0.4 / 0 / 0.6 keeps only gap one.
        boolean hasGapOne = levelPercent.high != 0.0f;
        boolean hasGapTwo = levelPercent.low != 0.0f;

        if (levelPercent.high == 1.0f || levelPercent.low == 1.0f || levelPercent.middle == 1.0f) {
            hasGapOne = hasGapTwo = false;
        }

        if (levelPercent.high != 1.0f && levelPercent.low != 1.0f && levelPercent.middle == 0.0f) {
            hasGapOne = true;
            hasGapTwo = false;
        }


        int gapOneCount = hasGapOne ? 1 : 0;
        int gapTwoCount = hasGapTwo ? 1 : 0;

        Log.d(TAG, "gapOneCount = " + gapOneCount + "  gapTwoCount=" + gapTwoCount);

        // Example: width 300, gapWidth 10 and shares 0.3 / 0.4 / 0.3 give two gaps, a realWidth of
        // 280, and blocks 84, 112 and 84 wide.
        float realWidth = widthPx - (gapOneCount + gapTwoCount) * gapWidth; //除开间隙的宽度
        float highRealWidth = realWidth * levelPercent.high;
        float middleRealWidth = realWidth * levelPercent.middle;
        float lowRealWidth = realWidth * levelPercent.low;


        // A high block narrower than the bar height is widened to 1.5 × height, and middle gives
        // up what it gains. For example, at height 20 a 12px high block becomes 30px and middle
        // loses 18px.
        if (highRealWidth < height) {//特殊处理；如果起点的边太小，补位
            middleRealWidth = middleRealWidth - (height * 3 / 2 - highRealWidth);
            highRealWidth = height * 3 / 2;
        }

        // The low end gets the same treatment: it becomes height/2 and middle loses what it gains.
        if (lowRealWidth < height) {
            middleRealWidth = middleRealWidth - (height / 2 - lowRealWidth);
            lowRealWidth = height / 2;
        }

        // When middle is too narrow to give what the ends took (the buy/sell bar has none), the
        // wider end gives the rest, so the blocks still fill the bar. For example, 0.02 / 0 / 0.98
        // widens high and narrows low by as much.
        if (middleRealWidth < 0f) {
            if (highRealWidth > lowRealWidth) {
                highRealWidth = highRealWidth + middleRealWidth;
            } else {
                lowRealWidth = lowRealWidth + middleRealWidth;
            }
            middleRealWidth = 0f;
        }

        // High block: a left half circle of diameter height, then a top edge out to highRealWidth,
        // then a right edge leaning back by diffWidth to match the gap's slant. When high spans
        // the whole width, the right edge stays upright.
        if (highRealWidth != 0f) { //high != 0
            path.reset();
            mPaint.setColor(highColor);
            path.arcTo(new RectF(0f, 0f, height, height), 90f, 180f);//画左侧半圆
            path.moveTo(0f + height / 2, 0f);
            path.lineTo(highRealWidth, 0f);
            float px;

            if (highRealWidth == widthPx) {
                px = widthPx;
            } else {
                px = (highRealWidth - diffWidth);
            }
            path.lineTo(px, height);//到达对边的顶点
            path.lineTo(height / 2, height);//画底部的线
            canvas.drawPath(path, mPaint);
        }

        //第一块GAP
        if (gapOneCount > 0) {
            path.reset();
            mPaint.setColor(gapColor);
            // Starts at the high block's top right corner.
            getGapPath(highRealWidth, height, path);
            canvas.drawPath(path, mPaint);
        }

        //middle
        if (middleRealWidth != 0f) {
            path.reset();
            mPaint.setColor(this.middleColor);//画平旗
            // Middle starts after the first gap when there is one, at 94 in the 300-wide example.
            path.moveTo(highRealWidth + gapWidth * gapOneCount, 0f);
            path.lineTo(highRealWidth + gapWidth * gapOneCount + middleRealWidth, 0f);
            float px = 0;


            if (gapTwoCount == 0) { //没有第二块GAP
                if (middleRealWidth == widthPx) {
                    px = widthPx;
                } else {
                    // With no second gap, gapTwoCount is 0, so this is simply the low block's
                    // bottom left corner.
                    px = (widthPx - lowRealWidth - gapWidth * gapTwoCount);
                }

            } else {
                if (middleRealWidth == widthPx) {
                    px = widthPx;
                } else {
                    // With a second gap, the bottom right corner leans back by diffWidth to meet
                    // that gap: 300 - 84 - 10 - 10 = 196 in the example, against a top right
                    // corner at 206.
                    px = (widthPx - lowRealWidth - diffWidth - gapWidth * gapTwoCount);
                }
            }


            path.lineTo(px, height);
            // Bottom left corner. When diffWidth equals gapWidth this is highRealWidth itself, 84
            // in the example, where the first gap's bottom edge ends.
            path.lineTo(highRealWidth - (diffWidth - gapWidth) * gapOneCount , height);
            canvas.drawPath(path, mPaint);
        }


        //第二块GAP
        if (gapTwoCount > 0) {
            path.reset();
            mPaint.setColor(gapColor);
            // Starts at the middle block's top right corner, 206 in the example, so the gap's
            // bottom spans 196..206.
            getGapPath(highRealWidth + gapWidth * gapOneCount + middleRealWidth, height, path);
            canvas.drawPath(path, mPaint);
        }

        //low
        if (lowRealWidth != 0f) {
            path.reset();
            mPaint.setColor(this.lowColor);
            // Mirrors the high block: a right half circle, a top edge from widthPx - lowRealWidth
            // (216 in the example) to the arc, and a bottom edge reaching diffWidth further left
            // to follow the second gap's slant.
            path.arcTo(new RectF(widthPx - height, 0f, widthPx, height), 90f, -180f);//画右侧半圆
            path.moveTo(widthPx - lowRealWidth, 0f);
            path.lineTo(widthPx - height / 2, 0f);
            path.lineTo(widthPx - height / 2, height);
            path.lineTo(widthPx - lowRealWidth - diffWidth, height);
            canvas.drawPath(path, mPaint);
        }

    }

    public void setLevelPercent(HorizontalPercentView.LevelPercent levelPercent) {
        // Keeps the old shares and skips the redraw unless none were held yet or some share moved
        // by more than 0.03. Once a value is held, the argument must be non-null, because its
        // fields are read.
        if (this.levelPercent == null ||
                (calPercentMinDiffer(this.levelPercent.high, levelPercent.high) ||
                        calPercentMinDiffer(this.levelPercent.middle, levelPercent.middle) ||
                        calPercentMinDiffer(this.levelPercent.low, levelPercent.low))) {
            this.levelPercent = levelPercent;
            invalidate();
        }

    }

    /**
     * Holds the three shares. onDraw treats them as fractions of the bar and checks them against
     * exactly 0 and exactly 1, so the blocks fill the bar only when the shares sum to 1.
     */
    public static class LevelPercent {
        public float high;
        public float middle;
        public float low;

        public LevelPercent() {
        }

        public LevelPercent(float high, float middle, float low) {
            this.high = high;
            this.middle = middle;
            this.low = low;
        }
    }


}
