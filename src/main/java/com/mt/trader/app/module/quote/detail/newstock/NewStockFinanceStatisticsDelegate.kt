/*
 * Shows the financing-subscription statistics for one stock code. The delegate asks the view model
 * to load on every start and on error retry, then listens to three LiveData sources picked by the
 * small selector objects: broker summary, history and loading status. The broker result fills the
 * summary texts, a donut pie chart of four fixed broker categories, and a legend list built by the
 * inner adapter. The history result fills a line chart whose x values are times in seconds. A null
 * result in either observer resets its section to "- -" placeholders. All views are lateinit and
 * are bound in initViews, which onViewCreated runs before it registers any observer.
 */
package com.mt.trader.app.module.quote.detail.newstock

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.lifecycle.ViewVMDelegate
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.mt.trader.app.R
import com.mt.trader.app.util.ChartStyleUtil
import com.mt.trader.app.util.DateUtil
import com.soltetec.android.kotlin.ext.setBottomMargin
import com.sina.ggt.httpprovider.data.Broker
import com.sina.ggt.httpprovider.data.FinanceBrokerResult
import com.sina.ggt.httpprovider.data.FinanceHistoryResult
import com.sina.ggt.httpprovider.data.Margininfo
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.ProgressContent
import com.sina.ggt.widget.StandardDialog
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.text.DecimalFormat
import java.util.ArrayList

/**
 * description:融资认购统计视图delegate
 */
class NewStockFinanceStatisticsDelegate(val stockCode: String) : ViewVMDelegate<FinanceStatisticsViewModel>() {

    /**
     * These view references are bound only in initViews; touching any of them before it runs
     * throws an UninitializedPropertyAccessException.
     */
    private lateinit var overviewTimeText: TextView
    private lateinit var financeRatioText: TextView
    private lateinit var financeAmountText: TextView
    private lateinit var predictRatioText: TextView
    private lateinit var predictAmountText: TextView
    private lateinit var fundTimeText: TextView
    private lateinit var pieChart: PieChart
    private lateinit var recyclerView: RecyclerView
    private lateinit var bottomShadow: View
    private lateinit var brokerCountText: TextView
    private lateinit var rvAdapter: FinanceFundLegendQuickAdapter

    private lateinit var dynamicTimeText: TextView
    private lateinit var lineChart: LineChart
    private lateinit var markerView: NewStockFinanceSubscriptionMarkerView
    private lateinit var progressContent: ProgressContent
    private lateinit var noDataText: TextView

    /**
     * Formats with exactly two decimals, for example 3.14159 gives "3.14" and 12.0 gives "12.00";
     * the summary texts, both y-axis formatters and the legend adapter all use it.
     */
    private val decimalFormat: DecimalFormat = DecimalFormat("0.00")
    /**
     * Eight spaces added after left-axis labels and before right-axis labels, which widens them
     * away from the chart content.
     */
    private val indentSpaces: String = "        "

    override fun getLayoutId(): Int {
        return R.layout.delegate_new_stock_finance_statistics
    }

    /**
     * Reloads on every start, so coming back to the screen fetches fresh statistics for stockCode.
     */
    override fun onStart() {
        super.onStart()
        viewModel?.loadFinanceStatistics(stockCode)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        initViews(view)
        // The progress view stays shown until the status LiveData emits a code that the
        // ProgressStateSource observer maps to content or error.
        progressContent.showProgress()

        // The broker summary and the pie chart share one modifytime. Every text falls back to "-
        // -" when its value is NaN, and the unit suffix is always appended.
        observe(BrokerResultSource) { result: FinanceBrokerResult ->
            result?.let {
                // modifytime is in seconds, so it is scaled to milliseconds before formatting; a
                // value of 0 shows "- -" instead of a date.
                overviewTimeText.text = "更新于${if (it.modifytime == 0.toLong()) "- -" else DateUtil.dateTimeSlashFormat.format(it.modifytime?.times(1000))}"
                financeRatioText.text = (if (it.marginProportion?.isNaN() == true) "- -" else decimalFormat.format(it.marginProportion)) + "倍"
                financeAmountText.text = (if (it.totalmargin?.isNaN() == true) "- -" else decimalFormat.format(it.totalmargin)) + "亿"
                predictRatioText.text = (if (it.rateForcast?.isNaN() == true) "- -" else decimalFormat.format(it.rateForcast)) + "倍"
                predictAmountText.text = (if (it.raisemoney?.isNaN() == true) "- -" else decimalFormat.format(it.raisemoney)) + "亿"

                fundTimeText.text = "更新于${if (it.modifytime == 0.toLong()) "- -" else DateUtil.dateTimeSlashFormat.format(it.modifytime?.times(1000))}"
                // The legend always gets four rows in a fixed category order, which is the same
                // order as the pie slices and the color array.
                val brokerList = mutableListOf<Broker>()

                val pieEntryList = mutableListOf<PieEntry>()
                //饼图颜色
                val colorList = view.resources.getIntArray(R.array.new_stock_finance_statistics_chart_color)

                // Values and selection shift are turned off, so slices carry no numbers and a
                // tapped slice does not move outward.
                val pieDataSet = PieDataSet(pieEntryList, null)
                pieDataSet.setDrawValues(false)
                pieDataSet.setSelectionShift(0f)
                // With no broker data, a single grey slice of weight 1 fills the whole ring, and
                // NaN legend amounts make the adapter print "- -".
                if (it.brokers.isNullOrEmpty()) {
                    //pieChart占位置数据源
                    pieEntryList.add(PieEntry(1f))
                    pieDataSet.setColor(view.resources.getColor(R.color.common_background_b0))
                    //底部默认数据源
                    brokerList.add(Broker(Double.NaN, "香港本土券商"))
                    brokerList.add(Broker(Double.NaN, "互联网券商"))
                    brokerList.add(Broker(Double.NaN, "中资券商"))
                    brokerList.add(Broker(Double.NaN, "其他券商"))
                } else {
                    // The four slots start at 0.0, and each indexed read sits in its own try. A
                    // list shorter than four therefore leaves the missing slots at zero: two
                    // brokers with 1.2 and 0.5 give [1.2, 0.5, 0.0, 0.0].
                    val lateMargins = mutableListOf(0.0, 0.0, 0.0, 0.0)
                    try {
                        lateMargins[0] = it.brokers!![0].latedmargin ?: 0.0
                    } catch (e: Exception) {
                    }
                    try {
                        lateMargins[1] = it.brokers!![1].latedmargin ?: 0.0
                    } catch (e: Exception) {
                    }
                    try {
                        lateMargins[2] = it.brokers!![2].latedmargin ?: 0.0
                    } catch (e: Exception) {
                    }
                    try {
                        lateMargins[3] = it.brokers!![3].latedmargin ?: 0.0
                    } catch (e: Exception) {
                    }
                    brokerList.add(Broker(lateMargins[0], "香港本土券商"))
                    brokerList.add(Broker(lateMargins[1], "互联网券商"))
                    brokerList.add(Broker(lateMargins[2], "中资券商"))
                    brokerList.add(Broker(lateMargins[3], "其他券商"))
                    // If every slot is zero, the slices could not be drawn in proportion, so the
                    // same grey placeholder slice used for empty data is shown instead.
                    if (lateMargins.firstOrNull { item -> item != 0.0 } == null) {
                        //pieChart占位置数据源
                        pieEntryList.add(PieEntry(1f))
                        pieDataSet.setColor(view.resources.getColor(R.color.common_background_b0))
                    } else {
                        // Each slice's weight is the broker's latedmargin, and the slices take
                        // colorList in order, so slot 0 gets the first color of the array.
                        pieEntryList.add(PieEntry(lateMargins[0].toFloat(), "香港本土券商"))
                        pieEntryList.add(PieEntry(lateMargins[1].toFloat(), "互联网券商"))
                        pieEntryList.add(PieEntry(lateMargins[2].toFloat(), "中资券商"))
                        pieEntryList.add(PieEntry(lateMargins[3].toFloat(), "其他券商"))
                        pieDataSet.setColors(colorList.toList())
                    }
                }

                pieChart.data = PieData(pieDataSet)
                // A brokercount of 0 is shown as "- -" rather than as zero.
                brokerCountText.text = "(统计券商数量：${if (it.brokercount == 0) "- -" else it.brokercount}家)"

                rvAdapter.setNewData(brokerList)
                // The shadow depends on the size of the broker list in the response, not on the
                // four legend rows.
                bottomShadow.visibility = if ((it.brokers?.size ?: 0) > 5) View.VISIBLE else View.GONE
            } ?: run {
                // A null broker result resets every summary text, the pie chart and the legend to
                // the same placeholders used when the broker list is empty.
                overviewTimeText.text = "更新于- -"
                financeRatioText.text = "- -" + "倍"
                financeAmountText.text = "- -" + "亿"
                predictRatioText.text = "- -" + "倍"
                predictAmountText.text = "- -" + "亿"

                fundTimeText.text = "更新于- -"
                bottomShadow.visibility = View.GONE
                brokerCountText.text = "(统计券商数量：- -家)"

                val pieEntryList = mutableListOf<PieEntry>()
                //pieChart占位置数据源
                pieEntryList.add(PieEntry(1f))
                val pieDataSet = PieDataSet(pieEntryList, null)
                pieDataSet.setDrawValues(false)
                pieDataSet.setSelectionShift(0f)
                pieDataSet.setColor(view.resources.getColor(R.color.common_background_b0))
                pieChart.data = PieData(pieDataSet)

                //底部默认数据源
                val brokerList = mutableListOf<Broker>()
                brokerList.add(Broker(Double.NaN, "香港本土券商"))
                brokerList.add(Broker(Double.NaN, "互联网券商"))
                brokerList.add(Broker(Double.NaN, "中资券商"))
                brokerList.add(Broker(Double.NaN, "其他券商"))
                rvAdapter.setNewData(brokerList)
            }
        }

        // History entries become a single line plotted against the left axis, with the x axis set
        // from the earliest to the latest createTime.
        observe(HistoryResultSource) { result: FinanceHistoryResult ->
            result?.let {
                dynamicTimeText.text = "更新于${if (it.modifytime == 0.toLong()) "- -" else DateUtil.dateTimeSlashFormat.format(it.modifytime?.times(1000))}"
                // Entries with a null or zero createTime are dropped, since their x position and
                // date label would be meaningless.
                val markinfos = it.margininfos?.filter { item -> item.createTime != null && item.createTime != 0.toLong() }?.toMutableList()
                if (markinfos.isNullOrEmpty()) {
                    lineChart.visibility = View.GONE
                    noDataText.visibility = View.VISIBLE
                } else {
                    lineChart.visibility = View.VISIBLE
                    noDataText.visibility = View.GONE

                    if (markinfos.size == 1) {
                        //只有一条数据时，在前面补一条按日期取整时间的空数据
                        try {
                            // The timestamp is formatted with DateUtil.dateFormat and parsed back,
                            // which drops whatever that format leaves out, then divided by 1000 to
                            // return to seconds. The zero-valued entry placed before the only
                            // point gives the line two points to draw between. A parse failure
                            // leaves the single point alone.
                            val preTime = DateUtil.dateFormat.parse(DateUtil.dateFormat.format((markinfos[0].createTime ?: 0L) * 1000))!!.time / 1000
                            markinfos.add(0, Margininfo(preTime, 0.0, 0.0))
                        } catch (e: Exception) {
                        }
                    }

                    val lineDataSetValues = ArrayList<Entry>()
                    // These running bounds start at the extreme float values and are narrowed
                    // while the loop walks the entries; they later become the exact axis ranges.
                    var leftMax = Float.MIN_VALUE
                    var leftMin = Float.MAX_VALUE
                    var rightMax = Float.MIN_VALUE
                    var rightMin = Float.MAX_VALUE
                    var minTime = Float.MAX_VALUE
                    var maxTime = Float.MIN_VALUE
                    markinfos.forEach { item ->
                        val left = (item.marginProportion ?: 0.0).toFloat()
                        if (left < leftMin) leftMin = left
                        if (left > leftMax) leftMax = left
                        val right = (item.latedmargin ?: 0.0).toFloat()
                        if (right < rightMin) rightMin = right
                        if (right > rightMax) rightMax = right

                        // The x value is createTime in seconds as a float, and the Margininfo
                        // rides along as the entry's data so EntryDateFormatter can read it back.
                        val createTime = (item.createTime ?: 0L).toFloat()
                        if (createTime < minTime) minTime = createTime
                        if (createTime > maxTime) maxTime = createTime
                        lineDataSetValues.add(Entry(createTime, left, item))
                    }

                    // One data set bound to the left axis; circles and value labels are off, and
                    // only the highlight indicator and the point drawable mark a touched entry.
                    val lineDataSet = LineDataSet(lineDataSetValues, "认购倍数")
                    lineDataSet.axisDependency = YAxis.AxisDependency.LEFT
                    lineDataSet.color = ContextCompat.getColor(view.context, R.color.common_primary_color_a13)
                    lineDataSet.lineWidth = 1.5f
                    lineDataSet.highLightColor = ContextCompat.getColor(view.context, R.color.common_high_light_color)
                    lineDataSet.highlightLineWidth = 0.5f
                    lineDataSet.setDrawCircles(false)
                    lineDataSet.setDrawCircleHole(false)
                    lineDataSet.setDrawValues(false)
                    lineDataSet.setDrawHighlightIndicators(true)
                    lineDataSet.setLineChartType(1)
                    lineDataSet.setNeedDraHighlightLeftLabel(false)
                    lineDataSet.setNeedDraHighlightRightLabel(false)
                    lineDataSet.setNeedDraHighlightBottomLabel(false)
                    lineDataSet.setHighlightIntersectionDrawable(ContextCompat.getDrawable(view.context, R.drawable.ic_highlight_point))

                    val lineDataSets = listOf<LineDataSet>(lineDataSet)
                    val lineData = LineData(lineDataSets)
                    lineChart.data = lineData

                    // Both y axes use zero top and bottom spacing, so these calls make the axis
                    // ends match the smallest and largest data values exactly.
                    if (leftMin <= leftMax) {
                        lineChart.axisLeft.setAxisMaximum(leftMax)
                        lineChart.axisLeft.setAxisMinimum(leftMin)
                    }
                    if (rightMin <= rightMax) {
                        lineChart.axisRight.setAxisMaximum(rightMax)
                        lineChart.axisRight.setAxisMinimum(rightMin)
                    }
                    if (minTime <= maxTime) {
                        lineChart.xAxis.setAxisMaximum(maxTime)
                        lineChart.xAxis.setAxisMinimum(minTime)
                    }
                    // The middle index over the final list, for example 5 entries give index 2.
                    // The index is compared with the first entry to decide the label count.
                    val middleIndex = lineDataSetValues.size / 2
                    var twoTimes = ""
                    var firstTime = ""
                    val timeSet = hashSetOf<String>()
                    // Each time is formatted through the x-axis formatter, so timeSet counts
                    // distinct day labels. For example, entries on day A, day A and day B give 2
                    // distinct labels.
                    markinfos.forEachIndexed { index, item ->
                        val value = lineChart.xAxis.valueFormatter.getFormattedValue(item.createTime?.toFloat() ?: 0.0f, lineChart.xAxis)
                        when (index) {
                            0 -> firstTime = value
                            middleIndex -> twoTimes = value
                        }
                        timeSet.add(value)
                    }

                    //x轴不同日期不超过2个，或中间日期与首个日期相同时，x轴label为2个
                    if (timeSet.size <= 2 || twoTimes == firstTime) {
                        // The second argument forces exactly this many evenly spaced labels from
                        // the minimum to the maximum time.
                        lineChart.xAxis.setLabelCount(2, true)
                    } else {
                        lineChart.xAxis.setLabelCount(3, true)
                    }

                    // Redraws with the new data and axis bounds; the pie chart is assigned its
                    // data without such a call.
                    lineChart.invalidate()
                }
            }
                    ?: run {
                        // A null history result hides the chart and shows the no-data text.
                        dynamicTimeText.text = "更新于- -"
                        lineChart.visibility = View.GONE
                        noDataText.visibility = View.VISIBLE
                    }
        }

        // Status 0 shows content, 1 shows the error view and 2 shows progress; any other code
        // leaves the current view unchanged.
        observe(ProgressStateSource) {
            when (it) {
                0 -> progressContent.showContent()
                1 -> progressContent.showError()
                2 -> progressContent.showProgress()
            }
        }

        // Tapping the error view repeats the same load that onStart makes; tapping the empty view
        // does nothing.
        progressContent.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onErrorClick() {
                viewModel?.loadFinanceStatistics(stockCode)
            }

            override fun onEmptyClick() {
            }
        })
    }

    /**
     * Binds and styles every view. It must finish before the observers run, because they write to
     * these lateinit fields.
     */
    private fun initViews(view: View) {
        overviewTimeText = view.findViewById(R.id.tv_overview_time)
        financeRatioText = view.findViewById(R.id.tv_finance_ratio)
        financeAmountText = view.findViewById(R.id.tv_finance_amount)
        predictRatioText = view.findViewById(R.id.tv_predict_ratio)
        // Tapping the predicted-ratio title opens an explanation dialog, which closes only when
        // its primary button is pressed.
        view.findViewById<View>(R.id.tv_predict_ratio_title).onClick {
            StandardDialog(view.context).apply {
                setText(StandardDialog.StandardDialogInterfaceType.TYPE_TV_TITLE, "预计认购倍数")
                setText(StandardDialog.StandardDialogInterfaceType.TYPE_TV_CONTENT, "预计认购倍数根据融资认购倍数估算得出，数值仅供参考，不构成投资建议，实际认购倍数请以港交所披露的配售结果为准。")
                setText(StandardDialog.StandardDialogInterfaceType.TYPE_TV_PRIMARY, "我知道了")
                setOnClickListener(object : StandardDialog.StandardDialogOnClickListener {
                    override fun onClick(type: StandardDialog.StandardDialogInterfaceType) {
                        if (type == StandardDialog.StandardDialogInterfaceType.TYPE_TV_PRIMARY) {
                            dismiss()
                        }
                    }
                })
                show()
            }
        }
        predictAmountText = view.findViewById(R.id.tv_predict_amount)
        fundTimeText = view.findViewById(R.id.tv_fund_time)
        pieChart = view.findViewById(R.id.pie_chart)
        // The shared pie setup runs first, so the offset, legend and hole settings that follow
        // override whatever it sets.
        ChartStyleUtil.setupPieChart(pieChart)
        pieChart.extraBottomOffset = 0f
        val legend = pieChart.legend
        legend.isEnabled = false

        pieChart.transparentCircleRadius = 0f
        // Hole radius is a percentage of the pie radius, which leaves a thin ring with a
        // transparent center.
        pieChart.holeRadius = 58.181816f
        pieChart.setHoleColor(ContextCompat.getColor(view.context, R.color.transparent))

        recyclerView = view.findViewById(R.id.recycler_view)
        bottomShadow = view.findViewById(R.id.bottom_shadow)
        brokerCountText = view.findViewById(R.id.tv_broker_count)

        rvAdapter = FinanceFundLegendQuickAdapter(view.context)

        recyclerView.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = rvAdapter
        // With nested scrolling off, the legend list does not scroll on its own and moves with its
        // scrolling parent.
        recyclerView.isNestedScrollingEnabled = false

        dynamicTimeText = view.findViewById(R.id.tv_dynamic_time)
        lineChart = view.findViewById(R.id.line_chart)

        // Zoom is fully disabled while drag stays on, so touches produce highlight and marker
        // movement instead of scaling.
        lineChart.isDoubleTapToZoomEnabled = false
        lineChart.setPinchZoom(false)
        lineChart.setScaleEnabled(false)
        lineChart.setDragEnabled(true)
        lineChart.minOffset = 0f
        lineChart.setExtraOffsets(0f, DisplayUtils.dip2px(view.context, 2f).toFloat(), 0f, 0f)

        lineChart.rendererXAxis.setLabelsInsideContent(true)
        lineChart.setNeedComputeAxisBeforeCalOffset(true)

        // A long press stops the parent from taking over the touch, so dragging the highlight does
        // not scroll the page; when the gesture ends, the parent may intercept again.
        lineChart.setOnChartGestureListener(object : OnChartGestureListener {

            override fun onChartGestureEnd(p0: MotionEvent?, p1: ChartTouchListener.ChartGesture?) {
                //允许父容器拦截触摸事件
                lineChart.requestDisallowInterceptTouchEvent(false)
            }

            override fun onChartClick(p0: Chart<*>?, p1: MotionEvent?) {
            }

            override fun onChartDoubleTapped(p0: MotionEvent?, p1: BarLineChartBase<*>?) {
            }

            override fun onChartScale(p0: MotionEvent?, p1: Float, p2: Float) {
            }

            override fun onChartSingleTapped(p0: Chart<*>?, p1: MotionEvent?) {
            }

            override fun onChartFling(p0: MotionEvent?, p1: MotionEvent?, p2: Float, p3: Float) {
            }

            override fun onChartGestureStart(p0: MotionEvent?, p1: ChartTouchListener.ChartGesture?) {
            }

            override fun onChartTranslate(p0: MotionEvent?, p1: Float, p2: Float, p3: BarLineChartBase<*>?) {
            }

            override fun onChartLongPressed(p0: MotionEvent?) {
                //禁止父容器拦截触摸事件
                lineChart.requestDisallowInterceptTouchEvent(true)
            }
        })
        // The highlight label flags are set only if the chart's renderer is a LineChartRenderer;
        // any other renderer is left unchanged.
        val renderer = lineChart.renderer
        if (renderer is LineChartRenderer) {
            renderer.setDrawHighlightRightLabel(true)
            renderer.setDrawHighlightBottomLabel(true)
            renderer.setDrawHighlightLeftLabel(true)
        }

        lineChart.let {
            // disable the legend
            it.legend.isEnabled = false

            // disable the description text
            it.description.isEnabled = false

            //左侧y轴
            val leftAxis = it.axisLeft
            leftAxis.setTextColor(ContextCompat.getColor(view.context, R.color.common_text_1))
            leftAxis.setDrawGridLines(false)
            leftAxis.setDrawLabels(true)
            leftAxis.setDrawAxisLine(false)
            leftAxis.setLabelCount(5, true)
            leftAxis.setDrawZeroLine(true)
            leftAxis.setDrawLimitLabels(true)
            // Zero spacing keeps the axis range equal to the minimum and maximum set by the
            // history observer.
            leftAxis.setSpaceBottom(0f)
            leftAxis.setSpaceTop(0f)
            leftAxis.setTextSize(13f)
            leftAxis.setGranularity(0.01f)
            leftAxis.setYOffset(0f)
            leftAxis.setXOffset(0f)
            leftAxis.setKeepLabelsInContent(true)
            // Adds the indent after the number, for example 2.5 becomes "2.50" followed by eight
            // spaces.
            leftAxis.valueFormatter = object : IAxisValueFormatter {
                override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                    return decimalFormat.format(value) + indentSpaces
                }
            }
            //右侧y轴
            val rightAxis = it.axisRight
            rightAxis.setTextColor(ContextCompat.getColor(view.context, R.color.common_text_1))
            rightAxis.setDrawGridLines(false)
            rightAxis.setDrawLabels(true)
            rightAxis.setDrawAxisLine(false)
            rightAxis.setLabelCount(5, true)
            rightAxis.setDrawZeroLine(true)
            rightAxis.setDrawLimitLabels(true)
            rightAxis.setYOffset(0f)
            rightAxis.setXOffset(0f)
            rightAxis.setGranularity(0.01f)
            rightAxis.setTextSize(13f)
            rightAxis.setSpaceBottom(0f)
            rightAxis.setSpaceTop(0f)
            rightAxis.setKeepLabelsInContent(true)
            // Puts the indent before the number, mirroring the left axis, for example 2.5 becomes
            // eight spaces followed by "2.50".
            rightAxis.valueFormatter = object : IAxisValueFormatter {
                override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                    return indentSpaces + decimalFormat.format(value)
                }
            }
            //x轴
            val xAxis = it.xAxis
            xAxis.setTextColor(ContextCompat.getColor(view.context, R.color.common_text_1))
            xAxis.setDrawGridLines(false)
            xAxis.setDrawLabels(true)
            xAxis.setDrawAxisLine(false)
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            xAxis.setXOffset(0f)
            xAxis.setYOffset(DisplayUtils.dip2px(view.context, 8f).toFloat())
            xAxis.setShowXLabels(true)
            xAxis.setTextSize(11f)
            // X values are seconds, so TimesThousandFormatter scales them to milliseconds before
            // formatting dates. EntryDateFormatter reads the date from an entry's attached
            // Margininfo instead.
            xAxis.valueFormatter = TimesThousandFormatter
            xAxis.setEntryValueFormatter(EntryDateFormatter)

            // The marker view comes from the layout and is tied to this chart, with marker drawing
            // turned on for highlighted entries.
            markerView = view.findViewById(R.id.marker_view)
            lineChart.setDrawMarkers(true)
            markerView.attachChart(lineChart)

            it.invalidate()
        }

        progressContent = view.findViewById(R.id.pc)
        noDataText = view.findViewById(R.id.tv_no_data)
    }

    /**
     * An inner class, so it can reuse the delegate's decimalFormat; it renders one legend row per
     * Broker with a colored dot, the name and the amount in the "亿" unit.
     */
    inner class FinanceFundLegendQuickAdapter(val context: Context) : BaseQuickAdapter<Broker, BaseViewHolder>(R.layout.item_new_stock_finance_fund_legend) {
        /**
         * The typed array is read from resources only when the first row is bound and is then
         * reused for every row.
         */
        private val bgArray by lazy {
            context.resources.obtainTypedArray(R.array.new_stock_finance_statistics_chart_bg)
        }

        override fun convert(helper: BaseViewHolder?, item: Broker?) {
            helper?.let { holder ->
                item?.let { broker ->
                    val nameText: TextView = holder.getView(R.id.tv_name)
                    val percentText: TextView = holder.getView(R.id.tv_percent)
                    val dotView: View = holder.getView(R.id.view_dot)
                    // The dot background cycles by position, for example with 4 backgrounds,
                    // position 5 uses index 1.
                    dotView.background = bgArray.getDrawable(holder.layoutPosition % bgArray.length())
                    nameText.text = broker.ratingagency
                    percentText.text = (if (broker.latedmargin?.isNaN() == true) "- -" else decimalFormat.format(broker.latedmargin)) + "亿"

                    // With more than five rows, every row gets an 8dp bottom margin. Otherwise all
                    // rows except the last get the margin, and the last row gets none.
                    if (data.size > 5) {
                        holder.itemView.setBottomMargin(DisplayUtils.dip2px(context, 8f))
                    } else {
                        if (holder.layoutPosition != data.size - 1) {
                            holder.itemView.setBottomMargin(DisplayUtils.dip2px(context, 8f))
                        } else {
                            holder.itemView.setBottomMargin(0)
                        }
                    }
                }
            }
        }
    }
}
