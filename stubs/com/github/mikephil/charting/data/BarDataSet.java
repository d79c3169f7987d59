/* Stand-in for MPAndroidChart (com.github.mikephil.charting): a bar data set; stacked bars count their stack size. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends BarLineScatterCandleBubbleDataSet<BarEntry> implements IBarDataSet {

    private int mStackSize = 1;
    private float mBarBorderWidth = 0.0f;
    private int mHighLightAlpha = 120;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
        mHighLightColor = Color.rgb(0, 0, 0);
        // The library also counts the entries, including each stacked value, at this point. This
        // stub only finds the stack size.
        calcStackSize(yVals);
    }

    private void calcStackSize(List<BarEntry> yVals) {
        if (yVals == null) {
            return;
        }
        for (BarEntry e : yVals) {
            float[] vals = e.getYVals();
            if (vals != null && vals.length > mStackSize) {
                mStackSize = vals.length;
            }
        }
    }

    @Override
    protected void calcMinMax(BarEntry e) {
        if (e != null && !Float.isNaN(e.getY())) {
            if (e.getYVals() == null) {
                if (e.getY() < mYMin) {
                    mYMin = e.getY();
                }
                if (e.getY() > mYMax) {
                    mYMax = e.getY();
                }
            } else {
                if (-e.getNegativeSum() < mYMin) {
                    mYMin = -e.getNegativeSum();
                }
                if (e.getPositiveSum() > mYMax) {
                    mYMax = e.getPositiveSum();
                }
            }
            calcMinMaxX(e);
        }
    }

    @Override
    public int getStackSize() {
        return mStackSize;
    }

    public void setBarBorderWidth(float width) {
        mBarBorderWidth = width;
    }

    public void setHighLightAlpha(int alpha) {
        mHighLightAlpha = alpha;
    }

    @Override
    public int getHighLightAlpha() {
        return mHighLightAlpha;
    }

    private boolean mCustomHighLight = false;

    public void setCustomHighLight(boolean custom) {
        mCustomHighLight = custom;
    }

    private int mIncreaseColor;
    private int mDecreaseColor;
    private int mEqualColor;

    public void setIncreaseColor(int color) {
        mIncreaseColor = color;
    }

    public void setDecreaseColor(int color) {
        mDecreaseColor = color;
    }

    public void setEqualColor(int color) {
        mEqualColor = color;
    }
}
