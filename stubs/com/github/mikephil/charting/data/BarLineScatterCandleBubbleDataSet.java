/* Stand-in for MPAndroidChart (com.github.mikephil.charting): the highlight colour of bar-line data sets; this build adds highlight label colours. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

import java.util.List;

public abstract class BarLineScatterCandleBubbleDataSet<T extends Entry> extends DataSet<T>
        implements IBarLineScatterCandleBubbleDataSet<T> {

    protected int mHighLightColor = Color.rgb(255, 187, 115);

    public BarLineScatterCandleBubbleDataSet(List<T> yVals, String label) {
        super(yVals, label);
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    @Override
    public int getHighLightColor() {
        return mHighLightColor;
    }

    protected float mBarHighlightLineWidth = 0.5f;
    protected boolean mYHighlightFollowMotionEvent = false;

    /** In this build every bar-line data set keeps a highlight line width. */
    public void setHighlightLineWidth(float width) {
        mBarHighlightLineWidth = com.github.mikephil.charting.utils.Utils.convertDpToPixel(width);
    }

    public float getHighlightLineWidth() {
        return mBarHighlightLineWidth;
    }

    /** This build's flag: the horizontal highlight line follows the touch instead of the value. */
    public void setYHighlightFollowMotionEvent(boolean follow) {
        mYHighlightFollowMotionEvent = follow;
    }

    private android.graphics.drawable.Drawable mHighlightIntersectionDrawable;

    /** This build's marker drawn where the highlight lines cross. */
    public void setHighlightIntersectionDrawable(android.graphics.drawable.Drawable drawable) {
        mHighlightIntersectionDrawable = drawable;
    }

    protected int mHighLightLabelColor = Color.WHITE;
    protected int mHighLightLabelBgColor = Color.GRAY;

    /** This build's colours of the label drawn at a highlighted value (line, candle and bar sets). */
    public void setHighlightLabelColor(int color) {
        mHighLightLabelColor = color;
    }

    public int getHighLightLabelColor() {
        return mHighLightLabelColor;
    }

    public void setHighlightLabelBgColor(int color) {
        mHighLightLabelBgColor = color;
    }

    public int getHighLightLabelBgColor() {
        return mHighLightLabelBgColor;
    }
}
