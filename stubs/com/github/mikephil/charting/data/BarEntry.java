/* Stand-in for MPAndroidChart (com.github.mikephil.charting): a bar value, plain or stacked. */
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class BarEntry extends Entry {

    private float[] mYVals;
    private float mNegativeSum;
    private float mPositiveSum;

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }

    public BarEntry(float x, float y, Drawable icon) {
        super(x, y, icon);
    }

    /**
     * Unlike MPAndroidChart, which also works out the stacked range of each segment here and in
     * setVals, this stub keeps only the values, their total as y and the positive and negative
     * sums.
     */
    public BarEntry(float x, float[] vals) {
        super(x, calcSum(vals));
        this.mYVals = vals;
        calcPosNegSum();
    }

    public BarEntry(float x, float[] vals, Object data) {
        super(x, calcSum(vals), data);
        this.mYVals = vals;
        calcPosNegSum();
    }

    public float[] getYVals() {
        return mYVals;
    }

    public void setVals(float[] vals) {
        setY(calcSum(vals));
        mYVals = vals;
        calcPosNegSum();
    }

    public float getNegativeSum() {
        return mNegativeSum;
    }

    public float getPositiveSum() {
        return mPositiveSum;
    }

    @Override
    public BarEntry copy() {
        BarEntry c = new BarEntry(getX(), getY(), getData());
        c.setVals(mYVals);
        return c;
    }

    private void calcPosNegSum() {
        if (mYVals == null) {
            mNegativeSum = 0;
            mPositiveSum = 0;
            return;
        }
        float sumNeg = 0f;
        float sumPos = 0f;
        for (float f : mYVals) {
            if (f <= 0f) {
                sumNeg += Math.abs(f);
            } else {
                sumPos += f;
            }
        }
        mNegativeSum = sumNeg;
        mPositiveSum = sumPos;
    }

    private static float calcSum(float[] vals) {
        if (vals == null) {
            return 0f;
        }
        float sum = 0f;
        for (float f : vals) {
            sum += f;
        }
        return sum;
    }

    private int mColor;

    /** This build's colour of this one bar. */
    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    private android.graphics.Paint.Style mPaintStyle;

    /** This build's paint style of this one bar. */
    public void setPaintStyle(android.graphics.Paint.Style style) {
        mPaintStyle = style;
    }
}
