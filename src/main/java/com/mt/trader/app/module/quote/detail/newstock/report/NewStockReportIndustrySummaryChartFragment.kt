/*
 * Shows an IPO report's industry breakdown as two charts: a pie of each industry's share, with a
 * scrolling list as its legend, and a grouped bar chart of first-day open, high and close figures
 * per industry. The report and a time type travel through the fragment arguments that newInstance
 * builds. They are read back in onViewCreated, and both charts are filled only when the report
 * exists and the time type is above zero. Both setup methods read the report field and the
 * view-bound chart widgets, so they must run after the view exists and the arguments have been
 * read.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.mt.trader.app.R
import com.mt.trader.app.util.ChartStyleUtil
import com.sina.ggt.httpprovider.data.IPOReport
import com.sina.ggt.widget.AutoFontTextView
import kotlinx.android.synthetic.main.fragment_new_stock_report_industry_summary_chart.*
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

class NewStockReportIndustrySummaryChartFragment: BaseVMFragment<LifecycleViewModel>() {

    companion object {

        private const val IPO_REPORT = "ipo_report"
        private const val TIME_TYPE = "time_type"

        /**
         * Stores the time type always and the report only when it is non-null, so a missing report
         * reads back as null in onViewCreated and stops chart setup.
         */
        fun newInstance(report: IPOReport?, type: Int): NewStockReportIndustrySummaryChartFragment {
            return NewStockReportIndustrySummaryChartFragment().apply {
                val args = Bundle()
                args.putInt(TIME_TYPE, type)
                if (report != null) {
                    args.putParcelable(IPO_REPORT, report)
                }
                arguments = args
            }
        }
    }

    /**
     * Set in onViewCreated from the arguments; the chart setup methods dereference it with !!,
     * relying on the null check that runs before them.
     */
    private var report: IPOReport? = null

    /**
     * Read with a default of -1, so a missing time type behaves like a non-positive one; it is
     * null only when the fragment has no arguments at all.
     */
    private var timeType: Int? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_new_stock_report_industry_summary_chart
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        report = arguments?.getParcelable<IPOReport>(IPO_REPORT)
        timeType = arguments?.getInt(TIME_TYPE, -1)
        if (report == null || timeType == null) {
            return
        }
        // Zero, negative or missing types leave both charts unfilled. The pie is set up first, so
        // it still appears when the bar chart returns early for an empty industry list.
        if (timeType!! > 0) {
            setupPieChart()
            setupBarChart()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupBarChart() {
        // Returns without bar data when the industry detail list is null or empty; otherwise only
        // the first seven entries are plotted, e.g. ten industries give seven groups.
        val xAxisMaximum = (report!!.industryDetail?.size ?: 0).takeIf { it > 0 } ?: return
        // at most 7 industries are shown
        val xAxisShowMaximum = min(xAxisMaximum, 7)

        bar_chart.apply {
            setDrawGridBackground(true)
            setCustomBackgroundColors(resources.getIntArray(R.array.new_stock_report_chart_background_color))
            setCustomHighlightBackgroundColor(resources.getColor(R.color.common_background_b0))
            setGridBackgroundColor(resources.getColor(android.R.color.transparent))
            rendererXAxis.paintAxisLabels.typeface = AutoFontTextView.createTypeface(this@NewStockReportIndustrySummaryChartFragment.context!!, AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.BarlowRegular] ?: "")
            rendererLeftYAxis.paintAxisLabels.typeface = AutoFontTextView.createTypeface(this@NewStockReportIndustrySummaryChartFragment.context!!, AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.BarlowRegular] ?: "")
            setMinOffset(0f)
            extraTopOffset = 11.0f
            setDrawMarkers(true)
            marker_view.attachToChart(this)
            description.isEnabled = false
            setPinchZoom(false)
            setDrawBarShadow(false)
            isDragEnabled = false
            setTouchEnabled(false)
            ChartStyleUtil.resetBarLineChartStyle(this)
            // Touch and drag are set again after the shared style reset, so these values are the
            // final ones whatever the reset leaves: touch on, dragging off.
            setTouchEnabled(true)
            isDragEnabled = false
            setForceRefreshOnTouch(true)
        }
        bar_chart.xAxis.apply {
            isEnabled = true
            granularity = 1f
            axisMinimum = 0f
            // The axis spans 0 to the shown count because each group of three bars is later laid
            // out to fill exactly one x unit.
            axisMaximum = xAxisShowMaximum.toFloat()
            setAvoidFirstLastClipping(true)
            position = XAxis.XAxisPosition.BOTTOM
            setDrawGridLines(true)
            textColor = resources.getColor(R.color.common_text_3)
            typeface = AutoFontTextView.createTypeface(context!!, AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular] ?: "")
            textSize = 11f
            xOffset = 4f
            labelRotationAngle = -45f
            // Labels come from the industry list by index; anything outside 0..shown-1 gets an
            // empty label, e.g. with seven shown the tick at 7 is blank. value.toInt() truncates,
            // which matches the integer ticks that granularity 1 produces.
            setValueFormatter { value, _ ->
                if (value < 0  ||  value > xAxisShowMaximum - 1) {
                    ""
                } else {
                    report!!.industryDetail!![value.toInt()].name
                }
            }
        }
        bar_chart.getRendererXAxis()
        bar_chart.axisLeft.apply {
            isEnabled = true
            setDrawGridLines(true)
            // Values are fractions multiplied by 100 before formatting, so 0.1234 is passed to the
            // format string as 12.34.
            valueFormatter = IAxisValueFormatter { value, _ ->
                getString(R.string.two_decimal_places_percent, value * 100)
            }
            setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)//标签显示在图表外部
            xOffset = -6.0f //和y轴的距离
            setDrawLabels(true)
            // Forcing two labels puts a label only at the axis minimum and maximum computed
            // further down.
            setLabelCount(2, true)//y轴上值的数量
            textSize = 11f
            textColor = resources.getColor(R.color.common_text_3)

            // Equal min and max widths fix the left axis at 52 so the plot area does not shift
            // with label length.
            minWidth = 52f
            maxWidth = 52f
        }
        bar_chart.legend.apply {
            isEnabled = false
        }
        val vals0: MutableList<BarEntry> = ArrayList()
        val vals1: MutableList<BarEntry> = ArrayList()
        val vals2: MutableList<BarEntry> = ArrayList()
        val colors = resources.getIntArray(R.array.new_stock_report_chart_color)
        var maxString = ""
        var maxValue = -Float.MAX_VALUE
        var minValue = Float.MAX_VALUE
        val industryDetailList = report!!.industryDetail!!
        // Each shown industry adds one entry per set at x = i, colored from fixed slots 1, 4 and 0
        // of the color array, which therefore needs at least five colors; openpx, highpx, closepx
        // and name must be non-null for every shown entry. The loop also collects the overall min
        // and max of all three values and the longest name.
        for ((i, value) in industryDetailList.withIndex()) {
            if (i >= xAxisShowMaximum) {
                continue
            }
            maxValue = max(maxValue, value.openpx!!.toFloat())
            maxValue = max(maxValue, value.highpx!!.toFloat())
            maxValue = max(maxValue, value.closepx!!.toFloat())
            minValue = min(minValue, value.openpx!!.toFloat())
            minValue = min(minValue, value.highpx!!.toFloat())
            minValue = min(minValue, value.closepx!!.toFloat())

            BarEntry(i.toFloat(), value.openpx!!.toFloat())
                    .apply {
                        color = colors[1]
                    }.also {
                vals0.add(it)
            }
            BarEntry(i.toFloat(), value.highpx!!.toFloat())
                    .apply {
                        color = colors[4]
                    }.also {
                        vals1.add(it)
                    }
            BarEntry(i.toFloat(), value.closepx!!.toFloat())
                    .apply {
                        color = colors[0]
                    }.also {
                        vals2.add(it)
                    }

            if (value.name!!.length > maxString.length) {
                maxString = value.name!!
            }
        }
        // Bounds are widened outward to the next 0.01: a minimum of -0.0345 becomes -0.04 and a
        // maximum of 0.1212 becomes 0.13.
        minValue = floor(minValue * 100) / 100f
        maxValue = ceil(maxValue * 100) / 100f
        var minValueAdjust = minValue
        var maxValueAdjust = maxValue
        // When both bounds round to the same value the range would be empty, so a 0 to 1 axis is
        // used instead.
        if (minValueAdjust == maxValueAdjust) {
            minValueAdjust = 0f
            maxValueAdjust = 1f
        }

        // A zero line is drawn only when the axis reaches down to zero or below, that is, when the
        // lowest rounded value is not positive.
        if (minValueAdjust.compareTo(0) <= 0) {
            bar_chart.axisLeft.setDrawZeroLine(true)
            bar_chart.axisLeft.setZeroLineColor(resources.getColor(R.color.common_background_a23))
            bar_chart.axisLeft.setZeroLineWidth(0.5f)
        }

        bar_chart.axisLeft.axisMinimum = minValueAdjust
        bar_chart.axisLeft.axisMaximum = maxValueAdjust

        // mLabel gets the longest shown name, or a fixed six-character placeholder when that name
        // is shorter than six characters.
        bar_chart.xAxis.mLabel = if (maxString.length < 6 ) "六个字六个字" else maxString

        // Values are not drawn and highlight colors are fully transparent on all three sets.
        val set0 = BarDataSet(vals0, getString(R.string.first_day_open_average_gain_loss)).apply {
            setDrawValues(false)
            color = colors[1]
            highLightColor = resources.getColor(android.R.color.transparent)
            highLightAlpha = 0
        }
        val set1 = BarDataSet(vals1, getString(R.string.first_day_max_average_gain_loss)).apply {
            setDrawValues(false)
            color = colors[4]
            highLightColor = resources.getColor(android.R.color.transparent)
            highLightAlpha = 0
        }
        val set2 = BarDataSet(vals2, getString(R.string.first_day_close_average_gain_loss)).apply {
            setDrawValues(false)
            color = colors[0]
            highLightColor = resources.getColor(android.R.color.transparent)
            highLightAlpha = 0
        }
        BarData(set0, set1, set2)
                .apply {
                    // With three bars of 2/11 and no bar space, the group space of 5/11 passed to
                    // groupBars makes each group 3 × 2/11 + 5/11 = 1 unit wide, so group i spans i
                    // to i+1 and matches the x axis range.
                    barWidth = 0.18181819f
                }
                .also { bar_chart.data = it }

        // groupBars repositions the entries of the data already set, so it has to come after
        // assigning bar_chart.data; the library rejects grouping when the chart has no data.
        bar_chart.groupBars(0f, 0.45454547f, 0f)
        // The redraw after two seconds uses a safe call, so nothing happens if the view has been
        // destroyed by then.
        bar_chart.postDelayed( {
            bar_chart?.invalidate()
        }, 2000)
    }

    private fun setupPieChart() {

        ChartStyleUtil.setupPieChart(pie_chart)
        pie_chart.setExtraBottomOffset(0f)

        // One slice per distribution entry, sized by distribute and labeled by name; the list,
        // each distribute and each name must be non-null.
        val vals: MutableList<PieEntry> = ArrayList()
        val colors = resources.getIntArray(R.array.new_stock_report_chart_color)
        report!!.industryDistrbute!!
                .forEach { value ->
                    PieEntry(value.distribute!!.toFloat(), value.name!!).also {
                        vals.add(it)
                    }
                }

        recycler_view.apply {
            (layoutParams as FrameLayout.LayoutParams).apply {
                // More than six legend rows make the list fill its parent from the top with the
                // bottom shadow shown; six or fewer rows wrap their content, centered vertically,
                // with no shadow.
                if (report!!.industryDistrbute!!.size > 6) {
                    gravity = Gravity.NO_GRAVITY
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                    bottom_shadow.visibility = View.VISIBLE
                } else {
                    gravity = Gravity.CENTER_VERTICAL
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    bottom_shadow.visibility = View.GONE
                }
            }
        }
        val legendAdapter = NewStockReportIndustrySummaryLegendQuickAdapter(context!!)
        recycler_view.apply {
            layoutManager = LinearLayoutManager(this@NewStockReportIndustrySummaryChartFragment.context!!, RecyclerView.VERTICAL, false)
            adapter = legendAdapter
            isNestedScrollingEnabled = false
        }
        // The legend list gets the same distribution list as the slices, so row order matches
        // slice order.
        legendAdapter.setNewData(report!!.industryDistrbute)
        PieDataSet(vals, null)
                .apply {
                    setDrawValues(false)
                    // selectionShift 0 keeps a selected slice from moving outward; colors are
                    // applied in array order and cycle when there are more slices than colors.
                    selectionShift = 0f
                    setColors(colors.asList())
                }
                .let {
                    PieData(it)
                }
                .also {
                    // The chart's own legend is off because the list above fills that role;
                    // holeRadius is a percent of the pie radius, leaving a ring about 42 percent
                    // of the radius thick.
                    pie_chart.legend.isEnabled = false
                    pie_chart.transparentCircleRadius = 0f
                    pie_chart.holeRadius = 58.181816f
                    pie_chart.setHoleColor(resources.getColor(R.color.transparent))
                    pie_chart.data = it
                }
    }
}
