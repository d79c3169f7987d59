/*
 * Base adapter that turns quotes into line-chart data and x-axis labels for average-price charts.
 * Its axis is one trading session in minutes or at least five trading days in slots. updateData
 * loads quotes and sets the label interval. getTotalCount, getDisplayCount and getXAxisValues then
 * size the axis and place labels inside a content rectangle. Both of these pick between the
 * session path and the day path by line type. buildChartData loads lines from the indicator
 * repository, picks pre-market or after-hours data by categoryInfo.status, drops average-price
 * sets for some instruments, and applies optional style overrides.
 */
package com.nortevio.stock.chart.view.adapter;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;

import com.nortevio.stock.chart.cache.IndexFactory;
import com.nortevio.stock.chart.cache.IndexRepository;
import com.nortevio.stock.chart.formatter.DateFormatter;
import com.nortevio.stock.chart.marker.MarkerData;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.ngt.quotation.data.QuotationType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.model.TimerAxis;
import com.nortevio.stock.chart.model.XAxisValue;
import com.nortevio.stock.chart.util.ChartDataBuilder;
import com.nortevio.stock.chart.util.QuoteFormatter;
import com.nortevio.stock.chart.util.TimerAxisUtils;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.lcodecore.tkrefreshlayout.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.Minutes;

/**
 * Holds the day-slot cache, pending markers and optional style overrides shared by its methods.
 * The private helpers are reached only through this class's public methods.
 */
public class BaseAvgChartAdapter extends BaseChartAdapter {
    protected DateFormatter timeFormatter = new DateFormatter("HH:mm");
    protected DefaultValueFormatter valueFormatter = new DefaultValueFormatter(2);
    protected int minuteInterval = 150; // 每两个时间差
    /**
     * Map from the first timestamp of each trading date to its slot count, kept in insertion order
     * so days are laid out oldest first. rebuildDayCounts replaces it on every rebuild.
     */
    private Map<DateTime, Integer> dayCounts = Collections.synchronizedMap(new LinkedHashMap<>());
    private int totalCount = 0; // 交易总分钟数
    /**
     * Passed to ChartDataBuilder.newLineData. Set by the two-argument constructor or by
     * setDisplayCount2.
     */
    private int displayCount2 = 0;

    private List<MarkerData> pendingItems = new ArrayList<>();
    private boolean drawLineEnabled = false;
    private boolean highlightEnabled = true;
    /**
     * Null style fields mean the data sets keep whatever ChartDataBuilder gave them; only non-null
     * values are applied in buildChartData.
     */
    private Float lineWidth = null;
    private Boolean drawFilled = null;
    private Integer color = null;

    /**
     * Multi-day axis length in slots. With no quotes it returns five times getDaySize without
     * touching the cache. Otherwise it makes sure the cache matches the newest quote's date and
     * then sums the per-day counts.
     */
    private synchronized int sumDayCounts() {
        if (dataList == null || dataList.isEmpty()) {
            return 5 * categoryInfo.getDaySize();
        }

        // 不能低于 5天
        if (dayCounts == null || dayCounts.size() < 5) {
            rebuildDayCounts();
        } else if (dayCounts != null) {
            List<DateTime> keyList = new ArrayList<>(dayCounts.keySet());
            DateTime lastKey = keyList.get(keyList.size() - 1);
            // Date-only comparison: more quotes on the same day keep the cache, while the first
            // quote of a new day rebuilds it.
            if (lastKey != null && DateTimeComparator.getDateOnlyInstance().compare(lastKey, dataList.get(dataList.size() - 1).tradeDate) != 0) {
                // 说明数据发生的变化
                rebuildDayCounts();
            }
        }

        int sum = 0;
        for (int count : dayCounts.values()) {
            sum += count;
        }
        return sum;
    }

    /**
     * Also stores the result in totalCount, which the shown code does not read back.
     */
    private int computeTradeMinutes() {
        totalCount = TimerAxisUtils.getTradingMinutes(getTimerAxis());//获取交易总分钟数
        return totalCount;
    }

    /**
     * Session axis: an open label drawn as a boundary at the left edge and a close label at the
     * right edge. Intermediate labels come from either the interval walk or the break walk. Zero
     * trading minutes yields an empty list, which also avoids dividing by zero below.
     */
    private List<XAxisValue> buildAvgXAxisValues(RectF contentRect, LineType lineType) {
        // 获取图像可视宽度
        float contentWidth = contentRect.width();
        float contentLeft = contentRect.left;

        // 获取交易时间轴
        TimerAxis timerAxis = getTimerAxis();
        // 获取交易的分钟数
        int totalMinutes = TimerAxisUtils.getTradingMinutes(timerAxis);
        List<XAxisValue> xAxisValues = new ArrayList<>();
        if (totalMinutes == 0) {
            return xAxisValues;
        }
        DateTime startTime = timerAxis.getOpenTime();
        DateTime endTime = timerAxis.getEndTime();

        // 开盘
        xAxisValues.add(new XAxisValue(timeFormatter.format(startTime), contentLeft, true));

        // Pre-market and after-hours lines, and a zero interval, show only open and close.
        if (lineType == LineType.avgPre || lineType == LineType.avgPost || minuteInterval == 0) {
            // 收盘
            xAxisValues.add(new XAxisValue(timeFormatter.format(endTime), contentLeft + contentWidth));
            return xAxisValues;
        }

        // 中间停牌
        List<TimerAxis.RestTime> restTimeList = timerAxis.getRestTimeList();
        if (restTimeList == null || restTimeList.isEmpty()) {
            // 中间时间
            xAxisValues.addAll(buildIntervalXAxisValues(contentRect, startTime, endTime, totalMinutes, 0));
        } else {
            // Example: sessions 09:30–11:30 and 13:00–15:00, totalMinutes 240, interval 150. The
            // morning stretch is too short for an interval label (12:00 is not before 09:00).
            // "11:30" lands at 120/240, the midpoint. Then "15:00" lands at the right edge.
            xAxisValues.addAll(buildRestTimeXAxisValues(contentRect, startTime, restTimeList, totalMinutes));
        }
        // 收盘
        xAxisValues.add(new XAxisValue(timeFormatter.format(endTime), contentLeft + contentWidth));
        return xAxisValues;
    }

    /**
     * Places labels by accumulated trading minutes so breaks take no width. Interval labels are
     * produced only for stretches that end at a break start, so the stretch after the last break
     * gets only the close label added by the caller. isFuExchange stocks get no middle labels.
     */
    private List<XAxisValue> buildRestTimeXAxisValues(RectF contentRect, DateTime startTime, List<TimerAxis.RestTime> restTimeList, int totalMinutes) {
        List<XAxisValue> xAxisValues = new ArrayList<>();
        float contentLeft = contentRect.left;
        if (categoryInfo.getStock().isFuExchange()) {
            return xAxisValues;
        }
        int minutes = 0;
        for (TimerAxis.RestTime restTime : restTimeList) {
            xAxisValues.addAll(buildIntervalXAxisValues(contentRect, startTime, restTime.getStartTime(), totalMinutes, minutes));
            minutes += Minutes.minutesBetween(startTime, restTime.getStartTime()).getMinutes();
            float x = scaleToWidth(contentRect, minutes / (float) totalMinutes);
            xAxisValues.add(new XAxisValue(timeFormatter.format(restTime.getStartTime()), contentLeft + x));
            startTime = restTime.getEndTime();
        }
        return xAxisValues;
    }

    // 根据比例获取在图的那个位置合适点
    private float scaleToWidth(RectF contentRect, float scale) {
        float contentWidth = contentRect.width();
        // Fraction of the width in pixels, capped at the full width so rounding past 1 cannot run
        // off the right edge.
        return Math.min(scale * contentWidth, contentWidth);
    }

    // 根据 interval 获取X周标注的位置
    private List<XAxisValue> buildIntervalXAxisValues(RectF contentRect, DateTime startTime, DateTime endTime, int totalMinutes, int minuteOffset) {
        List<XAxisValue> xAxisValues = new ArrayList<>();
        float contentLeft = contentRect.left;

        // First label one interval after startTime. The loop ends before any label within one
        // interval of endTime, so the close label is not crowded. Each label's position adds
        // minuteOffset trading minutes from earlier sessions.
        for (DateTime time = startTime.plusMinutes(minuteInterval); time.isBefore(endTime.minusMinutes(minuteInterval)); time = time.plusMinutes(minuteInterval)) {
            int minutes = Minutes.minutesBetween(startTime, time).getMinutes();
            float x = scaleToWidth(contentRect, (minutes + minuteOffset) / (float) totalMinutes);
            xAxisValues.add(new XAxisValue(timeFormatter.format(time), contentLeft + x));
        }
        return xAxisValues;
    }

    /**
     * Builds a fresh map from the quote list, then installs it. Consecutive quotes on the same
     * calendar date are counted under that run's first timestamp. Must be called with a non-empty
     * dataList; sumDayCounts checks this first.
     */
    private void rebuildDayCounts() {
        List<QuoteData> quotationLineDatas = dataList;

        LinkedHashMap<DateTime, Integer> dayCounts = new LinkedHashMap<>();
        DateTime lastDate = null;
        if (quotationLineDatas != null && !quotationLineDatas.isEmpty()) {
            for (QuoteData quoteData : dataList) {
                if (quoteData.tradeDate != null && quoteData.tradeDate.hourOfDay().get() == 16 && quoteData.tradeDate.minuteOfHour().get() == 0) {
                    LogUtil.i("tradedate:" + quoteData.tradeDate.toString());
                }
                if (lastDate == null) {
                    lastDate = quoteData.tradeDate;
                }
                // The identity check covers the first quote. Otherwise only the date parts matter,
                // so intraday timestamps group together.
                if (lastDate == quoteData.tradeDate || DateTimeComparator.getDateOnlyInstance().compare(lastDate, quoteData.tradeDate) == 0) {
                    Integer count = dayCounts.get(lastDate);
                    dayCounts.put(lastDate, (count == null ? 0 : count) + 1);
                } else {
                    lastDate = quoteData.tradeDate;
                    dayCounts.put(lastDate, 1);
                }
            }
        }
        this.dayCounts = dayCounts;
        int maxCount = categoryInfo.getDaySize();
        // The newest day is padded up to getDaySize slots, so a day still trading keeps its full
        // share of the width.
        if (this.dayCounts.get(lastDate) < maxCount) {
            this.dayCounts.put(lastDate, maxCount);
        }

        // Adds following calendar days, each one to plusDays ahead of the newest date, until five
        // keys exist. Example: three dates found means two more days, each of getDaySize slots.
        int padding = 5 - this.dayCounts.keySet().size();
        for (int index = 0; index < padding; index++) {
            this.dayCounts.put(lastDate.plusDays(index + 1), maxCount);
        }
    }

    /**
     * Markers are appended, so passing the same list twice duplicates them.
     */
    public void addPendingItems(List<MarkerData> pendingItems) {
        this.pendingItems.addAll(pendingItems);
    }

    /**
     * Day axis: a boundary at the left edge, then for each day a centered "MM-dd" label and a
     * boundary at its right end. Example: totals 300, 300, 300, 300, 300 on a 500-pixel width give
     * labels at 50, 150, … and boundaries at 100, 200, … 500.
     */
    public List<XAxisValue> buildXAxisValues(RectF contentRect) {
        List<XAxisValue> xAxisValues = new ArrayList<>();
        int dayCount = sumDayCounts();

        // sumDayCounts runs first because it may rebuild dayCounts, which the loop below reads.
        xAxisValues.add(getXAxisValue(contentRect, 0, 0, "", true));

        if (dayCounts.isEmpty()) {
            return xAxisValues;
        }

        float totalXAxisWidth = 0;
        for (DateTime date : dayCounts.keySet()) {
            // Day width is its slot count over the total, so a partly traded day still gets the
            // full share reserved by the padding.
            float scale = dayCounts.get(date) / (float) dayCount;
            float xAxisWidth = scaleToWidth(contentRect, scale);
            String displayTime = date.toString("MM-dd");

            xAxisValues.add(getXAxisValue(contentRect, totalXAxisWidth, xAxisWidth, displayTime, false));
            xAxisValues.add(getXAxisValue(contentRect, totalXAxisWidth, xAxisWidth, "", true));

            totalXAxisWidth += xAxisWidth;
        }
        return xAxisValues;
    }

    /**
     * Boundary lines are placed at the segment's right end and labels at its midpoint; the first
     * call with zero widths gives the left edge.
     */
    private XAxisValue getXAxisValue(RectF contentRect, float totalXAxisWidth, float currentXAxisWidth, String displayTime, boolean boardLine) {
        float contentLeft = contentRect.left;
        if (boardLine) {
            return new XAxisValue(displayTime, contentLeft + totalXAxisWidth + currentXAxisWidth, true);
        } else {
            return new XAxisValue(displayTime, contentLeft + totalXAxisWidth + currentXAxisWidth / 2, false);
        }
    }

    /**
     * Returns the live list, so callers' changes show up in later calls.
     */
    public List<MarkerData> getPendingItems() {
        return pendingItems;
    }

    /**
     * Resolves a marker to a quote index. A valid cached anchor is returned directly; otherwise
     * the first quote whose tradeDate equals marker.time is found. Its index and close price are
     * cached on the anchor. Returns -1 with the anchor unchanged when nothing matches.
     */
    public int indexOfEntry(MarkerData marker) {

        if (marker.anchor.isValid()) {
            //不用索引直接拿来用
            return marker.anchor.index;
        }

        for (int i = 0; i < getDisplayList().size(); i++) {
            QuoteData data = (QuoteData) getDisplayList().get(i);
            if (marker.time.equals(data.tradeDate)) {
                marker.anchor.index = i;
                marker.anchor.pointY = data.close;
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns 0 before any categoryInfo is loaded.
     */
    public float getLastPrice() {
        return categoryInfo != null ? categoryInfo.getLastPrice() : 0;
    }

    public float getPreClose() {
        return categoryInfo != null ? categoryInfo.getPreClose() : 0;
    }

    public int getTotalCount() {
        // Also logs the time taken.
        long startTime = System.currentTimeMillis();
        // avg, avgPre and avgPost count trading minutes. Every other type counts
        // the summed day slots, which cover at least five days.
        int totalCount = (getLineType() == LineType.avg || ChartDataBuilder.isExtendedAvgLine(getLineType())
                ? computeTradeMinutes() : sumDayCounts());
        Log.i("TAG", "AvgChartAdapter----getTotalCount: " + (System.currentTimeMillis() - startTime));
        return totalCount;
    }


    /**
     * avg, avgPre and avgPost get session-time labels; all other line types get per-day labels
     * from the slot cache.
     */
    public List<XAxisValue> getXAxisValues(RectF contentRect) {
        long startTime = System.currentTimeMillis();
        List<XAxisValue> xAxisValues = (getLineType() == LineType.avg || getLineType() == LineType.avgPre || getLineType() == LineType.avgPost
                ? buildAvgXAxisValues(contentRect, getLineType()) : buildXAxisValues(contentRect));
        Log.i("TAG", "AvgChartAdapter----getXAxisValues: " + (System.currentTimeMillis() - startTime));
        return xAxisValues;
    }

    /**
     * Only stored and returned here; buildChartData does not read it.
     */
    public boolean isDrawLineEnabled() {
        return drawLineEnabled;
    }

    public void updateData(List<QuoteData> quotationLineDatas, CategoryInfo categoryInfo, LineType lineType) {
        // The interval is set after loadData, so the next axis build uses 300 minutes for
        // isFuExchange stocks and 150 otherwise.
        loadData(quotationLineDatas, categoryInfo, lineType, "AVG", FQType.BFQ);//这里更新数据
        if (categoryInfo.getStock().isFuExchange()) {
            minuteInterval = 300;
        } else {
            minuteInterval = 150;
        }
    }

    /**
     * Passing null clears the override, leaving the builder's fill setting in place on the next
     * buildChartData.
     */
    public void setDrawFilled(Boolean drawFilled) {
        this.drawFilled = drawFilled;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public void setLineWidth(Float width) {
        this.lineWidth = width;
    }

    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    public void setDrawLineEnabled(boolean drawLineEnabled) {
        this.drawLineEnabled = drawLineEnabled;
    }

    /**
     * Sets the count passed to newLineData; the one-argument constructor leaves it at 0.
     */
    public BaseAvgChartAdapter(Context context, int displayCount) {
        super();
        this.displayCount2 = displayCount;
        this.context = context;
    }


    protected Context context;

    public BaseAvgChartAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stored before notifyDataChanged, so a rebuild triggered by the notice sees the new count.
     */
    public void setDisplayCount2(int count) {
        displayCount2 = count;
        notifyDataChanged();
    }

    /**
     * Returns an empty CombinedData when there are no quotes. Otherwise it loads index lines and
     * quotes for the category and wraps the resulting LineData.
     */
    @Override
    public CombinedData buildChartData() {
        if (dataList == null || dataList.isEmpty()) {
            Log.i("TAG", "AvgChartAdapter----buildChartData: quoteDatas is empty");
            return new CombinedData();
        }

        IndexRepository copyRepo = IndexFactory.getIndicator(getCategoryId(), getIndicatorType());
        long startTime = System.currentTimeMillis();
        int totalCount = dataList != null ? dataList.size() : 0;
        LineData lineData;
        // status 1: 盘前, 2: 盘后
        if (getLineType() == LineType.avg5d) {
            // avg5d takes the grouped builder, which gets no display count. Status 1 and 2 load
            // avgPre and avgPost data whatever the current line type.
            lineData = ChartDataBuilder.newGroupedLineData(context, copyRepo.loadIndexLines(getCategoryId(), getLineType(), getFqType()), copyRepo.load(getCategoryId(), getLineType(), getFqType()), 0, totalCount);
        }else if (categoryInfo.status == 1) {
            lineData = ChartDataBuilder.newLineData(displayCount2, context, copyRepo.loadIndexLines(getCategoryId(), LineType.avgPre, getFqType()), copyRepo.load(getCategoryId(), LineType.avgPre, getFqType()), 0, totalCount);
        } else if (categoryInfo.status == 2) {
            lineData = ChartDataBuilder.newLineData(displayCount2, context, copyRepo.loadIndexLines(getCategoryId(), LineType.avgPost, getFqType()), copyRepo.load(getCategoryId(), LineType.avgPost, getFqType()), 0, totalCount);
        } else {
            lineData = ChartDataBuilder.newLineData(displayCount2, context, copyRepo.loadIndexLines(getCategoryId(), getLineType(), getFqType()), copyRepo.load(getCategoryId(), getLineType(), getFqType()), 0, totalCount);
        }

        // Indexes, plates, isFuExchange stocks, isSmiple items and pre-market or after-hours
        // states drop every data set labelled 均价.
        if (QuoteFormatter.resolveQuotationType(categoryInfo.id.toLowerCase()) == QuotationType.INDEX || categoryInfo.getStock().isPlate() || categoryInfo.getStock().isFuExchange() || categoryInfo.isPlate
                || categoryInfo.isSmiple || categoryInfo.status == 1 || categoryInfo.status == 2) {
            // Each lookup returns at most one set, so it repeats until no matching set remains.
            ILineDataSet dataSet = lineData.getDataSetByLabel("均价", true);//可能要删除多个数据
            while (dataSet != null) {
                lineData.removeDataSet(dataSet);
                dataSet = lineData.getDataSetByLabel("均价", true);
            }
        }

        // Applied after the removal so it covers only the remaining sets.
        lineData.setHighlightEnabled(highlightEnabled);

        // Value text uses the last price's number of decimals.
        valueFormatter.setup(getLastPriceDigits());//设置一个原则
        lineData.setValueFormatter(valueFormatter);

        // 个性化
        // 需要判断是否存在
        try {
            for (int index = 0, count = lineData.getDataSetCount(); index < count; index++) {
                // The cast assumes each set is a LineDataSet. If any step throws, the catch below
                // ends styling, and later sets keep their defaults.
                LineDataSet dataSet = (LineDataSet) lineData.getDataSetByIndex(index);
                if (lineWidth != null) {
                    dataSet.setLineWidth(lineWidth);
                }
                if (drawFilled != null) {
                    dataSet.setDrawFilled(drawFilled);
                }
                if (color != null) {
                    dataSet.setColor(color);
                }
            }
        } catch (Exception e) {
            // The exception is only printed; the chart data is still returned.
            e.printStackTrace();
        }

        CombinedData combinedData = new CombinedData();
        combinedData.setData(lineData);

        long endTime = System.currentTimeMillis();
        Log.i("TAG", "AvgChartAdapter----buildChartData: EntryCount" + lineData.getEntryCount() + ", use time" + (endTime - startTime));
        return combinedData;
    }


    /**
     * Leaves one slot beyond getTotalCount.
     */
    @Override
    public int getDisplayCount() {
        // 总数之外多留一个位置
        return getTotalCount() + 1;
    }
}
