/*
 * Line chart built on the charting library's bar-line base. It draws with a LineChartRenderer, and
 * both Y axes use a custom label renderer. That renderer draws each enabled Y label at its
 * transformed position and, when labels are kept in content, moves a label that would cross the
 * content edges back inside. It then shifts the first drawn label's y down and the last drawn
 * label's y up by half the text height. On detach, the renderer's bitmap is released before the
 * base class detaches.
 */
package com.mt.trader.app.module.quote.detail.hkus;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class HkLineChart extends BarLineChartBase<LineData> implements LineDataProvider {

    public HkLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LineData getLineData() {
        // Exposes the base class's mData as LineData, which the LineChartRenderer reads through
        // the LineDataProvider interface.
        return mData;
    }

    @Override
    protected void onDetachedFromWindow() {

        // releases the bitmap in the renderer
        if (mRenderer != null && mRenderer instanceof LineChartRenderer) {
            ((LineChartRenderer) mRenderer).releaseBitmap();
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void init() {
        super.init();
        // Must follow super.init, which creates the animator, viewport, axes and transformers
        // these constructors take; these assignments replace the base class's default renderers.
        mRenderer = new LineChartRenderer(this, mAnimator, mViewPortHandler);
        mAxisRendererLeft = new HkLabelRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new HkLabelRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
    }

    private static class HkLabelRenderer extends YAxisRenderer {

        public HkLabelRenderer(ViewPortHandler viewPortHandler, YAxis axis, Transformer trans) {
            super(viewPortHandler, axis, trans);
        }

        @Override
        protected void drawYLabels(Canvas c, float pos, float[] anchor, float offset) {
            final int entryCount;
            // start skips index 0 when the bottom label is disabled, and entryCount drops the last
            // index when the top label is disabled. With 5 entries and both disabled, i runs from
            // 1 to 3.
            int start = mYAxis.isDrawBottomYLabelEntryEnabled() ? 0 : 1;
            if (mYAxis.isDrawTopYLabelEntryEnabled()) {
                entryCount = mYAxis.mEntryCount;
            } else {
                entryCount = mYAxis.mEntryCount - 1;
            }
            for (int i = start; i < entryCount; i++) {
                String label = mYAxis.getFormattedLabel(i);
                // anchor holds x,y pairs, so entry i's y is at index i*2+1; offset is added as
                // passed in.
                float y = anchor[i * 2 + 1] + offset;

                // moves a label that would leave the content area back inside it
                if (mYAxis.isKeepLabelsInContent()) {
                    // Example: offset 6 and Y offset 2 give a shift of 10 px. If y-10 lies above
                    // contentTop, the label moves down 10; if y already lies below contentBottom,
                    // it takes y-10 instead.
                    float y2 = y - (offset - mYAxis.getYOffset()) * 2.5f;
                    if (y2 < mViewPortHandler.contentTop()) {
                        y += (offset - mYAxis.getYOffset()) * 2.5f;
                    } else if (y > mViewPortHandler.contentBottom()) {
                        y = y2;
                    }
                }

                // first and last labels are shifted half a text height apart
                if (i == start) {
                    y -= (mAxisLabelPaint.getFontMetrics().bottom - mAxisLabelPaint.getFontMetrics().top) / 2f;
                } else if (i == entryCount - 1) {
                    y += (mAxisLabelPaint.getFontMetrics().bottom - mAxisLabelPaint.getFontMetrics().top) / 2f;
                }
                c.drawText(label, pos, y, mAxisLabelPaint);
            }
        }

    }
}
