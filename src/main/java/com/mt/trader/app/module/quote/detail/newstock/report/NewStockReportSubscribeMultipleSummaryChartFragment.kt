/*
 * Shows two charts for an IPOReport passed in through the fragment arguments: a pie chart of the
 * allotApplMul items, with its legend drawn as a RecyclerView list, and a grouped bar chart of the
 * openpx, highpx and closepx values from the oam items. The report and time type are read from
 * arguments in onViewCreated. Both draw methods run only when a report is present and the time
 * type is positive. They read the same report through non-null assertions, so a missing list or
 * field throws while drawing.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.mt.trader.app.R
import com.mt.trader.app.util.ChartStyleUtil
import com.sina.ggt.httpprovider.data.IPOReport
import com.sina.ggt.widget.AutoFontTextView
import kotlinx.android.synthetic.main.fragment_new_stock_report_subscribe_multiple_summary_chart.*
import kotlin.math.ceil
import kotlin.math.floor

class NewStockReportSubscribeMultipleSummaryChartFragment  : BaseVMFragment<LifecycleViewModel>() {

    override fun getLayoutResId(): Int = R.layout.fragment_new_stock_report_subscribe_multiple_summary_chart

    /**
     * Set only in onViewCreated from the "ipo_report" argument; the draw methods assert it is
     * non-null, so they must run after it is set.
     */
    private var ipoReport: IPOReport? = null
    private var timeType: Int? = null
    companion object {
        /**
         * The report is optional. Without it, the "ipo_report" key is absent and onViewCreated
         * returns before drawing anything.
         */
        fun newInstance(report: IPOReport?, timeType: Int): NewStockReportSubscribeMultipleSummaryChartFragment {
            return NewStockReportSubscribeMultipleSummaryChartFragment().apply {
                arguments = Bundle().apply {
                    putInt("time_type", timeType)
                    if (report != null) {
                        putParcelable("ipo_report", report)
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ipoReport = arguments?.getParcelable("ipo_report")
        // With arguments present, the default -1 means this is never null. It is null only when
        // the fragment has no arguments, and a missing key falls through to the time > 0 check and
        // skips drawing.
        timeType = arguments?.getInt("time_type", -1)
        val report = ipoReport
        val time = timeType
        if (report == null || time == null) return
        if (time > 0) {
            drawPieChart()
            drawBarChart()
        }
    }

    private fun drawPieChart() {
        ChartStyleUtil.setupPieChart(pie_chart)
        pie_chart.setExtraBottomOffset(0f)
        val pieEntryList = arrayListOf<PieEntry>()
        val colors = resources.getIntArray(R.array.new_stock_report_chart_color)
        // Each item needs non-null distribute and name. The chart data set cycles through the
        // color array by entry index, so the pie slices and legend rows follow the list order.
        ipoReport!!.allotApplMul!!.forEach { allotApplMul ->
            pieEntryList.add(PieEntry(
                allotApplMul.distribute!!.toFloat(), allotApplMul.name!!
            ))
        }
        val recyclerViewLayoutParams = recycler_view.layoutParams as FrameLayout.LayoutParams
        // With more than 6 legend rows, the list fills the parent height and the bottom shadow is
        // shown. With 6 or fewer, it wraps its content and is centered vertically.
        if (ipoReport!!.allotApplMul!!.size > 6) {
            recyclerViewLayoutParams.gravity = android.view.Gravity.NO_GRAVITY
            recyclerViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            bottom_shadow.visibility = View.VISIBLE
        } else {
            recyclerViewLayoutParams.gravity = android.view.Gravity.CENTER_VERTICAL
            recyclerViewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            bottom_shadow.visibility = View.GONE
        }

        val adapter = NewStockReportSubscribeMultipleSummaryLegendQuickAdapter(context!!)
        recycler_view.layoutManager = LinearLayoutManager(
            context!!,
            RecyclerView.VERTICAL,
            false
        )
        recycler_view.adapter = adapter
        recycler_view.isNestedScrollingEnabled = false
        // The adapter receives the same list as the pie entries, so legend rows line up one-to-one
        // with slices.
        adapter.setNewData(ipoReport!!.allotApplMul)

        val pieDataSet = PieDataSet(pieEntryList, null)
        pieDataSet.setDrawValues(false)
        pieDataSet.selectionShift = 0f
        pieDataSet.colors = colors.toList()

        val pieData = PieData(pieDataSet)
        // The chart's own legend is hidden because the RecyclerView above stands in for it.
        pie_chart.legend.run {
            isEnabled = false
        }
        pie_chart.transparentCircleRadius = 0f
        pie_chart.holeRadius = 32 / 0.55f
        pie_chart.setHoleColor(resources.getColor(R.color.transparent))
        pie_chart.data = pieData
    }

    private fun drawBarChart() {
        val oamSize = ipoReport!!.oam?.size
        if (oamSize == null || oamSize <= 0) return
        // At most 7 groups are plotted. For example, 10 oam items give size 7, and items from
        // index 7 on are ignored both here and in the min/max scan.
        val size = oamSize.coerceAtMost(7)
        bar_chart.setDrawGridBackground(true)
        bar_chart.setCustomBackgroundColors(resources.getIntArray(R.array.new_stock_report_chart_background_color))
        bar_chart.setCustomHighlightBackgroundColor(resources.getColor(R.color.common_background_b0))

        bar_chart.setGridBackgroundColor(resources.getColor(android.R.color.transparent))
        bar_chart.rendererXAxis.paintAxisLabels.apply {
            this.typeface = AutoFontTextView.createTypeface(context!!, AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.BarlowRegular] ?: "")
        }
        bar_chart.rendererLeftYAxis.paintAxisLabels.apply {
            this.typeface = AutoFontTextView.createTypeface(context!!, AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.BarlowRegular] ?: "")
        }
        bar_chart.minOffset = 0f
        bar_chart.setExtraTopOffset(11f)
        bar_chart.setDrawMarkers(true)
        marker_view.attachToChart(bar_chart)
        bar_chart.description.apply {
            this.isEnabled = false
        }

        bar_chart.setPinchZoom(false)
        bar_chart.setDrawBarShadow(false)
        bar_chart.isDragEnabled = false
        bar_chart.setTouchEnabled(false)
        // The touch and drag values set after this call come last, so they hold over anything
        // resetBarLineChartStyle sets.
        ChartStyleUtil.resetBarLineChartStyle(bar_chart)
        bar_chart.setTouchEnabled(true)
        bar_chart.isDragEnabled = false
        bar_chart.setForceRefreshOnTouch(true)
        bar_chart.setExtraBottomOffset(3f)

        bar_chart.xAxis.apply {
            isEnabled = true
            granularity = 1f
            axisMinimum = 0f
            // The axis spans 0 to size because each group below is exactly one x unit wide. With
            // size 4, groups occupy 0–1, 1–2, 2–3 and 3–4.
            axisMaximum = size.toFloat()
            setShowXLabels(true)
            position = XAxis.XAxisPosition.BOTTOM
            setCenterAxisLabels(true)
            textColor = resources.getColor(R.color.common_text_3)
            textSize = 11f
            setYOffset(4f)
            valueFormatter = object : IAxisValueFormatter {

                override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                    // Centered labels fall inside a group, for example at 2.5. toInt truncates
                    // this to index 2. Positions outside 0..size-1 get an empty label, so no
                    // lookup goes past the plotted items.
                    return if (value < 0 || value > size - 1) {
                        ""
                    } else {
                        ipoReport!!.oam!![value.toInt()].name!!

                    }
                }

            }
        }
        bar_chart.axisLeft.apply {
            this.isEnabled = true
            this.valueFormatter = object : IAxisValueFormatter {
                override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                    // Values are multiplied by 100 before formatting, so 0.1234 is passed to the
                    // format as 12.34.
                    return getString(R.string.two_decimal_places_percent, value * 100)
                }
            }
            this.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
            this.setYOffset(-6f)
            this.setDrawLabels(true)
            // Forcing two labels means only the axis minimum and maximum are labelled.
            this.setLabelCount(2, true)
            this.setCenterAxisLabels(true)
            this.textColor = resources.getColor(R.color.common_text_3)
            this.textSize = 11f
            this.setMaxWidth(52f)
            this.setMinWidth(52f)
        }
        bar_chart.legend.run {
            isEnabled = false
        }
        val colors = resources.getIntArray(R.array.new_stock_report_chart_color)

        val buyValueList = arrayListOf<BarEntry>()
        val sellValueList = arrayListOf<BarEntry>()
        val closeValueList = arrayListOf<BarEntry>()
        var maxValue = -Float.MAX_VALUE
        var minValue = Float.MAX_VALUE
        // The minimum and maximum are taken over all three values of each plotted item, so the y
        // range fits every bar.
        ipoReport!!.oam!!.forEachIndexed { index, oam ->
            if (index < size) {
                maxValue = maxValue.coerceAtLeast(oam.openpx!!.toFloat())
                maxValue = maxValue.coerceAtLeast(oam.highpx!!.toFloat())
                maxValue = maxValue.coerceAtLeast(oam.closepx!!.toFloat())

                minValue = minValue.coerceAtMost(oam.openpx!!.toFloat())
                minValue = minValue.coerceAtMost(oam.highpx!!.toFloat())
                minValue = minValue.coerceAtMost(oam.closepx!!.toFloat())

                buyValueList.add(BarEntry(
                    index.toFloat(), oam.openpx!!.toFloat()
                ).apply {
                    // Color indexes 1, 4 and 0 require the color array to hold at least five
                    // entries.
                    setColor(colors[1])
                })
                sellValueList.add(BarEntry(
                    index.toFloat(), oam.highpx!!.toFloat()
                ).apply {
                    setColor(colors[4])
                })
                closeValueList.add(BarEntry(
                    index.toFloat(), oam.closepx!!.toFloat()
                ).apply {
                    setColor(colors[0])
                })
            }
        }
        // 坐标轴上下限按两位小数向外取整
        maxValue = ceil(maxValue * 100) / 100
        // For example, a max of 0.1234 becomes ceil(12.34)/100 = 0.13, and a min of -0.051 becomes
        // floor(-5.1)/100 = -0.06.
        minValue = floor(minValue * 100) / 100
        // Equal bounds would give a zero-height axis, which happens when every value rounds to the
        // same number. In that case a fixed 0 to 1 range is used instead.
        if (maxValue == minValue) {
            maxValue = 1f
            minValue = 0f
        }
        // The zero line is drawn only when the range reaches zero or below, so bars can be read
        // against zero.
        if (minValue <= 0) {
            bar_chart.axisLeft.apply {
                setDrawZeroLine(true)
                zeroLineColor = resources.getColor(R.color.common_background_a23)
                zeroLineWidth = 0.5f
            }
        }

        bar_chart.axisLeft.axisMinimum = minValue
        bar_chart.axisLeft.axisMaximum = maxValue

        val openSet = BarDataSet(buyValueList, getString(R.string.first_day_open_average_gain_loss))
        openSet.setDrawValues(false)
        openSet.color = colors[1]
        // A transparent highlight color with alpha 0 keeps selected bars from being recolored when
        // the chart is touched.
        openSet.highLightColor = resources.getColor(android.R.color.transparent)
        openSet.highLightAlpha = 0
        val highSet = BarDataSet(sellValueList, getString(R.string.first_day_max_average_gain_loss))
        highSet.setDrawValues(false)
        highSet.color = colors[4]
        highSet.highLightColor = resources.getColor(android.R.color.transparent)
        highSet.highLightAlpha = 0
        val closeSet = BarDataSet(closeValueList, getString(R.string.first_day_close_average_gain_loss))
        closeSet.setDrawValues(false)
        closeSet.color = colors[0]
        closeSet.highLightColor = resources.getColor(android.R.color.transparent)
        closeSet.highLightAlpha = 0

        val data = BarData(openSet, highSet, closeSet)

        // Three bars at 2/11 plus a group space of 5/11 gives 6/11 + 5/11 = 1. Each group
        // therefore fills one x unit, which matches granularity 1 and axisMaximum = size.
        val barWidth = 2f / 11f
        val groupSpaceWidth = 5f / 11f
        data.barWidth = barWidth

        bar_chart.data = data
        // groupBars starts at x = 0 with no space between bars. It must run after data and
        // barWidth are set, because it repositions the entries already in the data.
        bar_chart.groupBars(0f, groupSpaceWidth, 0f)

        // A redraw is scheduled 2 seconds later. The synthetic view can be null by then if the
        // view has been destroyed, which is why the call uses a null-safe invalidate.
        bar_chart.postDelayed({
            val chart = bar_chart
            chart?.invalidate()
        }, 2000)
    }
}
