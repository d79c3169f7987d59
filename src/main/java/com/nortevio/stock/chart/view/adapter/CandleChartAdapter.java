/*
 * Turns the held quote list into MPAndroidChart candle data for a window of bars, overlaid with
 * the current indicator's lines from the IndexRepository. Callers set the window with setRange, or
 * with loadRange, which also builds at once; both indices feed buildChartData and getTimeLabels.
 * Before delegating to the base class, incoming indicator names are narrowed to a small set, and
 * DK and KP are also kept as mode flags.
 */
package com.nortevio.stock.chart.view.adapter;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.cache.IndexFactory;
import com.nortevio.stock.chart.cache.IndexRepository;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.util.ChartDataBuilder;
import com.lorneza.data.GkpResponse;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;

import java.util.ArrayList;
import java.util.List;

public class CandleChartAdapter extends BaseChartAdapter {

    private int startIndex;
    private Context context;
    private com.github.mikephil.charting.formatter.DefaultValueFormatter valueFormatter = new com.github.mikephil.charting.formatter.DefaultValueFormatter(2);
    /**
     * Stays -1 until a range is set. getTimeLabels uses it as subList's exclusive end, where -1
     * throws IndexOutOfBoundsException, so a range must be set first.
     */
    private int endIndex = -1;

    private boolean isDkMode;

    private boolean isKpMode;

    public CandleChartAdapter(Context context) {
        this.context = context;
    }

    public CombinedData loadRange(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        return buildChartData();
    }

    public int getEndIndex() {
        return endIndex;
    }

    /**
     * Futures-exchange instruments use the previous settlement when it is non-zero. Otherwise the
     * previous close is used, falling back to the bar's open when the close is 0.
     */
    public float getReferencePrice(QuoteData item, float openPrice) {
        return (categoryInfo.getStock().isFuExchange() && item.preSettlement != 0) ?
                item.preSettlement : (item.preClose == 0 ? item.open : item.preClose);
    }

    public int getStartIndex() {
        return startIndex;
    }

    public List<String> getTimeLabels() {
        List<String> labels = new ArrayList<>();
        // Covers bars from startIndex up to, but not including, endIndex.
        List<QuoteData> displayList = this.dataList.subList(this.startIndex, endIndex);
        boolean eri1d = ChartDataBuilder.isDayOrLonger(getLineType());
        for (int i = 0; i < displayList.size(); i++) {
            String format = "";
            // Day or longer lines put the date on every label. Intraday lines show the full date
            // and time only on the first and last labels and just HH:mm in between, so a 3-bar
            // window gives date-time, time, date-time.
            if (eri1d) {
                format = "yyyy-MM-dd";
            } else {
                if (i == 0 || i == displayList.size() - 1) {
                    format = "yyyy-MM-dd HH:mm";
                } else {
                    format = "HH:mm";
                }
            }
            labels.add(ChartDataBuilder.formatTradeDate(displayList.get(i), format));
        }
        return labels;
    }

    public boolean isDk() {
        return isDkMode;
    }

    public boolean isKp() {
        return isKpMode;
    }

    public void setRange(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public CombinedData buildChartData() {
        // Returns null, not an empty CombinedData, when no quotes are loaded.
        if (dataList == null || dataList.isEmpty()) {
            return null;
        }
        int startIndex = getStartIndex();
        int endIndex = getEndIndex();
        IndexRepository indicator = IndexFactory.getIndicator(getCategoryId(), getIndicatorType());
        CandleData candleData = ChartDataBuilder.newCandleData(dataList, getLineType(), startIndex, endIndex);

        candleData.setValueFormatter(valueFormatter);
        candleData.setHighlightEnabled(true);
        // Only the first dataset is cast and styled, with its high and low labels at the
        // instrument's decimal digits.
        if (candleData.getDataSetCount() >= 0 && categoryInfo != null) {
            CandleDataSet candleDataSet = (CandleDataSet) candleData.getDataSetByIndex(0);
            candleDataSet.setHighAndLowDecimal(categoryInfo.decimalDigits);
            candleDataSet.setHighlightIntersectionDrawable(ContextCompat.getDrawable(context, R.drawable.ic_highlight_point));
        }
        // 指标
        LineData lineData = ChartDataBuilder.newPlainLineData(context, indicator.loadIndexLines(getCategoryId(), getLineType(), getFqType()), indicator
                .load(getCategoryId(), getLineType(), getFqType()), startIndex, endIndex);
        // Highlighting is left to the candles, so a touch selects a bar rather than an indicator
        // point.
        lineData.setHighlightEnabled(false);
        CombinedData mainCombinedData = new CombinedData();
        mainCombinedData.setData(candleData);
        mainCombinedData.setData(lineData);
        return mainCombinedData;
    }

    @Override
    public void updateData(List<QuoteData> dataList, CategoryInfo categoryInfo, LineType lineType, String indicatorType, FQType fqType) {
        // The mode flags come from the raw name, then every name other than KP is stored as MA, DK
        // included. The base update applies only when this matches the stored indicator, so a push
        // takes effect only while the held indicator is KP or MA.
        isDkMode = indicatorType.equals("DK");
        isKpMode = indicatorType.equals("KP");
        indicatorType = isKp() ? "KP" : "MA";
        super.updateData(dataList, categoryInfo, lineType, indicatorType, fqType);
    }

    @Override
    public void loadDataWithExtras(List<QuoteData> dataList, CategoryInfo categoryInfo, LineType lineType, String indicatorType, FQType fqType, List<GkpResponse.DataBean> dataBeanList) {
        // CBX, TDX and KP pass through and anything else becomes MA. On a k1d line, CBX and TDX
        // therefore still route the response beans to the repository; a null name maps to MA.
        isDkMode = "DK".equals(indicatorType);
        isKpMode = "KP".equals(indicatorType);
        indicatorType = "CBX".equals(indicatorType) || "TDX".equals(indicatorType) || "KP".equals(indicatorType)
                ? indicatorType : "MA";
        super.loadDataWithExtras(dataList, categoryInfo, lineType, indicatorType, fqType, dataBeanList);
    }

    public void onQuoteChanged(QuoteData quoteData) {

    }
}
