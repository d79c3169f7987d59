/* Stand-in for MPAndroidChart (com.github.mikephil.charting): line, bar and candle data shown in one chart. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

import java.util.ArrayList;
import java.util.List;

public class CombinedData extends BarLineScatterCandleBubbleData<IBarLineScatterCandleBubbleDataSet<? extends Entry>> {

    private LineData mLineData;
    private BarData mBarData;
    private CandleData mCandleData;

    public CombinedData() {
        super();
    }

    public void setData(LineData data) {
        mLineData = data;
        notifyDataChanged();
    }

    public void setData(BarData data) {
        mBarData = data;
        notifyDataChanged();
    }

    public void setData(CandleData data) {
        mCandleData = data;
        notifyDataChanged();
    }

    @Override
    public void calcMinMax() {
        if (mDataSets == null) {
            mDataSets = new ArrayList<>();
        }
        mDataSets.clear();
        mYMax = -Float.MAX_VALUE;
        mYMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        mXMin = Float.MAX_VALUE;
        mLeftAxisMax = -Float.MAX_VALUE;
        mLeftAxisMin = Float.MAX_VALUE;
        mRightAxisMax = -Float.MAX_VALUE;
        mRightAxisMin = Float.MAX_VALUE;
        for (ChartData data : getAllData()) {
            data.calcMinMax();
            mDataSets.addAll(data.getDataSets());
            if (data.getYMax() > mYMax) {
                mYMax = data.getYMax();
            }
            if (data.getYMin() < mYMin) {
                mYMin = data.getYMin();
            }
            if (data.getXMax() > mXMax) {
                mXMax = data.getXMax();
            }
            if (data.getXMin() < mXMin) {
                mXMin = data.getXMin();
            }
            if (data.mLeftAxisMax > mLeftAxisMax) {
                mLeftAxisMax = data.mLeftAxisMax;
            }
            if (data.mLeftAxisMin < mLeftAxisMin) {
                mLeftAxisMin = data.mLeftAxisMin;
            }
            if (data.mRightAxisMax > mRightAxisMax) {
                mRightAxisMax = data.mRightAxisMax;
            }
            if (data.mRightAxisMin < mRightAxisMin) {
                mRightAxisMin = data.mRightAxisMin;
            }
        }
    }

    public LineData getLineData() {
        return mLineData;
    }

    public BarData getBarData() {
        return mBarData;
    }

    public CandleData getCandleData() {
        return mCandleData;
    }

    /**
     * Holds only line, bar and candle data, in that order, so a highlight's getDataIndex counts in
     * this list; MPAndroidChart also keeps scatter and bubble data, with scatter between bar and
     * candle.
     */
    public List<BarLineScatterCandleBubbleData> getAllData() {
        List<BarLineScatterCandleBubbleData> data = new ArrayList<>();
        if (mLineData != null) {
            data.add(mLineData);
        }
        if (mBarData != null) {
            data.add(mBarData);
        }
        if (mCandleData != null) {
            data.add(mCandleData);
        }
        return data;
    }

    @Override
    public void notifyDataChanged() {
        if (mLineData != null) {
            mLineData.notifyDataChanged();
        }
        if (mBarData != null) {
            mBarData.notifyDataChanged();
        }
        if (mCandleData != null) {
            mCandleData.notifyDataChanged();
        }
        calcMinMax();
    }

    @Override
    public Entry getEntryForHighlight(Highlight highlight) {
        List<BarLineScatterCandleBubbleData> dataObjects = getAllData();
        if (highlight.getDataIndex() >= dataObjects.size()) {
            return null;
        }
        ChartData data = dataObjects.get(highlight.getDataIndex());
        if (highlight.getDataSetIndex() >= data.getDataSetCount()) {
            return null;
        }
        List<Entry> entries = data.getDataSetByIndex(highlight.getDataSetIndex()).getEntriesForXValue(highlight.getX());
        for (Entry entry : entries) {
            if (entry.getY() == highlight.getY() || Float.isNaN(highlight.getY())) {
                return entry;
            }
        }
        return null;
    }
}
