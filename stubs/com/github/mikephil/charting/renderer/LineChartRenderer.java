/* Stand-in for MPAndroidChart (com.github.mikephil.charting): the line renderer; this build also draws highlight labels. Data drawing is plain. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws no lines, circles or values, because it overrides none of DataRenderer's empty drawing
 * methods, unlike MPAndroidChart's line renderer.
 */
public class LineChartRenderer extends LineScatterCandleRadarRenderer {

    protected LineDataProvider mChart;
    protected Paint mCirclePaintInner;
    protected Paint mHighlightIndexTextPaint;
    protected Paint mHighlightBottomTextPaint;
    protected Paint mHighlightIndexBgPaint;
    /** Height of the highlight index label box. */
    protected float mHighlightLabelHeight;

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mCirclePaintInner = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaintInner.setStyle(Paint.Style.FILL);
        mCirclePaintInner.setColor(Color.WHITE);
        mHighlightIndexTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHighlightIndexTextPaint.setTextSize(Utils.convertDpToPixel(9f));
        mHighlightBottomTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHighlightBottomTextPaint.setTextSize(Utils.convertDpToPixel(9f));
        mHighlightIndexBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHighlightIndexBgPaint.setStyle(Paint.Style.FILL);
        mHighlightLabelHeight = Utils.convertDpToPixel(14f);
    }

    /** Draws the highlight label under the chart at x, y. */
    protected void drawHighlightBottomLabel(Canvas c, String label, float x, float y, ILineScatterCandleRadarDataSet set) {
        if (label == null || label.isEmpty()) {
            return;
        }
        mHighlightBottomTextPaint.setColor(set.getHighLightLabelColor());
        c.drawText(label, x, y, mHighlightBottomTextPaint);
    }

    /** Draws the highlight value label beside the axis at x, y and returns its box. */
    protected RectF drawHighlightIndexLabel(Canvas c, String label, float x, float y, ILineScatterCandleRadarDataSet set,
            float textSize) {
        if (label == null || label.isEmpty()) {
            return null;
        }
        if (textSize != 0f) {
            mHighlightIndexTextPaint.setTextSize(textSize);
        }
        float width = getIndexLabelWidth(label, 0);
        RectF rect = new RectF(x, y, x + width, y + mHighlightLabelHeight);
        mHighlightIndexTextPaint.setColor(set.getHighLightLabelColor());
        c.drawText(label, x, y + mHighlightLabelHeight, mHighlightIndexTextPaint);
        return rect;
    }

    /** Width of a bottom label's text. */
    protected float getBottomLabelWidth(String label) {
        return Utils.calcTextWidth(mHighlightBottomTextPaint, label);
    }

    /** Width of an index label's text plus padding on both sides. */
    protected float getIndexLabelWidth(String label, int padding) {
        return Utils.calcTextWidth(mHighlightIndexTextPaint, label) + 2 * padding;
    }

    public LineDataProvider getChart() {
        return mChart;
    }

    protected boolean mDrawHighlightLeftLabel = true;
    protected boolean mDrawHighlightRightLabel = true;
    protected boolean mDrawHighlightBottomLabel = true;

    public void setDrawHighlightBottomLabel(boolean draw) {
        mDrawHighlightBottomLabel = draw;
    }

    public void setDrawHighlightLeftLabel(boolean draw) {
        mDrawHighlightLeftLabel = draw;
    }

    public void setDrawHighlightRightLabel(boolean draw) {
        mDrawHighlightRightLabel = draw;
    }

    /**
     * Does nothing here; the library's releaseBitmap recycles its cached drawing bitmap.
     */
    public void releaseBitmap() {
    }
}
