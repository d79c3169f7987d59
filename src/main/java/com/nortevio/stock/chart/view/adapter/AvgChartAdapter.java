/*
 * Turns a quote list into line-chart data and x-axis labels, where the axis is either one trading
 * session measured in minutes or a run of trading days. updateData loads the quotes and picks the
 * label spacing. getTotalCount and getDisplayCount size the axis from session minutes or from
 * cached per-day slot counts. getXAxisValues places time labels or day labels at pixel positions
 * inside the content rectangle, and buildChartData assembles the lines from the indicator
 * repository. This subclass keeps its own copies of the base class's state, and its overrides read
 * only those copies.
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
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.lcodecore.tkrefreshlayout.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.Minutes;

/**
 * Every overridden method here works on the suffixed fields below, not on the base class's private
 * fields. Styling set through the inherited setters (setColor, setLineWidth, setDrawFilled) is
 * therefore not applied by this class's buildChartData.
 */
public class AvgChartAdapter extends BaseAvgChartAdapter {
    protected DateFormatter timeFormatter2 = new DateFormatter("HH:mm");
    protected DefaultValueFormatter valueFormatter2 = new DefaultValueFormatter(2);
    /**
     * Gap in minutes between intermediate time labels on the session axis. updateData sets it to
     * 300 or 150, and a value of 0 limits the axis to the open and close labels.
     */
    protected int minuteInterval2 = 150; // 每两个时间差
    /**
     * Insertion-ordered map from the first timestamp seen on each trading date to the number of
     * slots that date takes on the multi-day axis. It is built lazily by rebuildDayCounts and
     * checked for staleness in sumDayCounts.
     */
    private LinkedHashMap<DateTime, Integer> dayCounts2 = new LinkedHashMap<>();
    private int totalCount2 = 0; // 交易总分钟数
    private int displayCount3 = 0;
    private List<MarkerData> pendingItems2 = new ArrayList<>();
    private boolean highlightEnabled2 = true;
    protected Context context2;

    public AvgChartAdapter(Context context) {
        super(context);
        this.context2 = context;
    }

    /**
     * Returns the multi-day axis length in slots. With no quotes it returns five full days of
     * getDaySize slots without touching the cache. Otherwise it rebuilds the cache when needed and
     * sums its values.
     */
    private synchronized int sumDayCounts() {
        if (dataList == null || dataList.isEmpty()) {
            return 5 * categoryInfo.getDaySize();
        }

        // 不能低于 5天
        if (dayCounts2 == null || dayCounts2.size() < 5) {
            // A rebuild always leaves at least five keys, so after the first build this branch is
            // taken again only if the map is replaced with a smaller one.
            rebuildDayCounts();
        } else if (dayCounts2 != null) {
            List<DateTime> keyList = new ArrayList<>(dayCounts2.keySet());
            DateTime lastKey = keyList.get(keyList.size() - 1);
            // Only the date parts are compared, so new quotes on the same day reuse the cache. The
            // first quote on a new date makes the newest key differ and forces a rebuild.
            if (lastKey != null && DateTimeComparator.getDateOnlyInstance().compare(lastKey, dataList.get(dataList.size() - 1).tradeDate) != 0) {
                // 说明数据发生的变化
                rebuildDayCounts();
            }
        }

        int sum = 0;
        for (int count : dayCounts2.values()) {
            sum += count;
        }
        return sum;
    }

    private int computeTradeMinutes() {
        totalCount2 = TimerAxisUtils.getTradingMinutes(getTimerAxis());//获取交易总分钟数
        return totalCount2;
    }

    /**
     * Builds the single-session axis: the open time as a boundary at the left edge, optional
     * intermediate times, and the close time at the right edge. Returns an empty list when the
     * session has zero trading minutes.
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
        xAxisValues.add(new XAxisValue(timeFormatter2.format(startTime), contentLeft, true));

        // Pre-market and after-hours lines, and a zero interval, get only the two end labels.
        if (lineType == LineType.avgPre || lineType == LineType.avgPost || minuteInterval2 == 0) {
            // 收盘
            xAxisValues.add(new XAxisValue(timeFormatter2.format(endTime), contentLeft + contentWidth));
            return xAxisValues;
        }

        // 中间停牌
        List<TimerAxis.RestTime> restTimeList = timerAxis.getRestTimeList();
        if (restTimeList == null || restTimeList.isEmpty()) {
            // 中间时间
            xAxisValues.addAll(buildIntervalXAxisValues(contentRect, startTime, endTime, totalMinutes, 0));
        } else {
            // With breaks in the session, labels are placed by trading minutes elapsed. Break time
            // is skipped, so the session is drawn as one continuous axis.
            xAxisValues.addAll(buildRestTimeXAxisValues(contentRect, startTime, restTimeList, totalMinutes));
        }
        // 收盘
        xAxisValues.add(new XAxisValue(timeFormatter2.format(endTime), contentLeft + contentWidth));
        return xAxisValues;
    }

    /**
     * Walks the breaks in order. For each break it adds interval labels for the stretch before it,
     * then a label for the break's start at the accumulated trading minutes. After that it moves
     * startTime to the break's end. For isFuExchange stocks it returns no middle labels at all.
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
            xAxisValues.add(new XAxisValue(timeFormatter2.format(restTime.getStartTime()), contentLeft + x));
            startTime = restTime.getEndTime();
        }
        return xAxisValues;
    }

    // 根据比例获取在图的那个位置合适点
    private float scaleToWidth(RectF contentRect, float scale) {
        float contentWidth = contentRect.width();
        // Clamps to the content width, so a scale above 1 still lands on the right edge.
        return Math.min(scale * contentWidth, contentWidth);
    }

    // 根据 interval 获取X周标注的位置
    private List<XAxisValue> buildIntervalXAxisValues(RectF contentRect, DateTime startTime, DateTime endTime, int totalMinutes, int minuteOffset) {
        List<XAxisValue> xAxisValues = new ArrayList<>();
        float contentLeft = contentRect.left;

        // Labels start one interval after startTime and stop once a label would fall within one
        // interval of endTime. Example: 09:30 to 16:00, interval 150, totalMinutes 390 gives one
        // label at 12:00, at 150/390 of the width; 14:30 is not before 13:30, so the loop stops.
        for (DateTime time = startTime.plusMinutes(minuteInterval2); time.isBefore(endTime.minusMinutes(minuteInterval2)); time = time.plusMinutes(minuteInterval2)) {
            int minutes = Minutes.minutesBetween(startTime, time).getMinutes();
            // minuteOffset adds the trading minutes of earlier sessions, so labels after a break
            // are positioned on the collapsed axis.
            float x = scaleToWidth(contentRect, (minutes + minuteOffset) / (float) totalMinutes);
            xAxisValues.add(new XAxisValue(timeFormatter2.format(time), contentLeft + x));
        }
        return xAxisValues;
    }

    /**
     * Groups consecutive quotes by calendar date, counting quotes per date under the first
     * timestamp of each run. The newest date is raised to at least getDaySize slots, and later
     * calendar days are appended until there are five keys. Requires a non-empty dataList, which
     * sumDayCounts ensures.
     */
    private void rebuildDayCounts() {
        List<QuoteData> quotationLineDatas = dataList;

        LinkedHashMap<DateTime, Integer> dayCounts = new LinkedHashMap<>();
        DateTime lastDate = null;
        if (quotationLineDatas != null && !quotationLineDatas.isEmpty()) {
            for (QuoteData quoteData : dataList) {
                // Quotes stamped exactly 16:00 are passed to LogUtil.i and are still counted below.
                if (quoteData.tradeDate != null && quoteData.tradeDate.hourOfDay().get() == 16 && quoteData.tradeDate.minuteOfHour().get() == 0) {
                    LogUtil.i("tradedate:" + quoteData.tradeDate.toString());
                }
                if (lastDate == null) {
                    lastDate = quoteData.tradeDate;
                }
                // The reference check is a shortcut for the first quote. The date-only comparison
                // treats any time on the same day as the same run.
                if (lastDate == quoteData.tradeDate || DateTimeComparator.getDateOnlyInstance().compare(lastDate, quoteData.tradeDate) == 0) {
                    Integer count = dayCounts.get(lastDate);
                    dayCounts.put(lastDate, (count == null ? 0 : count) + 1);
                } else {
                    lastDate = quoteData.tradeDate;
                    dayCounts.put(lastDate, 1);
                }
            }
        }
        dayCounts2 = dayCounts;
        int maxCount = categoryInfo.getDaySize();
        // Reserves a full day for the newest date even while it is still trading, so the line does
        // not stretch across the whole last segment.
        if (dayCounts2.get(lastDate) < maxCount) {
            dayCounts2.put(lastDate, maxCount);
        }

        // Example: dates D1=240, D2=240, D3=100 with getDaySize 240. D3 is raised to 240, then
        // D3+1 and D3+2 days are added at 240 each, and the sum is 1200.
        int padding = 5 - dayCounts2.keySet().size();
        for (int index = 0; index < padding; index++) {
            dayCounts2.put(lastDate.plusDays(index + 1), maxCount);
        }
    }

    /**
     * Appends to this class's own marker list; the base class's list is left unchanged.
     */
    @Override
    public void addPendingItems(List<MarkerData> pendingItems) {
        pendingItems2.addAll(pendingItems);
    }

    @Override
    public List<XAxisValue> buildXAxisValues(RectF contentRect) {
        List<XAxisValue> xAxisValues = new ArrayList<>();
        // Computing the sum first also refreshes dayCounts2, which the loop below reads.
        int dayCount = sumDayCounts();

        // Left-edge boundary line, with no label.
        xAxisValues.add(getXAxisValue(contentRect, 0, 0, "", true));

        if (dayCounts2.isEmpty()) {
            return xAxisValues;
        }

        float totalXAxisWidth = 0;
        for (DateTime date : dayCounts2.keySet()) {
            // Each day's width is its share of the slot total. With five days of 240 out of 1200
            // on a 600-pixel width, each day is 120 pixels wide. Labels sit at 60, 180, and so on,
            // and boundaries at 120, 240, up to 600.
            float scale = dayCounts2.get(date) / (float) dayCount;
            float xAxisWidth = scaleToWidth(contentRect, scale);
            String displayTime = date.toString("MM-dd");

            xAxisValues.add(getXAxisValue(contentRect, totalXAxisWidth, xAxisWidth, displayTime, false));
            xAxisValues.add(getXAxisValue(contentRect, totalXAxisWidth, xAxisWidth, "", true));

            totalXAxisWidth += xAxisWidth;
        }
        return xAxisValues;
    }

    /**
     * Boundary lines go at the right end of the current segment; labels go at its midpoint.
     */
    private XAxisValue getXAxisValue(RectF contentRect, float totalXAxisWidth, float currentXAxisWidth, String displayTime, boolean boardLine) {
        float contentLeft = contentRect.left;
        if (boardLine) {
            return new XAxisValue(displayTime, contentLeft + totalXAxisWidth + currentXAxisWidth, true);
        } else {
            return new XAxisValue(displayTime, contentLeft + totalXAxisWidth + currentXAxisWidth / 2, false);
        }
    }

    @Override
    public List<MarkerData> getPendingItems() {
        return pendingItems2;
    }

    @Override
    public int indexOfEntry(MarkerData marker) {

        // A marker whose anchor is already resolved skips the search.
        if (marker.anchor.isValid()) {
            //不用索引直接拿来用
            return marker.anchor.index;
        }

        // Linear search for an exact tradeDate match. On a hit, the index and close price are
        // cached in the anchor so later calls return at once. Returns -1 when no quote matches.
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

    @Override
    public float getLastPrice() {
        return categoryInfo != null ? categoryInfo.getLastPrice() : 0;
    }

    @Override
    public float getPreClose() {
        return categoryInfo != null ? categoryInfo.getPreClose() : 0;
    }

    /**
     * Counts session minutes for avg and extended average types, and day slots for the rest. The
     * start and end times are read but not used.
     */
    @Override
    public int getTotalCount() {
        long startTime = System.currentTimeMillis();
        // Session trading minutes for intraday types, and the summed day counts for multi-day types.
        int totalCount = getLineType() == LineType.avg || ChartDataBuilder.isExtendedAvgLine(getLineType())
                ? computeTradeMinutes() : sumDayCounts();
        long endTime = System.currentTimeMillis();
        return totalCount;
    }


    @Override
    public List<XAxisValue> getXAxisValues(RectF contentRect) {
        long startTime = System.currentTimeMillis();
        // avg, avgPre and avgPost use the session-time axis; every other type uses the per-day
        // axis.
        List<XAxisValue> xAxisValues = (getLineType() == LineType.avg || getLineType() == LineType.avgPre || getLineType() == LineType.avgPost
                ? buildAvgXAxisValues(contentRect, getLineType()) : buildXAxisValues(contentRect));
        long endTime = System.currentTimeMillis();
        Log.i("TAG", "AvgChartAdapter----getXAxisValues: " + (endTime - startTime));
        return xAxisValues;
    }


    @Override
    public void updateData(List<QuoteData> quotationLineDatas, CategoryInfo categoryInfo, LineType lineType) {
        loadData(quotationLineDatas, categoryInfo, lineType, "AVG", FQType.BFQ);//这里更新数据
        // Runs after loadData, so minuteInterval2 matches the new stock before the next axis
        // build.
        if (categoryInfo.getStock().isFuExchange()) {
            minuteInterval2 = 300;
        } else {
            minuteInterval2 = 150;
        }
    }


    @Override
    public void setHighlightEnabled(boolean highlightEnabled) {
        highlightEnabled2 = highlightEnabled;
    }

    @Override
    public void setDisplayCount2(int count) {
        displayCount3 = count;
        // The count is stored before notifying, so anything that rebuilds on that notice sees the
        // new value.
        notifyDataChanged();
    }

    /**
     * Builds lines for the current line type only, with no avg5d branch and no status-based swap
     * to pre-market or after-hours data. Returns an empty CombinedData when there are no quotes.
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

        LineData lineData = ChartDataBuilder.newLineData(displayCount3, context2, copyRepo.loadIndexLines(getCategoryId(), getLineType(), getFqType()), copyRepo.load(getCategoryId(), getLineType(), getFqType()), 0, totalCount);

        // status 1: 盘前, 2: 盘后
        if (QuoteFormatter.resolveQuotationType(categoryInfo.id.toLowerCase()) == QuotationType.INDEX || categoryInfo.getStock().isPlate() || categoryInfo.getStock().isFuExchange() || categoryInfo.isPlate
                || categoryInfo.isSmiple || categoryInfo.status == 1 || categoryInfo.status == 2) {
            // For indexes, plates, isFuExchange stocks, isSmiple items and status 1 or 2, every
            // data set labelled 均价 is removed. The lookup returns one set per call, so it repeats
            // until none is left.
            ILineDataSet dataSet = lineData.getDataSetByLabel("均价", true);//可能要删除多个数据
            while (dataSet != null) {
                lineData.removeDataSet(dataSet);
                dataSet = lineData.getDataSetByLabel("均价", true);
            }
        }

        lineData.setHighlightEnabled(highlightEnabled2);

        // Value labels use as many decimals as the last price.
        valueFormatter2.setup(getLastPriceDigits());//设置一个原则
        lineData.setValueFormatter(valueFormatter2);

        CombinedData combinedData = new CombinedData();
        combinedData.setData(lineData);

        long endTime = System.currentTimeMillis();
        Log.i("TAG", "AvgChartAdapter----buildChartData: EntryCount" + lineData.getEntryCount() + ", use time" + (endTime - startTime));
        return combinedData;
    }


    public boolean isHighlightEnabled() {
        return highlightEnabled2;
    }

    // 总数之外多留一个位置
    @Override
    public int getDisplayCount() {
        // One slot more than getTotalCount, as the existing comment says.
        return getTotalCount() + 1;
    }
}
