/*
 * Turns K-line lists into MPAndroidChart data and styles the similar-K-line chart. Protobuf klines
 * become candle data. That data either gets an empty line layer, or best and worst projection
 * lines that continue from source bar 29. SimKline lists become candles with the default style.
 * Each candle's x is its list index, and each entry keeps its source kline as data.
 */
package com.mt.trader.app.module.similarKline

import android.graphics.Color
import android.graphics.Paint
import com.nortevio.stock.chart.style.ChartTheme
import com.nortevio.support.core.utils.ScreenUtils
import com.lorneza.app.stock.protobuf.quote.KlineOuterClass
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.CandleData
import com.github.mikephil.charting.data.CandleDataSet
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.mt.trader.app.support.widget.similarKline.SimilarKlineChart
import com.sina.ggt.httpprovider.data.simk.SimKline

/**
 * x is the kline's list index, so candles span 0 until size; an empty list yields an empty set.
 */
private fun buildCandleData(srcDatas: List<KlineOuterClass.Kline>, label: String = "empty"): CandleData {
    val candleEntries = ArrayList<CandleEntry>(srcDatas.size)
    srcDatas.forEachIndexed { i, kline ->
        candleEntries.add(i.toCandleEntry(kline))
    }
    val set = createCandleDataSet(candleEntries, label)
    val candleData = CandleData(set)
    return candleData
}

/**
 * The line layer is set but holds no data sets.
 */
fun createCombinedCandleData(datas: List<KlineOuterClass.Kline>, label: String = "empty"): CombinedData{
    val combinedData = CombinedData()
    combinedData.setData(buildCandleData(datas, label))
    combinedData.setData(LineData())
    return combinedData
}

/**
 * Same styling as createDefaultCandleDataSet, but with the caller's label and value labels turned
 * off.
 */
private fun createCandleDataSet(values: List<CandleEntry>, label: String): CandleDataSet {
    val candleTheme = ChartTheme.instance.candle
    val set = CandleDataSet(values, label).apply {
        axisDependency = YAxis.AxisDependency.LEFT
        setShadowColorSameAsCandle(true)
        setDrawIcons(false)
        shadowWidth = 1f
        decreasingColor = candleTheme.dieColor // 阴线
        decreasingPaintStyle = Paint.Style.FILL
        increasingColor = candleTheme.zhangColor // 阳线
        increasingPaintStyle = Paint.Style.FILL
        neutralColor = candleTheme.pingColor
        setDrawHighAndLowValue(false)
        barSpace = 0.15f
        setDrawValues(false)
    }
    return set
}

private fun createDefaultCandleDataSet(values: List<CandleEntry>): CandleDataSet {
    val candleTheme = ChartTheme.instance.candle
    val set = CandleDataSet(values, "CandleData").apply {
        axisDependency = YAxis.AxisDependency.LEFT
        setShadowColorSameAsCandle(true)
        setDrawIcons(false)
        shadowWidth = 1f
        decreasingColor = candleTheme.dieColor // 阴线
        decreasingPaintStyle = Paint.Style.FILL
        increasingColor = candleTheme.zhangColor // 阳线
        increasingPaintStyle = Paint.Style.FILL
        neutralColor = candleTheme.pingColor
        setDrawHighAndLowValue(false)
        barSpace = 0.15f
    }
    return set
}

/**
 * Uses the receiver Int as x, converts the kline's prices to Float and attaches the kline as the
 * entry's data.
 */
fun Int.toCandleEntry(kline: KlineOuterClass.Kline): CandleEntry {
    return CandleEntry(this.toFloat(),
        kline.high.toFloat(),
        kline.low.toFloat(),
        kline.open.toFloat(),
        kline.close.toFloat(),
        kline)
}

/**
 * SimKline prices go in as they are, already Float, with the SimKline attached as data.
 */
private fun Int.toSimCandleEntry(kline: SimKline): CandleEntry {
    return CandleEntry(
            this.toFloat(),
            kline.high,
            kline.low,
            kline.open,
            kline.close,
            kline
    )
}

/**
 * Needs at least 30 source klines, because bar 29's close anchors both projections. Each line is
 * added only if its list yields entries. The anchor point is prepended so the line starts at that
 * candle.
 */
fun buildCombinedData(srcDatas: List<KlineOuterClass.Kline>, bestDatas: List<KlineOuterClass.Kline>, worstDatas: List<KlineOuterClass.Kline>): CombinedData {
    val candleData = buildCandleData(srcDatas, "empty")

    var bestEntries = buildLineEntries(srcDatas[29].close, bestDatas)
    var worestEntries = buildLineEntries(srcDatas[29].close, worstDatas)
    val combinedData = CombinedData()
    combinedData.setData(candleData)

    val anchorEntry = 29.toLineEntry(srcDatas[29], srcDatas[29].close.toFloat())
    val lineData = LineData()
    if (bestEntries.isNotEmpty()) {
        val bestEntriesAnchored: MutableList<Entry> = arrayListOf()
        bestEntriesAnchored.add(anchorEntry)
        bestEntriesAnchored.addAll(bestEntries)
        val bestSet = createLineDataSet(bestEntriesAnchored, "best", Color.parseColor("#F9AB37")) // 橙色
        lineData.addDataSet(bestSet)
    }

    if (worestEntries.isNotEmpty()) {
        val worestEntriesAnchored: MutableList<Entry> = arrayListOf()
        worestEntriesAnchored.add(anchorEntry)
        worestEntriesAnchored.addAll(worestEntries)
        val worstSet = createLineDataSet(worestEntriesAnchored, "worst", Color.parseColor("#5694F0")) // 蓝色
        lineData.addDataSet(worstSet)
    }
    combinedData.setData(lineData)
    return combinedData
}

/**
 * Each point equals anchorPrice × close ÷ the close of the bar before the window, since each step
 * multiplies the running price by close / prevClose. E.g. anchor 10, base close 20 and close 22
 * give 11. Needs at least 21 klines so the window and its base bar exist; an empty list returns no
 * points.
 */
fun buildLineEntries(anchorPrice: Double, bwDatas: List<KlineOuterClass.Kline>): List<Entry> {
    if (bwDatas.isEmpty()) {
        return emptyList()
    }
    // Only the last 20 klines are projected; the bar at indexOffset - 1 seeds the fold with its
    // close.
    val indexOffset = bwDatas.size - 20
    val lineEntry: MutableList<Entry> = arrayListOf()
    // Each kline's relative change is applied to the running price, starting at the anchor
    var currPrice = anchorPrice
    bwDatas.subList(indexOffset, bwDatas.size).foldIndexed(bwDatas[indexOffset - 1].close){ i, prevClose, value ->
        currPrice += (value.close - prevClose) / prevClose * currPrice
        // The i-th windowed bar goes at x = i + 31, so the 20 points run from 31 to 50.
        lineEntry.add((i + 1 + 30).toLineEntry(value, currPrice.toFloat()))
        value.close
    }
    return lineEntry
}

private fun createLineDataSet(values: List<Entry>, label: String, color: Int): LineDataSet {
    val set = LineDataSet(values, label).apply {
        setDrawCircles(false)
        setCircleSize(2f)
        lineWidth = 1f
        this.color = color
        setDrawValues(false)
        setDrawCircleHole(false)
        axisDependency = YAxis.AxisDependency.LEFT
    }
    return set
}

fun Int.toLineEntry(kline: KlineOuterClass.Kline, newClose: Float): Entry {
    return Entry(this.toFloat(), newClose, kline)
}

/**
 * Leaves 1dp on the left, top and right and 16dp at the bottom, and gives the viewport handler the
 * same offsets. Pinch, double-tap and per-axis zoom are off, as are value labels and auto
 * highlighting.
 */
fun configureChart(simChart: SimilarKlineChart) {
    val ctx = simChart.context
    val paddingBottom = ScreenUtils.dip2px(simChart.context, 16f).toFloat()
    val padding = ScreenUtils.dip2px(ctx, 1f).toFloat()
    val xAxis = simChart.xAxis
    xAxis.setGridLineWidth(1f)
    simChart.setViewPortOffsets(padding, padding, padding, paddingBottom)
    simChart.viewPortHandler.restrainViewPort(padding, padding, padding, paddingBottom)
    simChart.setMaxVisibleValueCount(0)
    simChart.setDoubleTapToZoomEnabled(false)
    simChart.description = null

    simChart.isScaleYEnabled = false //关闭Y轴上的缩放
    simChart.isScaleXEnabled = false //关闭X轴上的缩放
    simChart.setPinchZoom(false)
    simChart.setDrawGridBackground(false)//是否应该在值区绘制网格背景
    simChart.setLogEnabled(false)
    simChart.setAutoPerformHighlight(false)
    simChart.setCustomScaleEnable(true)
}

/**
 * Uses the list index as x and the default styling, which keeps the CandleData label and leaves
 * value drawing as is.
 */
fun buildSimCandleData(datas: List<SimKline>): CandleData {
    val entries = arrayListOf<CandleEntry>()
    for (i in 0 until datas.size) {
        entries.add(i.toSimCandleEntry(datas[i]))
    }
    val set = createDefaultCandleDataSet(entries)
    return CandleData(set)
}
