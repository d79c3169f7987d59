/*
 * Turns quote records, tick records and per-quote indicator arrays into dataset objects for the
 * MPAndroidChart library: line, candle and bar data, styled with colors and highlight settings
 * from ChartTheme. Raw FdzqQuotation and Tick objects are first converted to QuoteData and
 * TradeDetail, with epoch-second times read in the Asia/Shanghai zone, and fillPreClose then links
 * each quote's preClose to the close before it. The entry builders walk a window [startIndex,
 * endIndex) of an IndexLineData array alongside the matching QuoteData list. They number x values
 * from 0 (or an offset) so the window begins at the chart's left edge. The newLineData,
 * newPlainLineData and newGroupedLineData entry points take items whose barLine flag is off, while
 * newBarData, newBarDataWithMode and newSimpleBarData take items whose flag is on. The class holds
 * no fields, and every member is static.
 */
package com.nortevio.stock.chart.util;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.IndexLineData;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QueryType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.model.TradeDetail;
import com.nortevio.stock.chart.style.ChartTheme;
import com.lorneza.data.FdzqQuotation;
import com.lorneza.data.Tick;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ChartDataBuilder {
    /**
     * Builds a styled line set whose fill theme depends on lineId: 1 picks ChartTheme.redInstance,
     * 2 greenInstance, and any other value the default instance. That theme matters only for the
     * fill drawable of a line titled exactly 价格; the line color comes from the argument and every
     * highlight setting from ChartTheme.instance. title must be non-null because title.equals is
     * called on it.
     */
    public static LineDataSet createLineSet(int lineId, Context context, List<Entry> entries, YAxis.AxisDependency axisDependency, String title, int color, boolean drawDash){
        ChartTheme chartTheme;
        switch (lineId){
            case 1:
                chartTheme = ChartTheme.redInstance;
                break;
            case 2:
                chartTheme = ChartTheme.greenInstance;
                break;
            default:
                chartTheme = ChartTheme.instance;
                break;
        }

        LineDataSet lineDataSet = new LineDataSet(entries, title);
        lineDataSet.setAxisDependency(axisDependency);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setCircleSize(2f);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setDrawCircleHole(false);

        // Fill applies only to the exact title 价格; any other title, including 均价, draws as a bare
        // line.
        if (title.equals("价格")) {
            // Only lineId 5 leaves a 价格 line unfilled; the fill drawable below is assigned either
            // way.
            if (lineId == 5)
                lineDataSet.setDrawFilled(false);
            else
                lineDataSet.setDrawFilled(true);
            lineDataSet.setFillDrawable(context.getResources().getDrawable(chartTheme.priceLine.priceLineDrawable));
        }
        lineDataSet.setColor(color);
        if (drawDash) {
            // Dash and gap lengths pass through Utils.convertDpToPixel, the same call for both. The final 0 is the
            // phase.
            lineDataSet.enableDashedLine(Utils.convertDpToPixel(1.5f), Utils.convertDpToPixel(1.5f), 0);
        }
        // Highlight line and label colors always come from ChartTheme.instance, so the red, green
        // and default lineIds share the same highlight look.
        lineDataSet.setHighLightColor(ChartTheme.instance.priceLine.dieColor);
        lineDataSet.setHighlightLineWidth(0.5f);
        lineDataSet.setYHighlightFollowMotionEvent(true);
        lineDataSet.setHighlightLabelBgColor(ChartTheme.instance.priceLine.highlight);
        lineDataSet.setHighlightLabelColor(ChartTheme.instance.priceLine.pingColor);
        lineDataSet.setHighlightIntersectionDrawable(ContextCompat.getDrawable(context, R.drawable.ic_highlight_point));
        return lineDataSet;
    }

    /**
     * Same setup as createLineSet but fixed to ChartTheme.instance and without a lineId, so a line
     * titled 价格 is always filled. buildIndexLineSet routes every line not named 价格 or 均价 here.
     */
    public static LineDataSet createPlainLineSet(Context context, List<Entry> entries, YAxis.AxisDependency axisDependency, String title, int color, boolean drawDash) {

        LineDataSet lineDataSet = new LineDataSet(entries, title);
        lineDataSet.setAxisDependency(axisDependency);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setCircleSize(2f);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setDrawCircleHole(false);

        if (title.equals("价格")) {
            lineDataSet.setDrawFilled(true);
            lineDataSet.setFillDrawable(context.getResources().getDrawable(ChartTheme.instance.priceLine.priceLineDrawable));
        }
        lineDataSet.setColor(color);
        if (drawDash) {
            lineDataSet.enableDashedLine(Utils.convertDpToPixel(1.5f), Utils.convertDpToPixel(1.5f), 0);
        }
        lineDataSet.setHighLightColor(ChartTheme.instance.priceLine.dieColor);
        lineDataSet.setHighlightLineWidth(0.5f);
        lineDataSet.setYHighlightFollowMotionEvent(true);
        lineDataSet.setHighlightLabelBgColor(ChartTheme.instance.priceLine.highlight);
        lineDataSet.setHighlightLabelColor(ChartTheme.instance.priceLine.pingColor);
        lineDataSet.setHighlightIntersectionDrawable(ContextCompat.getDrawable(context, R.drawable.ic_highlight_point));
        return lineDataSet;
    }

    /**
     * Converts one indicator line in the window to entries, then picks its color by name. A 价格
     * line uses the theme's priceLine.highlightLabel and a 均价 line priceLine.highLowLabel, both
     * themed by lineId as in createLineSet. Any other name keeps indexLineData.color and goes
     * through createPlainLineSet, so lineId has no effect on it.
     */
    public static LineDataSet buildIndexLineSet(int lineId, Context context, IndexLineData indexLineData, List<QuoteData> allQuoteData, int startIndex, int endIndex) {
        List<Entry> entries = buildLineEntries(indexLineData, allQuoteData, startIndex, endIndex);

        ChartTheme chartTheme;
        switch (lineId){
            case 1:
                chartTheme = ChartTheme.redInstance;
                break;
            case 2:
                chartTheme = ChartTheme.greenInstance;
                break;
            default:
                chartTheme = ChartTheme.instance;
                break;
        }

        LineDataSet lineDataSet;
        // Putting the literal first means a null name fails both tests and falls through to
        // createPlainLineSet, where title.equals requires a non-null name.
        if ("价格".equals(indexLineData.name)) {
            lineDataSet = createLineSet(lineId, context, entries, YAxis.AxisDependency.LEFT, indexLineData.name, chartTheme.priceLine.highlightLabel, indexLineData.drawDash);
        } else if ("均价".equals(indexLineData.name)) {
            lineDataSet = createLineSet(lineId, context, entries, YAxis.AxisDependency.LEFT, indexLineData.name, chartTheme.priceLine.highLowLabel, indexLineData.drawDash);
        } else {
            lineDataSet = createPlainLineSet(context, entries, YAxis.AxisDependency.LEFT, indexLineData.name, indexLineData.color, indexLineData.drawDash);
        }

        lineDataSet.setHighlightEnabled(true);

        return lineDataSet;
    }

    /**
     * Theme-independent twin of buildIndexLineSet: it makes the same name-based color choice, but
     * always from ChartTheme.instance and always through createPlainLineSet.
     */
    public static LineDataSet buildPlainIndexLineSet(Context context, IndexLineData indexLineData, List<QuoteData> allQuoteData, int startIndex, int endIndex) {
        List<Entry> entries = buildLineEntries(indexLineData, allQuoteData, startIndex, endIndex);

        LineDataSet lineDataSet;
        if ("价格".equals(indexLineData.name)) {
            lineDataSet = createPlainLineSet(context, entries, YAxis.AxisDependency.LEFT, indexLineData.name, ChartTheme.instance.priceLine.highlightLabel, indexLineData.drawDash);
        } else if ("均价".equals(indexLineData.name)) {
            lineDataSet = createPlainLineSet(context, entries, YAxis.AxisDependency.LEFT, indexLineData.name, ChartTheme.instance.priceLine.highLowLabel, indexLineData.drawDash);
        } else {
            lineDataSet = createPlainLineSet(context, entries, YAxis.AxisDependency.LEFT, indexLineData.name, indexLineData.color, indexLineData.drawDash);
        }

        lineDataSet.setHighlightEnabled(true);

        return lineDataSet;
    }

    /**
     * Wraps candle entries in a left-axis set styled from ChartTheme.instance.candle. Because the
     * shadow color matches the candle, each wick takes its body's increasing, decreasing or
     * neutral color.
     */
    public static CandleDataSet createCandleDataSet(List<CandleEntry> candleEntryList){
        ChartTheme.CandleTheme candleStyle = ChartTheme.instance.candle;
        CandleDataSet candleDataSet = new CandleDataSet(candleEntryList, "CandleData");
        candleDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        candleDataSet.setShadowColorSameAsCandle(true);
        candleDataSet.setDrawIcons(false);
        candleDataSet.setShadowWidth(0.5f);
        candleDataSet.setShowCandleBar(true);
        candleDataSet.setBarSpace(0.1f);
        candleDataSet.setDecreasingColor(candleStyle.dieColor);
        candleDataSet.setDecreasingPaintStyle(Paint.Style.FILL_AND_STROKE);
        candleDataSet.setIncreasingColor(candleStyle.zhangColor);
        candleDataSet.setIncreasingPaintStyle(Paint.Style.STROKE);
        candleDataSet.setHighLightColor(candleStyle.highlight);
        candleDataSet.setNeutralColor(candleStyle.pingColor);
        candleDataSet.setHighlightLineWidth(0.5f);
        candleDataSet.setHighlightLabelBgColor(candleStyle.highlightLabelBg);
        candleDataSet.setHighlightLabelColor(candleStyle.highlightLabel);
        candleDataSet.setYHighlightFollowMotionEvent(true);
        candleDataSet.setFormLineWidth(0.5f);
        candleDataSet.setDrawHighAndLowValue(true);
        candleDataSet.setDrawHighAndLowLine(true);
        candleDataSet.setHighAndLowColor(candleStyle.highLowLabel);
        // These two calls come after setIncreasingPaintStyle(STROKE) and
        // setDecreasingPaintStyle(FILL_AND_STROKE) above, so the theme's strokeStyle and fillStyle
        // are the styles that take effect.
        candleDataSet.setIncreasingPaintStyle(candleStyle.strokeStyle);
        candleDataSet.setDecreasingPaintStyle(candleStyle.fillStyle);
        return candleDataSet;
    }

    /**
     * Maps one quote to a candle at x = index, with high and low as the shadow ends. The quote
     * itself is attached as the entry's data object.
     */
    public static CandleEntry toCandleEntry(int index, QuoteData quoteData){
        float high = quoteData.high;
        float low = quoteData.low;
        float open = quoteData.open;
        float close = quoteData.close;
        quoteData.tradeDate.getMillis();
        return new CandleEntry(index, high, low, open, close, quoteData);
    }

    /**
     * format is a Joda-Time pattern applied in tradeDate's own zone, which is Asia/Shanghai when
     * toQuoteData built it. For example, "HH:mm" turns a 09:30 quote into "09:30".
     */
    public static String formatTradeDate(QuoteData quoteData, String format){
        return quoteData.tradeDate.toString(format);
    }

    /**
     * Converts ticks in list order. A null list yields an empty list rather than null, so callers
     * can iterate the result directly.
     */
    public static List<TradeDetail> toTradeDetails(List<Tick> ticks){
        List<TradeDetail> tradeDetailList = new ArrayList<>();
        if (ticks == null) {
            return tradeDetailList;
        }
        for (Tick tick: ticks){
            TradeDetail details = new TradeDetail();
            details.id = tick.id;
            details.price = tick.price;
            // The volume is multiplied by the long 100, so the product is computed as a long; a
            // tick volume of 7 becomes 700.
            details.volume = tick.volume * 100L;
            // tick.time is in epoch seconds. Multiplying by 1000L gives milliseconds, which are
            // then formatted as a clock time in the Shanghai zone.
            details.time = new DateTime(tick.time * 1000L, DateTimeZone.forID("Asia/Shanghai")).toString("HH:mm:ss");
            // property 1 maps to SELL, 2 to BUY, and every other value, including 0, to NEUTRAL.
            if (tick.property == 1) {
                details.type = TradeDetail.Type.SELL;
            } else if (tick.property == 2) {
                details.type = TradeDetail.Type.BUY;
            } else {
                details.type = TradeDetail.Type.NEUTRAL;
            }
            tradeDetailList.add(details);
        }
        return tradeDetailList;
    }

    /**
     * Converts quotations one by one with toQuoteData. Unlike toTradeDetails, a null input returns
     * null rather than an empty list, so callers must check for it.
     */
    public static List<QuoteData> toQuoteDataList(FQType fqType, List<FdzqQuotation> quotations, String adjustDate){
        if (quotations == null) {
            return null;
        }
        List<QuoteData> quoteDataList = new ArrayList<>();
        QuoteData pre = null;
        for (FdzqQuotation quotation : quotations){
            QuoteData quoteData = toQuoteData(fqType, quotation, adjustDate);
            // toQuoteData never sets preClose, so the first converted quote keeps QuoteData's
            // default. Each later quote takes the source quotation's own preClose, not the
            // previous element's close.
            if (pre != null) {
                quoteData.preClose = (float) quotation.preClose;
            }
            quoteData.fqType = fqType.getValue();
            quoteDataList.add(quoteData);
            pre = quoteData;
        }
        return quoteDataList;
    }

    /**
     * Builds one QuoteData from a single quotation. The fqType code, OHLC and average prices,
     * volume and amount fields are carried over, and tradeDate is derived from the epoch-second
     * time.
     */
    public static QuoteData toQuoteData(FQType fqType, FdzqQuotation quotation, String adjuestDate){
        QuoteData quoteData = new QuoteData();
        quoteData.fqType = fqType.getValue();
        // Only forward- or backward-adjusted types with a non-empty adjustDate pass prices through
        // PriceAdjustUtils.adjust. A null or empty date, or any other type, copies raw prices narrowed from double
        // to float.
        if (fqType == FQType.QFQ || fqType == FQType.HFQ){
            if (TextUtils.isEmpty(adjuestDate)){
                quoteData.high = (float) quotation.high;
                quoteData.open = (float) quotation.open;
                quoteData.low = (float) quotation.low;
                quoteData.close = (float) quotation.close;
                quoteData.avg = (float) quotation.avg;
            } else {
                quoteData.high = (float) com.github.mikephil.charting.utils.PriceAdjustUtils.adjust(String.valueOf(quotation.high),adjuestDate);
                quoteData.open = (float) com.github.mikephil.charting.utils.PriceAdjustUtils.adjust(String.valueOf(quotation.open),adjuestDate);
                quoteData.low = (float) com.github.mikephil.charting.utils.PriceAdjustUtils.adjust(String.valueOf(quotation.low),adjuestDate);
                quoteData.close = (float) com.github.mikephil.charting.utils.PriceAdjustUtils.adjust(String.valueOf(quotation.close),adjuestDate);
                quoteData.avg = (float) com.github.mikephil.charting.utils.PriceAdjustUtils.adjust(String.valueOf(quotation.avg),adjuestDate);
            }
        }else {
            quoteData.high = (float) quotation.high;
            quoteData.open = (float) quotation.open;
            quoteData.low = (float) quotation.low;
            quoteData.close = (float) quotation.close;
            quoteData.avg = (float) quotation.avg;
        }
        // Volume and amount fields are copied without adjustment, so only prices change under QFQ
        // or HFQ.
        quoteData.volume = quotation.volumn;
        quoteData.totalVolume = quotation.totalVolumn;
        quoteData.totalAmount = quotation.totalAmount;
        quoteData.amount = quotation.amount;
        quoteData.tradingDay = quotation.tradingDay;
        // time is in epoch seconds, and the 1000L factor converts it to milliseconds in long
        // arithmetic. The Asia/Shanghai zone decides which calendar day the grouping and
        // formatting methods see.
        quoteData.tradeDate = new DateTime(quotation.time * 1000L, DateTimeZone.forID("Asia/Shanghai"));
        return quoteData;
    }

    /**
     * First chains preClose through quoteDataList, so element i takes the close of element i-1;
     * this loop leaves element 0 as it is. queryType then sets the boundary. FUTURE sets element
     * 0's preClose from the latest quote in allQuoteData dated before it. HISTORY writes into
     * allQuoteData's first element, giving it the close of the latest quote in quoteDataList dated
     * before it. Both lists need ascending time order for findLatestBefore to find the nearest
     * quote. Example: with closes 10, 11, 12, the second and third quotes get preClose 10 and 11.
     */
    public static void fillPreClose(List<QuoteData> quoteDataList, List<QuoteData> allQuoteData, QueryType queryType){
        if (quoteDataList == null || quoteDataList.isEmpty()) {
            return;
        }
        // 填充 pre close
        for (int i = 1; i < quoteDataList.size(); i++) {
            quoteDataList.get(i).preClose = quoteDataList.get(i - 1).close;
        }
        // 前一天的最后收盘价
        if (queryType != null && allQuoteData != null && !allQuoteData.isEmpty()) {
            if (queryType == QueryType.FUTURE) {
                if (quoteDataList.size() > 0) {
                    QuoteData lastQuote = findLatestBefore(allQuoteData, quoteDataList.get(0).tradeDate);
                    if (lastQuote != null) {
                        quoteDataList.get(0).preClose = lastQuote.close;
                    }
                }
            } else if (queryType == QueryType.HISTORY){
                QuoteData nextDayQuoteData = null;
                if (allQuoteData != null && allQuoteData.size() > 0) {
                    // Only the first quote of allQuoteData is updated, and the caller's element is
                    // changed in place.
                    nextDayQuoteData = allQuoteData.get(0);
                }
                if (nextDayQuoteData != null) {
                    QuoteData lastQuote = findLatestBefore(quoteDataList, nextDayQuoteData.tradeDate);
                    if (lastQuote != null) {
                        nextDayQuoteData.preClose = lastQuote.close;
                    }
                }
            }
        }
    }

    /**
     * Scans from the end toward the front and returns the first quote whose tradeDate is strictly
     * before the given time, so a quote at exactly that time is skipped. In an ascending list,
     * this finds the latest earlier quote: for quotes at 9:30, 9:31 and 9:32 with a limit of 9:32,
     * it returns 9:31. Null or empty input, or no earlier quote, gives null.
     */
    public static QuoteData findLatestBefore(List<QuoteData> quoteDataList, DateTime startTimeInclude){
        if (quoteDataList == null || quoteDataList.isEmpty()){
            return null;
        }
        for (int i = quoteDataList.size() - 1; i >= 0; i--) {
            if (quoteDataList.get(i).tradeDate.isBefore(startTimeInclude)) {
                return quoteDataList.get(i);
            }
        }
        return null;
    }

    public static boolean isDayOrLonger(LineType lineType) {
        return lineType == LineType.k1d || lineType == LineType.k1w || lineType == LineType.k1M;
    }

    public static boolean isAvgLine(LineType lineType) {
        return lineType == LineType.avg || lineType == LineType.avg5d;
    }

    public static boolean isIntraday(LineType lineType) {
        return lineType == LineType.k1m || lineType == LineType.k5m || lineType == LineType.k15m || lineType == LineType.k30m || lineType == LineType.k60m;
    }

    public static boolean isExtendedAvgLine(LineType lineType) {
        return lineType == LineType.avgPost || lineType == LineType.avgPre;
    }

    /**
     * lineName takes no part in the test, so the result always equals isDayOrLonger(lineType).
     */
    public static boolean isDayOrLongerLine(LineType lineType, String lineName) {
        return isDayOrLonger(lineType);
    }

    /**
     * This is Float.isNaN negated, so positive and negative infinity count as valid values.
     */
    public static boolean isNotNaN(float value) {
        return !Float.isNaN(value);
    }

    // Splits a line's non-NaN values into per-day segments, x values counted from 0.
    public static List<List<Entry>> groupEntriesByDay(IndexLineData indexLineData, List<QuoteData> allQuoteData, int startIndex, int endIndex) {
        return groupEntriesByDayFrom(indexLineData, allQuoteData, startIndex, endIndex, 0);
    }

    /**
     * Like {@link #groupEntriesByDay} but starts x-indexing at {@code xOffset} instead
     * of 0. A new segment starts whenever a quote falls after the end of the current day.
     */
    public static List<List<Entry>> groupEntriesByDayFrom(IndexLineData indexLineData, List<QuoteData> allQuoteData, int startIndex, int endIndex, int xOffset) {
        // The window end is cut to the shortest of endIndex, the indicator array and the quote
        // list, so endIndex may run past either list. startIndex is used as given and must be
        // non-negative.
        int validEndIndex = Math.min(Math.min(endIndex, indexLineData.data.length), allQuoteData.size());
        List<List<Entry>> groups = new ArrayList<>();
        List<Entry> current = new ArrayList<>();
        DateTime currentStart = null;
        DateTime currentEnd = null;

        // xValue advances for every index, including skipped NaN values, so x positions stay
        // aligned with the window and a NaN leaves a gap. Example: startIndex 10, xOffset 5 and a
        // NaN at data[11] give entries at x 5 and 7.
        for (int i = startIndex, xValue = xOffset; i < validEndIndex; i++, xValue++) {
            float value = indexLineData.data[i];
            if (!isNotNaN(value)) {
                continue;
            }
            QuoteData quoteData = allQuoteData.get(i);
            Entry entry = new Entry(xValue, value, quoteData);

            // A segment ends at 23:59:59.999 of the day its first entry falls on, and the next
            // quote after that opens a new list. Quotes at Mon 10:00, Mon 14:00 and Tue 09:30 give
            // [Mon 10:00, Mon 14:00] and [Tue 09:30]. A quote dated earlier than the current day
            // stays in the current segment. A day whose values are all NaN gets no segment.
            if (currentStart == null || quoteData.tradeDate.isAfter(currentEnd)) {
                currentStart = quoteData.tradeDate.withTimeAtStartOfDay();
                currentEnd = quoteData.tradeDate.withTime(23, 59, 59, 999);
                current = new ArrayList<>();
                groups.add(current);
            }
            current.add(entry);
        }
        return groups;
    }

    // One LineDataSet per day segment of the index line.
    public static List<LineDataSet> createDayLineSets(Context context, IndexLineData indexLineData, List<QuoteData> allQuoteData, int startIndex, int endIndex) {
        // Each day segment becomes its own set, colored by name as in buildPlainIndexLineSet.
        // Separate sets mean the chart draws no line joining one day's last point to the next
        // day's first.
        List<LineDataSet> lineSets = new ArrayList<>();
        for (List<Entry> entries : groupEntriesByDay(indexLineData, allQuoteData, startIndex, endIndex)) {
            LineDataSet lineDataSet;
            if ("价格".equals(indexLineData.name)) {
                lineDataSet = createPlainLineSet(context, entries, YAxis.AxisDependency.LEFT, indexLineData.name, ChartTheme.instance.priceLine.highlightLabel, indexLineData.drawDash);
            } else if ("均价".equals(indexLineData.name)) {
                lineDataSet = createPlainLineSet(context, entries, YAxis.AxisDependency.LEFT, indexLineData.name, ChartTheme.instance.priceLine.highLowLabel, indexLineData.drawDash);
            } else {
                lineDataSet = createPlainLineSet(context, entries, YAxis.AxisDependency.LEFT, indexLineData.name, indexLineData.color, indexLineData.drawDash);
            }
            lineDataSet.setHighlightEnabled(true);
            lineSets.add(lineDataSet);
        }
        return lineSets;
    }

    // Like newPlainLineData but each index line contributes one LineDataSet per day segment.
    public static LineData newGroupedLineData(Context context, List<IndexLineData> indexLineDatas, List<QuoteData> allQuoteData, int startIndex, int endIndex) {
        // Null or empty input returns an empty LineData after a log line. Items flagged barLine
        // are skipped because newBarDataWithMode and newSimpleBarData build those. Each remaining
        // item adds its day sets in list order.
        List<com.github.mikephil.charting.interfaces.datasets.ILineDataSet> lineDataSetList = new ArrayList<>();
        if (indexLineDatas == null || indexLineDatas.isEmpty()) {
            Log.i("TAG", "LineData----newLineData: is null or empty");
            return new LineData(lineDataSetList);
        }
        int size = indexLineDatas.size();
        for (int i = 0; i < size; i++) {
            IndexLineData indexLineData = indexLineDatas.get(i);
            if (indexLineData.barLine) {
                continue;
            }
            lineDataSetList.addAll(createDayLineSets(context, indexLineData, allQuoteData, startIndex, endIndex));
        }
        return new LineData(lineDataSetList);
    }

    /**
     * Builds one themed set per non-bar indicator via buildIndexLineSet, keeping list order.
     * lineId picks the red, green or default theme for 价格 and 均价 lines. Null or empty input gives
     * an empty LineData.
     */
    public static LineData newLineData(int lineId, Context context, List<IndexLineData> indexLineDatas, List<QuoteData> allQuoteData, int startIndex, int endIndex) {
        List<com.github.mikephil.charting.interfaces.datasets.ILineDataSet> lineDataSetList = new ArrayList<>();
        if (indexLineDatas == null || indexLineDatas.isEmpty()) {
            Log.i("TAG", "LineData----newLineData: is null or empty");
            return new LineData(lineDataSetList);
        }
        int size = indexLineDatas.size();
        for (int i = 0; i < size; i++) {
            IndexLineData indexLineData = indexLineDatas.get(i);
            if (indexLineData.barLine) {
                continue;
            }
            LineDataSet lineDataSet = buildIndexLineSet(lineId, context, indexLineData, allQuoteData, startIndex, endIndex);
            lineDataSetList.add(lineDataSet);
        }
        return new LineData(lineDataSetList);
    }

    /**
     * Same as newLineData, but every set comes from buildPlainIndexLineSet and therefore uses the
     * default theme.
     */
    public static LineData newPlainLineData(Context context, List<IndexLineData> indexLineDatas, List<QuoteData> allQuoteData, int startIndex, int endIndex) {
        List<com.github.mikephil.charting.interfaces.datasets.ILineDataSet> lineDataSetList = new ArrayList<>();
        if (indexLineDatas == null || indexLineDatas.isEmpty()) {
            Log.i("TAG", "LineData----newLineData: is null or empty");
            return new LineData(lineDataSetList);
        }
        int size = indexLineDatas.size();
        for (int i = 0; i < size; i++) {
            IndexLineData indexLineData = indexLineDatas.get(i);
            if (indexLineData.barLine) {
                continue;
            }
            LineDataSet lineDataSet = buildPlainIndexLineSet(context, indexLineData, allQuoteData, startIndex, endIndex);
            lineDataSetList.add(lineDataSet);
        }
        return new LineData(lineDataSetList);
    }

    /**
     * Builds bars for the window with x counted from 0. A line named exactly MACD is colored by
     * sign: values above 0 use zhangColor, and 0 or below use dieColor. Other lines follow price.
     * With lineId 2, a bar compares close with open, falls back to preClose when they are equal,
     * and also switches to the theme's stroke or fill style. Any other lineId compares close with
     * preClose alone and keeps pointStyle. Example with lineId 2: open 10, close 10 and preClose
     * 10.5 give a dieColor bar with fillStyle.
     */
    public static List<BarEntry> buildMacdBarEntries(int lineId, IndexLineData indexLineData, List<QuoteData> allQuoteData, int startIndex, int endIndex) {
        List<BarEntry> barEntryList = new ArrayList<>();
        float[] data = indexLineData.data;
        int validEndIndex = Math.min(Math.min(endIndex, data.length), allQuoteData.size());
        boolean isMACD = indexLineData.name.equals("MACD");
        for (int i = startIndex,j=0; i < validEndIndex; i++,j++) {
            BarEntry barEntry = new BarEntry(j, data[i], allQuoteData.get(i));
            QuoteData quoteData = allQuoteData.get(i);
            barEntry.setPaintStyle(ChartTheme.instance.candle.pointStyle);
            if (isMACD){
                if (data[i] > 0){
                    barEntry.setColor(ChartTheme.instance.candle.zhangColor);
                }else {
                    barEntry.setColor(ChartTheme.instance.candle.dieColor);
                }
            }else {

                if (lineId == 2){
                    if (quoteData.close > quoteData.open){
                        barEntry.setColor(ChartTheme.instance.candle.zhangColor);
                        barEntry.setPaintStyle(ChartTheme.instance.candle.strokeStyle);
                    }else if(quoteData.close < quoteData.open){
                        barEntry.setColor(ChartTheme.instance.candle.dieColor);
                        barEntry.setPaintStyle(ChartTheme.instance.candle.fillStyle);
                    }else {
                        // A flat bar, where close equals open, is judged against preClose, and a
                        // close equal to preClose counts as up.
                        if (quoteData.close < quoteData.preClose){
                            barEntry.setColor(ChartTheme.instance.candle.dieColor);
                            barEntry.setPaintStyle(ChartTheme.instance.candle.fillStyle);
                        }else {
                            barEntry.setColor(ChartTheme.instance.candle.zhangColor);
                            barEntry.setPaintStyle(ChartTheme.instance.candle.strokeStyle);
                        }
                    }
                }else {
                    if (quoteData.close >= quoteData.preClose) {
                        barEntry.setColor(ChartTheme.instance.candle.zhangColor);
                    } else {
                        barEntry.setColor(ChartTheme.instance.candle.dieColor);
                    }
                }
            }
            barEntryList.add(barEntry);
        }
        return barEntryList;
    }

    /**
     * Volume-style bars: a MACD line is colored by sign as in buildMacdBarEntries, and every other
     * line by close against preClose. A close at or above preClose gives zhangColor with
     * strokeStyle, and a lower close gives dieColor with fillStyle. preClose should already be
     * filled, for example by fillPreClose, for the comparison to mean anything.
     */
    public static List<BarEntry> buildVolBarEntries(IndexLineData indexLineData, List<QuoteData> allQuoteData, int startIndex, int endIndex) {
        List<BarEntry> barEntryList = new ArrayList<>();
        float[] data = indexLineData.data;
        int validEndIndex = Math.min(Math.min(endIndex, data.length), allQuoteData.size());
        boolean isMACD = indexLineData.name.equals("MACD");
        indexLineData.name.equalsIgnoreCase("vol");
        for (int i = startIndex,j=0; i < validEndIndex; i++,j++) {
            BarEntry barEntry = new BarEntry(j, data[i], allQuoteData.get(i));
            QuoteData quoteData = allQuoteData.get(i);
            barEntry.setPaintStyle(ChartTheme.instance.candle.pointStyle);
            if (isMACD){
                if (data[i] > 0){
                    barEntry.setColor(ChartTheme.instance.candle.zhangColor);
                }else {
                    barEntry.setColor(ChartTheme.instance.candle.dieColor);
                }
            }else {
                if (quoteData.close >= quoteData.preClose){
                    barEntry.setColor(ChartTheme.instance.candle.zhangColor);
                    barEntry.setPaintStyle(ChartTheme.instance.candle.strokeStyle);
                } else {
                    barEntry.setColor(ChartTheme.instance.candle.dieColor);
                    barEntry.setPaintStyle(ChartTheme.instance.candle.fillStyle);
                }
            }
            barEntryList.add(barEntry);
        }
        return barEntryList;
    }

    /**
     * Colors each bar by how its close moved from the previous quote's close, with three outcomes:
     * up uses zhangColor, down uses dieColor and equal uses pingColor.
     */
    public static List<BarEntry> buildChangeBarEntries(IndexLineData indexLineData, List<QuoteData> allQuoteData, float preClose0,int startIndex, int endIndex){
        List<BarEntry> barEntryList = new ArrayList<>();
        float[] data = indexLineData.data;
        int validEndIndex = Math.min(Math.min(endIndex, data.length), allQuoteData.size());
        for (int i = startIndex,j = 0; i < validEndIndex; i++,j++) {
            BarEntry barEntry = new BarEntry(j, data[i], allQuoteData.get(i));
            QuoteData quoteData = allQuoteData.get(i);
            float preClose;
            // Only absolute index 0 has no predecessor in allQuoteData, so preClose0 supplies its
            // reference close. For a window starting at 5, the first bar compares with quote 4's
            // close even though that quote is outside the window.
            if (i == 0) {
                preClose = preClose0;
            } else {
                preClose = allQuoteData.get(i - 1).close;
            }
            if (quoteData.close > preClose) {
                barEntry.setColor(ChartTheme.instance.candle.zhangColor);
            } else if (quoteData.close < preClose) {
                barEntry.setColor(ChartTheme.instance.candle.dieColor);
            } else {
                barEntry.setColor(ChartTheme.instance.candle.pingColor);
            }
            barEntryList.add(barEntry);
        }
        return barEntryList;
    }

    /**
     * Shortcut for price-colored bars. preClose0 is not read when changeMode is off, hence the 0f.
     */
    public static BarData newBarData(Context context, int chartId, List<IndexLineData> indexLineDatas, List<QuoteData> allQuoteData, int startIndex, int endIndex) {
        return newBarDataWithMode(context, chartId, indexLineDatas, allQuoteData, false, 0f, startIndex, endIndex);
    }

    /**
     * Builds one bar set per barLine item, in list order. Entries are price-colored, or
     * change-colored against preClose0 when changeMode is set. Bar width depends on the first item
     * only: if its name contains MACD, chartId 0 gives 0.5, chartId 2 gives 0.095 and any other id
     * 0.95; otherwise the width is 0.917. chartId is also passed on as the lineId of
     * buildMacdBarEntries.
     */
    public static BarData newBarDataWithMode(Context context, int chartId, List<IndexLineData> indexLineDatas, List<QuoteData> allQuoteData, boolean changeMode, float preClose0, int startIndex, int endIndex) {
        BarData barData = new BarData();
        barData.setDrawValues(false);

        // Only the first IndexLineData is checked for the width choice, even though later items
        // also become bar sets.
        if (indexLineDatas != null && indexLineDatas.size() > 0 && indexLineDatas.get(0).name.contains("MACD")){
            if (chartId == 0){
                barData.setBarWidth(0.5f);
            } else if(chartId == 2){
                barData.setBarWidth(0.095f);
            } else {
                barData.setBarWidth(0.95f);
            }

        }else {
            barData.setBarWidth(0.917f);
        }
        // The width is set before this check, so an empty result still carries it.
        if (indexLineDatas == null || indexLineDatas.isEmpty()) {
            return barData;
        }
        ChartTheme.CandleTheme candleStyle = ChartTheme.instance.candle;
        for (IndexLineData indexLineData: indexLineDatas) {
            if (!indexLineData.barLine){
                continue;
            }
            List<BarEntry> entries;
            if (!changeMode) {
                entries = buildMacdBarEntries(chartId, indexLineData, allQuoteData, startIndex, endIndex);
            } else {
                entries = buildChangeBarEntries(indexLineData, allQuoteData, preClose0,startIndex, endIndex);
            }
            BarDataSet barDataSet = new BarDataSet(entries, indexLineData.name);
            barDataSet.setColor(indexLineData.color);
            barDataSet.setBarBorderWidth(0.5f);
            barDataSet.setIncreaseColor(candleStyle.zhangColor);
            barDataSet.setEqualColor(candleStyle.pingColor);
            barDataSet.setDecreaseColor(candleStyle.dieColor);
            barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            barDataSet.setHighLightColor(ChartTheme.instance.candle.highlight);
            barDataSet.setHighlightLineWidth(0.5f);
            barDataSet.setHighlightLabelBgColor(candleStyle.highlightLabelBg);
            barDataSet.setHighlightLabelColor(candleStyle.highlightLabel);
            barDataSet.setHighlightIntersectionDrawable(ContextCompat.getDrawable(context, R.drawable.ic_highlight_point));
            barDataSet.setCustomHighLight(true);
            barDataSet.setYHighlightFollowMotionEvent(true);
            barData.addDataSet(barDataSet);
        }
        return barData;
    }

    /**
     * Like newBarDataWithMode, but with a fixed width of 0.917 and volume coloring from
     * buildVolBarEntries when changeMode is off.
     */
    public static BarData newSimpleBarData(Context context, List<IndexLineData> indexLineDatas, List<QuoteData> allQuoteData, boolean changeMode, float preClose0,int startIndex, int endIndex) {
        BarData barData = new BarData();
        barData.setDrawValues(false);
        barData.setBarWidth(0.917f);

        if (indexLineDatas == null || indexLineDatas.isEmpty()) {
            return barData;
        }
        ChartTheme.CandleTheme candleStyle = ChartTheme.instance.candle;
        for (IndexLineData indexLineData: indexLineDatas) {
            if (!indexLineData.barLine){
                continue;
            }
            List<BarEntry> entries;
            if (!changeMode) {
                entries = buildVolBarEntries(indexLineData, allQuoteData, startIndex, endIndex);
            } else {
                entries = buildChangeBarEntries(indexLineData, allQuoteData, preClose0,startIndex, endIndex);
            }
            BarDataSet barDataSet = new BarDataSet(entries, indexLineData.name);
            barDataSet.setColor(indexLineData.color);
            barDataSet.setBarBorderWidth(0.5f);
            barDataSet.setIncreaseColor(candleStyle.zhangColor);
            barDataSet.setDecreaseColor(candleStyle.dieColor);
            barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            barDataSet.setHighLightColor(ChartTheme.instance.candle.highlight);
            barDataSet.setHighlightLineWidth(0.5f);
            barDataSet.setHighlightLabelBgColor(candleStyle.highlightLabelBg);
            barDataSet.setHighlightLabelColor(candleStyle.highlightLabel);
            barDataSet.setHighlightIntersectionDrawable(ContextCompat.getDrawable(context, R.drawable.ic_highlight_point));
            barDataSet.setCustomHighLight(true);
            barDataSet.setYHighlightFollowMotionEvent(true);
            barData.addDataSet(barDataSet);
        }
        return barData;
    }

    /**
     * Returns an empty CandleData for null or empty input. The window is clamped to the list, and
     * entries are numbered from 0 within it. After clamping, startIndex must not exceed endIndex,
     * or subList throws. lineType does not affect the result. Example: with 100 quotes, a window
     * of -5 to 120 becomes 0 to 100.
     */
    public static CandleData newCandleData(List<QuoteData> quoteDataList, LineType lineType, int startIndex, int endIndex){
        if (quoteDataList == null || quoteDataList.size() == 0) {
            return new CandleData();
        }
        startIndex = Math.max(0, startIndex);
        endIndex = Math.min(quoteDataList.size(), endIndex);
        // subList is a view, so the candles hold the same QuoteData objects that quoteDataList
        // holds.
        List<QuoteData> subQuoteList = quoteDataList.subList(startIndex, endIndex);
        List<CandleEntry> candleEntries = new ArrayList<>();
        for (int i=0;i<subQuoteList.size();i++){
            CandleEntry candleEntry = toCandleEntry(i, subQuoteList.get(i));
            candleEntries.add(candleEntry);
        }
        CandleDataSet candleDataSet = createCandleDataSet(candleEntries);
        return new CandleData(candleDataSet);
    }

    /**
     * Applies the same window and NaN rules as groupEntriesByDayFrom, but returns a single list
     * with x counted from 0. j advances past NaN values too, so startIndex 10 with a NaN at
     * data[11] gives entries at x 0 and 2. Each entry carries its QuoteData as data.
     */
    public static List<Entry> buildLineEntries(IndexLineData indexLineData, List<QuoteData> allQuoteData, int startIndex, int endIndex) {
        List<Entry> entries = new ArrayList<>();
        int validEndIndex = Math.min(Math.min(endIndex, indexLineData.data.length), allQuoteData.size());
        for (int i = startIndex, j = 0; i < validEndIndex; i++, j++) {
            float value = indexLineData.data[i];
            if (!isNotNaN(value)) {
                continue;
            }
            QuoteData quoteData = allQuoteData.get(i);
            entries.add(new Entry(j, value, quoteData));
        }
        return entries;
    }
}
