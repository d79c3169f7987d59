/*
 * Builds the main chart for a window of bars from the indicator repository: indicator bars and
 * lines, plus a candle layer with hidden bodies when the indicator is BOLL. The window is a start
 * index and a bar count, set by setRange or loadRange. With no count set, the whole quote list is
 * used.
 */
package com.nortevio.stock.chart.view.adapter;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.cache.IndexFactory;
import com.nortevio.stock.chart.cache.IndexRepository;
import com.nortevio.stock.chart.style.ChartTheme;
import com.nortevio.stock.chart.util.ChartDataBuilder;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;

public class MainChartAdapter extends BaseChartAdapter {
    private Context context;
    private int startIndex;
    /**
     * -1 means no range has been set, in which case getDataCount reports the full list size, or 0
     * when no list is loaded.
     */
    private int dataCount = -1;
    private int maxBars;

    public MainChartAdapter(Context context, int maxBars) {
        this.context = context;
        this.maxBars = maxBars;
    }

    public CombinedData loadRange(int startIndex, int dataCount) {
        this.startIndex = startIndex;
        this.dataCount = dataCount;
        return buildChartData();
    }

    public int getDataCount() {
        if (dataCount == -1) {
            return dataList == null ? 0 : dataList.size();
        }
        return dataCount;
    }

    public int getStartIndex() {
        return startIndex;
    }

    /**
     * Only stores the window; unlike loadRange it builds nothing, so buildChartData must be called
     * afterwards.
     */
    public void setRange(int startIndex, int dataCount) {
        this.startIndex = startIndex;
        this.dataCount = dataCount;
    }

    @Override
    public CombinedData buildChartData() {
        if (dataList == null || dataList.isEmpty()) {
            return null;
        }
        int startIndex = getStartIndex();
        int dataCount = getDataCount();
        IndexRepository indicator = IndexFactory.getIndicator(getCategoryId(), getIndicatorType());
        // The bars and the lines each fetch index lines and stored data from the repository
        // separately, using the same window.
        BarData volumeData = ChartDataBuilder.newBarData(context, maxBars, indicator.loadIndexLines(getCategoryId(), getLineType(), getFqType()), indicator.load(getCategoryId(), getLineType(), getFqType()), startIndex, dataCount);
        // 指标
        LineData lineData = ChartDataBuilder.newPlainLineData(context, indicator.loadIndexLines(getCategoryId(), getLineType(), getFqType()), indicator
                .load(getCategoryId(), getLineType(), getFqType()), startIndex, dataCount);

        // Only one layer takes highlights: the bars when the lines are missing or empty, otherwise
        // the lines.
        if (lineData == null || lineData.getEntryCount() <= 0) {
            volumeData.setHighlightEnabled(true);
            if (lineData != null) {
                lineData.setHighlightEnabled(false);
            }
        } else {
            volumeData.setHighlightEnabled(false);
            lineData.setHighlightEnabled(true);
        }

        CombinedData mainCombinedData = new CombinedData();
        // For BOLL, price candles are added with bodies switched off and highlighting disabled, so
        // prices show behind the bands without taking touches.
        if (getIndicatorType().equals("BOLL")) {
            CandleData bollData = ChartDataBuilder.newCandleData(dataList, getLineType(), startIndex, dataCount);
            CandleDataSet candleDataSet = (CandleDataSet) bollData.getDataSets().get(0);
            candleDataSet.setDecreasingColor(ChartTheme.instance.candle.dieColor);
            candleDataSet.setIncreasingColor(ChartTheme.instance.candle.zhangColor);
            candleDataSet.setNeutralColor(ChartTheme.instance.candle.pingColor);
            candleDataSet.setShowCandleBar(false);
            candleDataSet.setHighlightIntersectionDrawable(ContextCompat.getDrawable(context, R.drawable.ic_highlight_point));
            bollData.setHighlightEnabled(false);
            mainCombinedData.setData(bollData);
        }
        mainCombinedData.setData(volumeData);
        mainCombinedData.setData(lineData);
        return mainCombinedData;
    }

}
