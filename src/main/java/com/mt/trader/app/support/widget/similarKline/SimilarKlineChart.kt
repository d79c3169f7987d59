/*
 * A candlestick chart that shows one similar-kline section with dated x labels and a two-label y
 * axis. init runs when the chart is constructed, swaps in SimilarXAxis and its renderer, and
 * styles the axes in initChart. setSimData is the entry point: it stores the SimSection, sets how
 * many candles are shown, builds the x labels and the y range, then hands the data to the base
 * chart and requests a redraw. The SimSection has to be stored before the labels are built,
 * because buildXLabels yields nothing without it.
 */
package com.mt.trader.app.support.widget.similarKline

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import com.nortevio.stock.chart.formatter.DecimalAxisFormatter
import com.github.mikephil.charting.charts.CandleStickChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.CandleData
import com.github.mikephil.charting.data.CandleDataSet
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.Entry
import com.mt.trader.app.R
import com.sina.ggt.httpprovider.data.simk.SimKline
import com.sina.ggt.httpprovider.data.simk.SimSection
import com.sina.ggt.widget.DisplayUtils
import java.text.SimpleDateFormat
import kotlin.math.abs
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * 相似K线chart封装
 */
class SimilarKlineChart : CandleStickChart {

    /**
     * Delegates with a default style of 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    private var axisFormatter: DecimalAxisFormatter? = null

    private val datePattern = "yyyy/MM/dd"

    /**
     * Set only by setSimData; buildXLabels matches its begin and end trading days against each
     * candle.
     */
    private var simSection: SimSection? = null

    /**
     * 显示点的数量，至少默认显示50条数据
     * 不至于太短
     */
    private fun getVisibleCount(data: CandleData): Int {
        // Only the first data set is counted, and the count is raised to at least 50: 30 entries
        // give 50, 120 give 120.
        val set: com.github.mikephil.charting.interfaces.datasets.ICandleDataSet = data.getDataSetByIndex(0)
        val count = set.entryCount.coerceAtLeast(50)
        return count
    }

    private fun getTradeDay(kline: SimKline): DateTime {
        // Round-tripping through a yyyyMMdd string drops the time of day, so the result is
        // midnight of that day in the default time zone.
        val s = SimpleDateFormat("yyyyMMdd").format(kline.tradingDay)
        val fmtI = DateTimeFormat.forPattern("yyyyMMdd")
        return DateTime.parse(s, fmtI)
    }

    private fun initChart() {
        val candleTheme = com.nortevio.stock.chart.style.ChartTheme.instance.candle
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setYOffset(DisplayUtils.dip2px(context, 25f).toFloat())
        // With a minimum of -0.5 and half a slot of space at the end, the candles at index 0 and
        // the last index each get half a slot of margin.
        xAxis.setSpaceMax(0.5f)
        xAxis.setAxisMinimum(-0.5f)
        xAxis.setLabelCount(2, true)
        xAxis.setDrawGridLines(true)
        xAxis.setDrawAxisLine(false)
        xAxis.setGridLineWidth(1f)
        xAxis.setGridColor(resources.getColor(R.color.color_red))
        xAxis.setAxisLineWidth(1f)
        xAxis.setTextSize(11f)
        xAxis.setAvoidFirstLastClipping(true)
        xAxis.setTextColor(Color.parseColor("#FFAAACB5"))
        // Dates come from the SimKline attached to each entry as its data, shown in the yyyy/MM/dd
        // pattern.
        xAxis.setEntryValueFormatter(object : com.github.mikephil.charting.formatter.IEntryAxisValueFormatter {
            override fun getFormattedValue(entry: Entry, axis: com.github.mikephil.charting.components.AxisBase?): String {
                val kline: SimKline? = entry.data as SimKline
                if (kline != null) {
                    return getTradeDay(kline).toString(datePattern)
                }
                return ""
            }
        })

        axisLeft.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
        axisLeft.setTextColor(candleTheme.text)
        axisLeft.setDrawGridLines(false)
        axisLeft.setDrawAxisLine(false)
        axisLeft.setLabelCount(2, true)
        axisLeft.setTextSize(10f)
        axisLeft.setXOffset(0f)
        // Zero top and bottom space makes the y range hug the data, or the padded range set in
        // updateAxisRange.
        axisLeft.setSpaceTop(0f)
        axisLeft.setSpaceBottom(0f)
        axisLeft.setDrawBottomYLabelEntry(true)

        if (axisFormatter == null) {
            axisFormatter = DecimalAxisFormatter(2)
        }
        axisLeft.setValueFormatter(axisFormatter)
        // Of the two forced y labels, the bottom one is drawn and the top one is not.
        axisLeft.setDrawTopYLabelEntry(false)
        axisRight.setEnabled(false)
        legend.setEnabled(false)
    }

    private fun updateAxisRange(data: CandleData) {
        // 图表XAxis
        val xAxis = mXAxis as SimilarXAxis
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            val labels = buildXLabels(data)
            xAxis.setLabels(labels.toMutableList())
        }

        val leftAxis = axisLeft
        var yMin = data.getYMin()
        var yMax = data.getYMax()
        // 没有数据时使用默认范围
        if (yMin == Float.MAX_VALUE) {
            yMin = -1f
        }
        if (yMax == -Float.MAX_VALUE) {
            yMax = 1f
        }
        // 涨或跌幅度为0
        if (abs(yMin - yMax) < 0.01) {
            leftAxis.setAxisMinimum(yMin - 1f)
            leftAxis.setAxisMaximum(yMax + 1f)
        } else {
            leftAxis.resetAxisMinimum()
            leftAxis.resetAxisMaximum()
        }

        axisFormatter?.setDigits(2)
    }

    /**
     * Walks the first data set and adds a label at the index of every candle whose trading day
     * equals the section's begin or end day. It then adds the last candle's label if that candle
     * is not already the last label. With 60 candles and the section at 10 to 29, the labels sit
     * at 10, 29 and 59; if the section ends at 59, only 10 and 59 remain.
     */
    fun buildXLabels(candleData: CandleData): List<SimilarXAxis.SimilarLabel> {
        val labels = mutableListOf<SimilarXAxis.SimilarLabel>()
        if (candleData.dataSets.isEmpty()) return labels
        val set = candleData.dataSets.get(0) as CandleDataSet

        if (set.values == null) return labels

        // It returns an empty list when there is no data set, no values or no stored section.
        val section = simSection ?: return labels

        var idx = 0
        set.values.forEach { entry ->
            val candleEntry = entry as CandleEntry
            val kline = candleEntry.data as SimKline
            val tradingDay = kline.tradingDay
            if (tradingDay == section.beginTradingDay || tradingDay == section.endTradingDay) {
                val label = getTradeDay(kline).toString(datePattern)
                labels.add(SimilarXAxis.SimilarLabel(label, idx))
            }
            idx++
        }
        // 最后一个标签不是最后一根K线时，补上最后一根K线的日期
        val endIndex = set.values.size - 1
        // endIndex is checked against only the last label, so the last candle is never labelled
        // twice.
        if (endIndex >= 0 && (labels.isEmpty() || endIndex != labels[labels.size - 1].xIndex)) {
            val kline = (set.values[endIndex] as CandleEntry).data as SimKline
            val label = getTradeDay(kline).toString(datePattern)
            labels.add(SimilarXAxis.SimilarLabel(label, endIndex))
        }
        return labels
    }

    /**
     * 设置数据
     * @param data
     */
    fun setSimData(data: CandleData, simSection: SimSection) {
        // Empty data returns before anything changes, leaving the previous data and section in
        // place.
        if (data.dataSetCount == 0) {
            return
        }
        this.simSection = simSection

        // The visible count is set before the data is handed over, so the first layout already
        // uses it.
        mLeftAxisTransformer.setDisplayCount(getVisibleCount(data))

        updateAxisRange(data)

        // The axis range and labels are configured before the base chart receives the data.
        super.setData(data)

        this.postInvalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
    }

    override fun init() {
        super.init()
        // The x axis and its renderer are swapped for the similar-kline versions. updateAxisRange
        // casts j_3 to SimilarXAxis, so this assignment is required.
        mXAxis = SimilarXAxis()
        // The new renderer draws with the left-axis transformer, so x positions follow the same
        // mapping as the candles.
        mXAxisRenderer = SimilarXAxisRenderer(mViewPortHandler, mXAxis as SimilarXAxis, mLeftAxisTransformer)

        // Markers are switched off for this chart.
        setDrawMarkers(false)
        initChart()
    }
}
