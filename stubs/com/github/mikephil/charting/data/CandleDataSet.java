/* Stand-in for MPAndroidChart (com.github.mikephil.charting): a candle data set and its colours. */
package com.github.mikephil.charting.data;

import android.graphics.Paint;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * Holds a candle set's drawing settings and widens the set's y range by each candle's low and
 * high, so a candle with low 8 and high 12 pulls a 9–11 range out to 8–12. Bar space is clamped to
 * 0–0.45 and shadow width is stored in pixels. The high-and-low line, value, colour and decimal
 * settings are only stored.
 */
public class CandleDataSet extends LineScatterCandleRadarDataSet<CandleEntry> implements ICandleDataSet {

    private float mShadowWidth = 3f;
    private boolean mShowCandleBar = true;
    private float mBarSpace = 0.1f;
    private boolean mShadowColorSameAsCandle = false;
    protected Paint.Style mIncreasingPaintStyle = Paint.Style.STROKE;
    protected Paint.Style mDecreasingPaintStyle = Paint.Style.FILL;
    protected int mNeutralColor = ColorTemplate.COLOR_SKIP;
    protected int mIncreasingColor = ColorTemplate.COLOR_SKIP;
    protected int mDecreasingColor = ColorTemplate.COLOR_SKIP;

    public CandleDataSet(List<CandleEntry> yVals, String label) {
        super(yVals, label);
    }

    @Override
    protected void calcMinMax(CandleEntry e) {
        if (e == null) {
            return;
        }
        if (e.getLow() < mYMin) {
            mYMin = e.getLow();
        }
        if (e.getHigh() > mYMax) {
            mYMax = e.getHigh();
        }
        calcMinMaxX(e);
    }

    @Override
    protected void calcMinMaxY(CandleEntry e) {
        if (e.getHigh() < mYMin) {
            mYMin = e.getHigh();
        }
        if (e.getHigh() > mYMax) {
            mYMax = e.getHigh();
        }
        if (e.getLow() < mYMin) {
            mYMin = e.getLow();
        }
        if (e.getLow() > mYMax) {
            mYMax = e.getLow();
        }
    }

    public void setBarSpace(float space) {
        if (space < 0f) {
            space = 0f;
        }
        if (space > 0.45f) {
            space = 0.45f;
        }
        mBarSpace = space;
    }

    @Override
    public float getBarSpace() {
        return mBarSpace;
    }

    public void setShadowWidth(float width) {
        mShadowWidth = Utils.convertDpToPixel(width);
    }

    @Override
    public float getShadowWidth() {
        return mShadowWidth;
    }

    public void setShowCandleBar(boolean showCandleBar) {
        mShowCandleBar = showCandleBar;
    }

    public void setNeutralColor(int color) {
        this.mNeutralColor = color;
    }

    @Override
    public int getNeutralColor() {
        return mNeutralColor;
    }

    public void setIncreasingColor(int color) {
        this.mIncreasingColor = color;
    }

    @Override
    public int getIncreasingColor() {
        return mIncreasingColor;
    }

    public void setDecreasingColor(int color) {
        this.mDecreasingColor = color;
    }

    @Override
    public int getDecreasingColor() {
        return mDecreasingColor;
    }

    @Override
    public Paint.Style getIncreasingPaintStyle() {
        return mIncreasingPaintStyle;
    }

    public void setIncreasingPaintStyle(Paint.Style paintStyle) {
        this.mIncreasingPaintStyle = paintStyle;
    }

    @Override
    public Paint.Style getDecreasingPaintStyle() {
        return mDecreasingPaintStyle;
    }

    public void setDecreasingPaintStyle(Paint.Style decreasingPaintStyle) {
        this.mDecreasingPaintStyle = decreasingPaintStyle;
    }

    public void setShadowColorSameAsCandle(boolean shadowColorSameAsCandle) {
        this.mShadowColorSameAsCandle = shadowColorSameAsCandle;
    }

    private boolean mDrawHighAndLowLine = false;
    private boolean mDrawHighAndLowValue = false;

    public void setDrawHighAndLowLine(boolean draw) {
        mDrawHighAndLowLine = draw;
    }

    public void setDrawHighAndLowValue(boolean draw) {
        mDrawHighAndLowValue = draw;
    }

    private int mHighAndLowColor;
    private int mHighAndLowDecimal = 2;

    public void setHighAndLowColor(int color) {
        mHighAndLowColor = color;
    }

    public void setHighAndLowDecimal(int decimal) {
        mHighAndLowDecimal = decimal;
    }
}
