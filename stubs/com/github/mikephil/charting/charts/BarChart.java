/* Stand-in for MPAndroidChart (com.github.mikephil.charting): a bar chart; this build adds rounded bar corners. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.renderer.BarChartRenderer;

public class BarChart extends BarLineChartBase<BarData> implements BarDataProvider {

    protected boolean mHighlightFullBarEnabled = false;
    private boolean mDrawValueAboveBar = true;
    private boolean mDrawBarShadow = false;
    private boolean mFitBars = false;
    private float mRoundRadius = 0f;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        // MPAndroidChart's init also sets a BarHighlighter and an x-axis space of 0.5 at each end,
        // which this stub does not do.
        super.init();
        mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
    }

    @Override
    protected void calcMinMax() {
        if (mFitBars) {
            mXAxis.calculate(mData.getXMin() - mData.getBarWidth() / 2f, mData.getXMax() + mData.getBarWidth() / 2f);
        } else {
            mXAxis.calculate(mData.getXMin(), mData.getXMax());
        }
        mAxisLeft.calculate(mData.getYMin(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT),
                mData.getYMax(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(com.github.mikephil.charting.components.YAxis.AxisDependency.RIGHT),
                mData.getYMax(com.github.mikephil.charting.components.YAxis.AxisDependency.RIGHT));
    }

    @Override
    public BarData getBarData() {
        return mData;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (getBarData() == null) {
            throw new RuntimeException("You need to set data for the chart before grouping bars.");
        }
        getBarData().groupBars(fromX, groupSpace, barSpace);
        notifyDataSetChanged();
    }

    public void setRoundRadius(float radius) {
        mRoundRadius = radius;
    }

    private boolean mDrawRound = false;

    public void setDrawRound(boolean drawRound) {
        mDrawRound = drawRound;
    }

    private int[] mCustomBackgroundColors;
    private int mCustomHighlightBackgroundColor;

    /** This build's background colours behind the bar groups. */
    public void setCustomBackgroundColors(int[] colors) {
        mCustomBackgroundColors = colors;
    }

    public void setCustomHighlightBackgroundColor(int color) {
        mCustomHighlightBackgroundColor = color;
    }

    /** Pixel bounds of the bar of the given entry. */
    public android.graphics.RectF getBarBounds(com.github.mikephil.charting.data.BarEntry e) {
        android.graphics.RectF bounds = new android.graphics.RectF();
        com.github.mikephil.charting.interfaces.datasets.IBarDataSet set = null;
        for (com.github.mikephil.charting.interfaces.datasets.IBarDataSet s : mData.getDataSets()) {
            if (s.getEntryIndex(e) >= 0) {
                set = s;
                break;
            }
        }
        if (set == null) {
            bounds.set(Float.MIN_VALUE, Float.MIN_VALUE, Float.MIN_VALUE, Float.MIN_VALUE);
            return bounds;
        }
        float y = e.getY();
        float x = e.getX();
        float barWidth = mData.getBarWidth();
        float left = x - barWidth / 2f;
        float right = x + barWidth / 2f;
        float top = y >= 0 ? y : 0;
        float bottom = y <= 0 ? y : 0;
        bounds.set(left, top, right, bottom);
        getTransformer(set.getAxisDependency()).rectValueToPixel(bounds);
        return bounds;
    }
}
