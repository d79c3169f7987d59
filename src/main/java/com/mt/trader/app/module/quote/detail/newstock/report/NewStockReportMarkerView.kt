/*
 * Marker popup for a bar chart that, when a bar is highlighted, places itself beside the tapped
 * group of bars, fills three percentage labels and a name label, and hides again after five
 * seconds. attachToChart must be called first, because refreshContent keeps the view hidden while
 * no chart is set. Text and visibility are only updated when the chart holds exactly three data
 * sets. Placement changes the margin on RelativeLayout params, so the view's parent must be a
 * RelativeLayout.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.mt.trader.app.R
import kotlin.math.floor

/**
 * 打新数据榜柱状图的 marker 弹框
 */
class NewStockReportMarkerView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defaultStyleAttr: Int = 0
) : MarkerView(context, attributeSet, defaultStyleAttr) {

    companion object {
        private const val AUTO_HIDE_TIME: Long = 5000
    }

    private val rootView: View
    private var chart: BarChart? = null
    private val percentViews: List<TextView>
    private val nameView: TextView
    /**
     * Hides the marker and clears the chart's highlight. It is queued after each display, and any
     * pending run is removed at the start of refreshContent, so every new highlight restarts the
     * five-second timer.
     */
    private val hideRunnable: Runnable = Runnable {
        visibility = View.GONE
        chart?.hideHighlight()
    }

    fun attachToChart(chart: BarChart) {
        this.chart = chart
        chart.marker = this
    }

    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.widget_new_stock_report_marker_view, this)
        percentViews = listOf(
                rootView.findViewById<TextView>(R.id.tv_percent_1),
                rootView.findViewById<TextView>(R.id.tv_percent_2),
                rootView.findViewById<TextView>(R.id.tv_percent_3)
        )
        nameView = rootView.findViewById(com.mt.trade.ib.R.id.tv_name)
        visibility = View.GONE
    }

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        removeCallbacks(hideRunnable)
        val chart = this.chart
        if (e == null || highlight == null || chart == null) {
            visibility = View.GONE
            return
        }
        // Measuring with UNSPECIFIED before the first layout gives a real measuredWidth, which the
        // margin arithmetic below needs.
        if (measuredHeight == 0 || measuredWidth == 0) {
            measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        }

        val xAxis = chart.xAxis
        val layoutParams = layoutParams as RelativeLayout.LayoutParams
        // The highlighted x value is floored to an entry index, for example x 2.4 gives index 2.
        val index = floor(highlight.x).toInt()
        val dataSets = chart.data.dataSets
        // When there are not three data sets, left and right both stay -1 and no content is shown
        // further down.
        var left = -1
        val right: Int
        if (dataSets.size == 3) {
            //获取第二根柱子的落点位置
            val entryForIndex = dataSets[1].getEntryForIndex(index)
            val bounds = chart.getBarBounds(entryForIndex)
            val measureLeft = bounds.left
            val measureRight = bounds.right
            val measureCenterX = (measureLeft + measureRight) / 2
            // Half the group span is derived from the middle bar's width. For example, bounds
            // 100..120 give width 20, and 20 / 0.18181819 / 2 ≈ 55, so with centre 110 the group
            // runs from left 55 to right 165.
            val barWidth = (measureRight - measureLeft) / 0.18181819F / 2
            left = (measureCenterX - barWidth).toInt()
            right = (measureCenterX + barWidth).toInt()
        } else {
            right = -1
        }

        // Highlights left of the middle x-axis label place the marker right of the group unless it
        // would pass the chart's right edge, in which case it goes left. Highlights on the right
        // half always place it to the left.
        if (highlight.x < xAxis.mEntries[xAxis.mEntryCount / 2]) {
            if (right + measuredWidth > chart.measuredWidth) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
                layoutParams.setMarginStart(left - measuredWidth)
            } else {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
                layoutParams.setMarginStart(right)
            }
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
            layoutParams.setMarginStart(left - measuredWidth)
        }

        if (dataSets.size == 3) {
            // Data set order matches label order, and y is multiplied by 100 for the percent
            // string, so 0.1234 becomes 12.34.
            dataSets.forEachIndexed { position, dataSet ->
                percentViews[position].text = context.getString(R.string.two_decimal_places_percent, dataSet.getEntryForIndex(index).y * 100)
            }
            nameView.text = xAxis.valueFormatter.getFormattedValue(index.toFloat(), xAxis)
            requestLayout()
            // Showing the view is posted so that it appears after the requested layout has applied
            // the new margin.
            post { visibility = View.VISIBLE }
            postDelayed(hideRunnable, AUTO_HIDE_TIME)
        }
    }

    override fun isKeepInChart(): Boolean {
        return true
    }
}
