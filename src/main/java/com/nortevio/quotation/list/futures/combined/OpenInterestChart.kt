/*
 * Shows a list of OpenInterest records as one combined chart: a price line on the right axis over
 * pairs of bars (pre open interest and volume) on the left axis, one pair per record. init() fixes
 * the styling, axes and marker once; setOpenInterests() then builds fresh line and bar data on
 * each call and redraws. Touch highlighting is only enabled on the line, so the marker view always
 * gets line entries carrying their OpenInterest. While a highlight is shown, every ancestor view
 * is told not to steal touches, so dragging across the chart keeps moving the highlight.
 */
package com.nortevio.quotation.list.futures.combined

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewParent
import com.nortevio.quotation.R
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.ViewPortHandler
import com.sina.ggt.httpprovider.data.quote.OpenInterest
import com.sina.ggt.skin.SkinManager
import com.sina.ggt.widget.CustomSmartRefreshLayout
import java.math.BigDecimal

class OpenInterestChart : CombinedChart {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    /**
     * Replaces all chart data with data built from the list. The list must not be empty, because
     * last() is read to size the x axis.
     */
    fun setOpenInterests(list: List<OpenInterest>) {
        val combinedData = CombinedData()
        combinedData.setData(createLineData(list))
        combinedData.setData(createBarData(list))
        setData(combinedData)
        xAxis.setAxisMinimum(0f)
        // shorten the axis end when the last entry has no volume
        xAxis.setAxisMaximum(list.size - if (list.last().volume == 0.0) 0.55f else 0f)
        setDragEnabled(true)
        setDoubleTapToZoomEnabled(false)
        setScaleXEnabled(false)
        setScaleYEnabled(false)
        invalidate()
    }

    /**
     * Runs from the base chart's constructor, before any call to setOpenInterests.
     */
    override fun init() {
        // Bars are drawn first so the price line stays on top; the order is set before
        // super.init(), which builds the renderer.
        drawOrder = arrayOf(CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE)
        super.init()
        minOffset = 0f
        // Extra space of 9 above and 15 below the plot; the side offsets stay 0 so labels drawn
        // inside the chart sit at the edges.
        setExtraOffsets(0f, 9f, 0f, 15f)
        setDragEnabled(true)
        setDoubleTapToZoomEnabled(false)
        setScaleXEnabled(false)
        setScaleYEnabled(false)
        description.setEnabled(false)
        legend.setEnabled(false)

        // 左边的坐标
        axisLeft.setDrawGridLines(false)
        axisLeft.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
        axisLeft.setTextColor(SkinManager.getInstance().getColor(R.color.common_text_3))
        // Forces a single label on this axis.
        axisLeft.setLabelCount(1, true)
        axisLeft.setDrawZeroLine(true)
        axisLeft.setDrawLimitLabels(false)
        axisLeft.setSpaceTop(0f)
        axisLeft.setSpaceBottom(0f)
        axisLeft.setDrawAxisLine(false)
        axisLeft.setYOffset(0f)
        axisLeft.setXOffset(0f)
        axisLeft.setValueFormatter(LeftAxisFormatter)

        // 右边的坐标
        axisRight.setDrawGridLines(false)
        axisRight.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
        axisRight.setTextColor(SkinManager.getInstance().getColor(R.color.common_text_3))
        axisRight.setLabelCount(1, true)
        axisRight.setDrawZeroLine(true)
        axisRight.setDrawLimitLabels(false)
        axisRight.setSpaceTop(0f)
        axisRight.setSpaceBottom(0f)
        axisRight.setDrawAxisLine(false)
        axisRight.setYOffset(0f)
        axisRight.setXOffset(0f)
        axisRight.setValueFormatter(RightAxisFormatter)

        // 底部的坐标
        xAxis.setEnabled(false)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(false)

        // 设置可视化标签
        marker = OpenInterestChartMarkerView(this)
        setDrawMarkers(true)
    }

    /**
     * Rounds half up to a whole number through BigDecimal, so 1234.5 shows as "1235" rather than
     * being truncated.
     */
    private object LeftAxisFormatter : IAxisValueFormatter {
        override fun getFormattedValue(value: Float, axis: AxisBase?): String {
            return BigDecimal(value.toString()).setScale(0, BigDecimal.ROUND_HALF_UP).toString()
        }
    }

    private object RightAxisFormatter : IAxisValueFormatter {
        override fun getFormattedValue(value: Float, axis: AxisBase?): String {
            return BigDecimal(value.toString()).setScale(0, BigDecimal.ROUND_HALF_UP).toString()
        }
    }

    /**
     * Truncates toward zero, so 12.9 shows as "12".
     */
    private object PreOpenInterestFormatter : IValueFormatter {
        override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
            return value.toInt().toString()
        }
    }

    private object VolumeFormatter : IValueFormatter {
        override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
            return value.toInt().toString()
        }
    }

    private object PreClosePriceFormatter : IValueFormatter {
        override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
            return value.toInt().toString()
        }
    }

    /**
     * Builds the two bar sets that are grouped side by side, both scaled on the left axis. Neither
     * set can be highlighted, so touches only pick line entries.
     */
    private fun createBarData(list: List<OpenInterest>): BarData {
        val data = BarData()
        val binaryBarColor = SkinManager.getInstance().getColor(R.color.common_label_12)
        val volumeBarColor = SkinManager.getInstance().getColor(R.color.common_blue)


        // Each record is attached as entry data for the marker view.
        val leftBarEntries = list.withIndex().map { item ->
            BarEntry(item.index.toFloat(), item.value.preOpenInterest.toFloat(), item.value)
        }
        val leftBarDataSet = BarDataSet(leftBarEntries, "leftBarData")
        leftBarDataSet.axisDependency = YAxis.AxisDependency.LEFT
        leftBarDataSet.color = binaryBarColor
        leftBarDataSet.setIncreaseColor(binaryBarColor)
        leftBarDataSet.setDecreaseColor(binaryBarColor)
        leftBarDataSet.valueFormatter = PreOpenInterestFormatter
        val hideValues = false
        // hideValues is false, so this turns value labels off and disables highlighting for the
        // set.
        leftBarDataSet.setDrawValues(hideValues)
        leftBarDataSet.isHighlightEnabled = hideValues

        // No record is attached here, so the marker view could not read these entries; their
        // highlighting is turned off below.
        val rightBarEntries = list.map { item -> BarEntry(item.tradingDay.toFloat(), item.volume.toFloat()) }
        val rightBarDataSet = BarDataSet(rightBarEntries, "rightBarData")
        rightBarDataSet.axisDependency = YAxis.AxisDependency.LEFT
        rightBarDataSet.color = volumeBarColor
        rightBarDataSet.setIncreaseColor(volumeBarColor)
        rightBarDataSet.setDecreaseColor(volumeBarColor)
        rightBarDataSet.valueFormatter = VolumeFormatter
        rightBarDataSet.setDrawValues(false)
        rightBarDataSet.isHighlightEnabled = hideValues

        data.addDataSet(leftBarDataSet)
        data.addDataSet(rightBarDataSet)

        data.setBarWidth(0.45f)
        // groupBars moves the bars of both sets into consecutive groups starting at x = 0. Group
        // width is 2 × 0.45 + 0.1 = 1.0, so group i begins at x = i.
        data.groupBars(0f, 0.1f, 0f)
        data.isHighlightEnabled = hideValues
        return data
    }

    /**
     * Builds the price line on the right axis, one point per record at x = index, with the record
     * attached for the marker view. Only this set can be highlighted, drawn as a vertical line
     * with no horizontal indicator or side labels.
     */
    private fun createLineData(list: List<OpenInterest>): LineData {
        val data = LineData()
        val color = SkinManager.getInstance().getColor(R.color.common_blue)
        val lineEntries = list.withIndex().map { item ->
            Entry(item.index.toFloat(), item.value.preClosePrice.toFloat(), item.value)
        }
        val lineDataSet = LineDataSet(lineEntries, "lineData")
        lineDataSet.axisDependency = YAxis.AxisDependency.RIGHT
        lineDataSet.circleRadius = 2f
        lineDataSet.lineWidth = 0.8f
        lineDataSet.setDrawFilled(false)
        lineDataSet.color = color
        lineDataSet.setDrawCircles(false)
        lineDataSet.setDrawCircleHole(true)
        lineDataSet.circleSize = 3.5f
        lineDataSet.setCircleColor(color)
        lineDataSet.valueTextColor = color
        lineDataSet.valueTextSize = 12f
        lineDataSet.valueFormatter = PreClosePriceFormatter
        lineDataSet.highLightColor = Color.parseColor("#858585")
        lineDataSet.isHighlightEnabled = true
        lineDataSet.setDrawValues(false)
        lineDataSet.setDrawHorizontalHighlightIndicator(false)
        lineDataSet.setNeedDraHighlightRightLabel(false)
        lineDataSet.setNeedDraHighlightLeftLabel(false)
        lineDataSet.setLineChartType(1)

        data.addDataSet(lineDataSet)
        return data
    }

    /**
     * Resets minOffset to 0 before every offset pass, so the plot keeps using the full view width.
     */
    override fun calculateOffsets() {
        minOffset = 0f
        super.calculateOffsets()
    }

    /**
     * After the base chart updates its highlight, ancestors are locked while a highlight exists
     * and released once it is cleared (null).
     */
    override fun highlightValue(high: Highlight?, callListener: Boolean) {
        super.highlightValue(high, callListener)

        // prevent container's touch
        setParentDisallowInterceptTouchEvent(mIndicesToHighlight != null)
    }

    /**
     * Walks every ancestor up to the root, not just the direct parent. CustomSmartRefreshLayout
     * also gets the flag through setForceChildTouchEvent, so it passes touches to the chart.
     */
    private fun setParentDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        var view: ViewParent? = parent
        while (view != null) {
            view.requestDisallowInterceptTouchEvent(disallowIntercept)
            if (view is CustomSmartRefreshLayout) {
                view.setForceChildTouchEvent(disallowIntercept)
            }
            view = view.parent
        }
    }
}
