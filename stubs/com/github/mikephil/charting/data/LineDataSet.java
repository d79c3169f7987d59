/* Stand-in for MPAndroidChart (com.github.mikephil.charting): a line data set and its circle/cubic settings. */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the mode and circle radius can be read back here; the library's LineDataSet also has
 * getters such as isDrawCirclesEnabled, isDrawCircleHoleEnabled, getCircleColor and
 * getDashPathEffect, so in this stub those settings are stored but never read.
 */
public class LineDataSet extends LineRadarDataSet<Entry> implements ILineDataSet {

    private Mode mMode = Mode.LINEAR;
    private List<Integer> mCircleColors = null;
    private float mCircleRadius = 8f;
    private DashPathEffect mDashPathEffect = null;
    private boolean mDrawCircles = true;
    private boolean mDrawCircleHole = true;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
        mCircleColors = new ArrayList<>();
        mCircleColors.add(Color.rgb(140, 234, 255));
    }

    @Override
    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setCircleRadius(float radius) {
        if (radius >= 1f) {
            mCircleRadius = Utils.convertDpToPixel(radius);
        }
    }

    @Override
    public float getCircleRadius() {
        return mCircleRadius;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void disableDashedLine() {
        mDashPathEffect = null;
    }

    public void setDrawCircles(boolean enabled) {
        this.mDrawCircles = enabled;
    }

    public void setCircleColor(int color) {
        resetCircleColors();
        mCircleColors.add(color);
    }

    public void resetCircleColors() {
        if (mCircleColors == null) {
            mCircleColors = new ArrayList<>();
        }
        mCircleColors.clear();
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    public enum Mode {
        LINEAR,
        STEPPED,
        CUBIC_BEZIER,
        HORIZONTAL_BEZIER
    }

    private int mLineChartType;
    private boolean mNeedDrawHighlightLeftLabel = true;
    private boolean mNeedDrawHighlightRightLabel = true;
    private boolean mNeedDrawHighlightBottomLabel = true;

    public void setCircleSize(float size) {
        setCircleRadius(size);
    }

    public void setLineChartType(int type) {
        mLineChartType = type;
    }

    public void setNeedDraHighlightLeftLabel(boolean need) {
        mNeedDrawHighlightLeftLabel = need;
    }

    public void setNeedDraHighlightRightLabel(boolean need) {
        mNeedDrawHighlightRightLabel = need;
    }

    public void setNeedDraHighlightBottomLabel(boolean need) {
        mNeedDrawHighlightBottomLabel = need;
    }

    private float mHighlightLabelTextSize;

    public float getCircleSize() {
        return getCircleRadius();
    }

    public void setHighlightLabelTextSize(float size) {
        mHighlightLabelTextSize = size;
    }
}
