/*
 * Shows an ETF's info rows and a line chart of its earnings over one of five periods, for a Stock
 * passed in the fragment arguments. On view creation it reads the Stock, wires the five period
 * tabs and the chart, asks the view model for the ETF info and for the shortest period's line
 * data, and then observes both results. Info results become label and value rows built by
 * buildInfoList, whose fields depend on whether the stock is on the Hong Kong exchange. Line
 * results are cached per period in five lists and drawn only when their period matches
 * selectedTab. Clicking a tab reuses a filled cache or requests that period again.
 * fillChartEntries turns a list into chart entries plus a times list that the x-axis label
 * formatter reads by index.
 */
package com.mt.trader.app.module.quote.detail

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.nortevio.arch.BaseVMFragment
import com.nortevio.quotation.chart.QuotationFormatter
import com.nortevio.stock.chart.view.FundLineChart
import com.lorneza.data.Stock
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.quote.quotelist.feihushen.FuListFragment
import com.mt.trader.app.module.quote.quote.quotelist.feihushen.InfoPair
import com.velretro.quoteutils.QuoteFormatter
import com.sina.ggt.httpprovider.data.etf.ETFLineData
import com.sina.ggt.httpprovider.data.etf.HkUsEtfInfo
import com.sina.ggt.widget.AutoFontTextView
import java.text.SimpleDateFormat
import java.util.Date
import org.jetbrains.anko.textColorResource

class ETFAnalysisFragment : BaseVMFragment<ETFVM>() {
    /**
     * selectedTab indexes the period list in the lineData observer: 0 is the three-month period
     * and 4 the three-year one, matching the tab views one to five.
     */
    var selectedTab = 0 //选中的Tab 默认选中近3月
    /**
     * Date.year counts years since 1900, but the x-axis formatter compares it with the same
     * property of each label date, so the offset cancels and only equal calendar years match.
     */
    var currentYear = Date().year
    var stock: Stock = Stock()
    /**
     * entries and times are filled together in fillChartEntries, each times element added in the
     * same step as its entry, and the x-axis formatter uses an entry's x to index times.
     */
    private val entries: MutableList<Entry> = ArrayList()
    val times = ArrayList<String>()
    /**
     * These strings are both the period argument passed to loadLineData and the keys the lineData
     * observer switches on, so a result is cached only if its period equals one of them exactly.
     */
    val periodThreeMonths = "-91"   //3个月
    val periodSixMonths = "-181"           //6个月
    val periodOneYear = "-361"              //12个月
    val periodTwoYears = "-721"              //24个月
    val periodThreeYears = "-1081"            //3年
    /**
     * There is one cache per period. An empty list counts as not loaded, so the tab click handler
     * requests that period again, including after a response that came back empty.
     */
    val threeMonthData = ArrayList<ETFLineData>()
    val sixMonthData = ArrayList<ETFLineData>()
    val oneYearData = ArrayList<ETFLineData>()
    val twoYearData = ArrayList<ETFLineData>()
    val threeYearData = ArrayList<ETFLineData>()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_etf_analysis
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            // Throws if arguments exist but hold no Stock under this key. The key comes from
            // FuListFragment.getKey(), so it must equal the key newInstance writes for the
            // Stock to be found.
            val bundleStock = arguments?.getParcelable<Stock>(FuListFragment.getKey())!!
            stock = bundleStock
        }
        setupViews()
        if (stock != null) {
            viewModel?.loadEtfInfo(stock)
            viewModel?.loadLineData(stock, periodThreeMonths)
        }
        observeViewModel()
        // Setting tab 0 here also sets selectedTab, so the first line result, for three months,
        // is drawn.
        selectTab(0) //默认选中3M

    }

    /**
     * Both lists are cleared first because they are shared with the axis formatter and would
     * otherwise mix two periods. Each entry's x is the element's position found with indexOf and
     * its y is earnings. tradingDay is kept as text for the x-axis labels.
     */
    private fun fillChartEntries(list: List<ETFLineData>) {
        entries.clear()
        times.clear()
        list?.map {
            entries.add(Entry(list.indexOf(it).toFloat(), it.earnings.toFloat()))
            times.add(it.tradingDay.toString())
        }
        renderLineData()
    }

    /**
     * For a Hong Kong stock the total-managed row is always added and the other three only when
     * non-empty; for any other stock each of the three rows appears only when its value is
     * present.
     */
    private fun buildInfoList(info: HkUsEtfInfo): ArrayList<InfoPair> {
        val result = ArrayList<InfoPair>()
        if (stock.isHkExchange) {   //港股etf 只显示4个 总金额、投资地区、投资重点、股息率
            // A usable total is parsed and passed to formatLargeNumber. An empty, "-" or "N/A"
            // value is shown as it is, and a null one as "-".
            if (info.totalmanaged?.isNotEmpty() == true && info.totalmanaged != "-" && info.totalmanaged != "N/A") {
                val totalManage =
                    QuotationFormatter.formatLargeNumber(
                        QuotationFormatter.parseDoubleOrZero(info.totalmanaged)
                    )
                result.add(InfoPair("管理资产总额", totalManage))
            } else {
                result.add(InfoPair("管理资产总额", info.totalmanaged ?: "-"))
            }

            if (info.investmentarea?.isNotEmpty() == true) { //投资地区
                result.add(InfoPair("投资地区", info.investmentarea ?: ""))
            }

            if (info.investmentemphasis?.isNotEmpty() == true) { //投资重点：
                result.add(InfoPair("投资重点", info.investmentemphasis ?: ""))
            }

            if (info.dividend?.isNotEmpty() == true) {      //股息率
                result.add(InfoPair("股息率", info.dividend ?: ""))
            }
        } else {                    //非港股，美股
            // The average fluctuation is taken as a fraction and scaled by 100 before
            // formatPercent, so "0.125" is passed as 12.5. An empty, "-" or "N/A" value adds no
            // row.
            if (info.fluctuate?.isNotEmpty() == true && "N/A" != info.fluctuate
                && "-" != info.fluctuate
            ) {
                val fluctuate =
                    QuoteFormatter.formatPercent(
                        QuotationFormatter.parseDoubleOrZero(info.fluctuate) * 100
                    )
                result.add(InfoPair("平均波动率", fluctuate))
            }
            if (info.pe?.isNotEmpty() == true) { //pe值
                result.add(InfoPair("P/E值", info.pe ?: ""))
            }

            if (info.beta?.isNotEmpty() == true) { //beta
                result.add(InfoPair("Beta", info.beta ?: ""))
            }
        }
        return result
    }

    /**
     * Sets the fixed chart look: no markers, no scaling, no legend or description, left-axis
     * percentage labels drawn inside the chart, right axis off, and two x labels. It uses
     * requireView, so it must run after the view exists.
     */
    private fun setupChart() {
        val lineChart = requireView().findViewById<FundLineChart>(R.id.line_chart)
        lineChart.setGridBackgroundColor(Color.parseColor("#000000"))
        lineChart.setDrawMarkers(false)
        lineChart.setScaleEnabled(false)
        lineChart.description.isEnabled = false
        lineChart.legend.isEnabled = false

        val leftAxis = lineChart.axisLeft
        leftAxis.setLabelCount(6, true)
        leftAxis.setTextColor(Color.parseColor("#73FFFFFF"))
        leftAxis.setDrawLabels(true)
        leftAxis.setDrawGridLines(true)
        leftAxis.setAxisLineColor(Color.parseColor("#000000"))
        leftAxis.isEnabled = true
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
        leftAxis.setGridColor(Color.parseColor("#000000"))
        // Both formatters multiply by 100 before formatting, so an earnings value of 0.05 is
        // labelled from 5 with 2 as the digit count and a % sign.
        leftAxis.setEntryValueFormatter(PercentValueFormatter)
        leftAxis.setValueFormatter(PercentAxisFormatter())
        val rightAxis = lineChart.axisRight
        rightAxis.setDrawLabels(false)
        rightAxis.setDrawGridLines(true)
        rightAxis.isEnabled = false
        rightAxis.setGridColor(Color.parseColor("#000000"))
        rightAxis.setAxisLineColor(Color.parseColor("#000000"))
        val xAxis = lineChart.xAxis
        xAxis.setLabelCount(2, true)
        xAxis.setDrawGridLines(true)
        xAxis.setDrawLabels(true)
        xAxis.isEnabled = true
        xAxis.setDrawAxisLine(true)
        xAxis.setAvoidFirstLastClipping(true)
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED)
        xAxis.setAxisLineColor(Color.parseColor("#000000"))
        xAxis.setGridDashedLineColor(Color.parseColor("#000000"))
        xAxis.setGridColor(Color.parseColor("#000000"))
        xAxis.setTextColor(Color.parseColor("#73FFFFFF"))
        // The axis value is an entry x, used as an index into times, so x 3.0 reads times[3]. The
        // stored trading day is taken as Unix seconds and multiplied by 1000 for the milliseconds
        // Date expects.
        xAxis.setValueFormatter(object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                val date = Date()
                date.time = times[value.toInt()].toLong() * 1000
                val formatter = SimpleDateFormat("yyyy/MM/dd")
                // A date in the current year prints as MM/dd; a date in any other year keeps the
                // full yyyy/MM/dd pattern.
                if (currentYear == date.year) { //今年显示 MM/dd，否则显示 yyyy/MM/dd
                    formatter.applyPattern("MM/dd")
                }
                return formatter.format(date)
            }
        })
        xAxis.setShowXLabels(true)
    }

    /**
     * Wraps entries in one left-axis dataset without circles, values or highlight, replaces the
     * chart's data with it and invalidates so the chart redraws. context!! throws if the fragment
     * has lost its context when a result arrives.
     */
    private fun renderLineData() {
        val iLineDataSets: MutableList<ILineDataSet> = ArrayList()
        val lineDataSet = LineDataSet(entries, null)
        lineDataSet.setDrawCircles(false)
        lineDataSet.setDrawFilled(false)
        lineDataSet.setHighlightEnabled(false)
        lineDataSet.setLineChartType(1)
        lineDataSet.setColor(Color.parseColor("#0F6EFF"))
        lineDataSet.setYHighlightFollowMotionEvent(true)
        // This line is the only use of context in this file's drawing path, which runs from the
        // observer or a tab click.
        lineDataSet.setFillDrawable(context!!.resources.getDrawable(R.drawable.bg_dark_price_line))
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT)
        lineDataSet.setDrawValues(false)
        iLineDataSets.add(lineDataSet)
        val lineData = LineData(iLineDataSets)
        val lineChart = requireView().findViewById<FundLineChart>(R.id.line_chart)
        lineChart.setData(lineData)
        lineChart.setNoDataText("暂无数据")
        lineChart.setNoDataTextColor(Color.parseColor("#858585"))
        lineChart.invalidate()
    }

    /**
     * Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
     * are registered afresh with each new view.
     */
    fun observeViewModel() {
        viewModel?.etfInfo?.observe(viewLifecycleOwner, Observer {
            // Each row from buildInfoList inflates item_etf_analysis, fills its label and text,
            // and is appended to container in the returned order.
            val infoList = buildInfoList(it)
            if (infoList.size > 0) {
                for (item in infoList) {
                    val infoItem = LayoutInflater.from(context)
                        .inflate(R.layout.item_etf_analysis, null)
                    val infoText = infoItem.findViewById<TextView>(R.id.info_text)
                    val infoLabel = infoItem.findViewById<TextView>(R.id.info_label)
                    infoLabel.text = item.label
                    infoText.text = item.info
                    requireView().findViewById<LinearLayout>(R.id.container)
                        .addView(infoItem)
                }
            }
        })

        // The emitted value is destructured into the period it was requested for and the list of
        // points.
        viewModel?.lineData?.observe(viewLifecycleOwner, Observer { (period, list) ->
            // The result goes into the cache of the period it was requested for, and is drawn only
            // while that period's tab is selected, so a response that comes back after the tab
            // changed is kept for its own tab.
            when (period) {
                periodThreeMonths -> {
                    threeMonthData.clear()
                    threeMonthData.addAll(list)
                }
                periodSixMonths -> {
                    sixMonthData.clear()
                    sixMonthData.addAll(list)
                }
                periodOneYear -> {
                    oneYearData.clear()
                    oneYearData.addAll(list)
                }
                periodTwoYears -> {
                    twoYearData.clear()
                    twoYearData.addAll(list)
                }
                periodThreeYears -> {
                    threeYearData.clear()
                    threeYearData.addAll(list)
                }
            }
            // The list order matches selectedTab: with tab 2 selected the index picks
            // periodOneYear, so a one-year result is drawn only while tab 2 is selected.
            if (period == listOf(periodThreeMonths, periodSixMonths, periodOneYear, periodTwoYears, periodThreeYears)[selectedTab]) {
                fillChartEntries(list)
            }
        })
    }

    /**
     * Sets the title text by exchange, then gives each of the five tabs the same click logic with
     * its own index, cache and period, and ends by configuring the chart.
     */
    fun setupViews() {
        if (stock.isHkExchange) {
            requireView().findViewById<AutoFontTextView>(R.id.top_title).text = "运行信息"
        } else {
            requireView().findViewById<AutoFontTextView>(R.id.top_title).text = "风险指标"
        }
        // Each click calls selectTab first, so selectedTab already matches when a requested result
        // reaches the lineData observer and gets drawn.
        requireView().findViewById<AutoFontTextView>(R.id.one).setOnClickListener {
            selectTab(0)
            // An empty cache sends a request, whose result the lineData observer both stores and
            // draws. A filled cache is drawn at once with no request.
            if (threeMonthData.size == 0) {
                viewModel?.loadLineData(stock, periodThreeMonths)
            } else {
                fillChartEntries(threeMonthData)
            }
        }

        requireView().findViewById<AutoFontTextView>(R.id.two).setOnClickListener {
            selectTab(1)
            if (sixMonthData.size == 0) {
                viewModel?.loadLineData(stock, periodSixMonths)
            } else {
                fillChartEntries(sixMonthData)
            }
        }

        requireView().findViewById<AutoFontTextView>(R.id.three).setOnClickListener {
            selectTab(2)
            if (oneYearData.size == 0) {
                viewModel?.loadLineData(stock, periodOneYear)
            } else {
                fillChartEntries(oneYearData)
            }
        }

        requireView().findViewById<AutoFontTextView>(R.id.four).setOnClickListener {
            selectTab(3)
            if (twoYearData.size == 0) {
                viewModel?.loadLineData(stock, periodTwoYears)
            } else {
                fillChartEntries(twoYearData)
            }
        }

        requireView().findViewById<AutoFontTextView>(R.id.five).setOnClickListener {
            selectTab(4)
            if (threeYearData.size == 0) {
                viewModel?.loadLineData(stock, periodThreeYears)
            } else {
                fillChartEntries(threeYearData)
            }
        }
        // setupChart runs last here, and in onViewCreated before any data is loaded, so the axis
        // formatters are in place before the first draw.
        setupChart()
    }

    /**
     * Highlights one tab with common_text_5 and resets the other four to common_text_3. It also
     * sets selectedTab, which decides which period's line result is drawn.
     */
    fun selectTab(tab: Int) {
        selectedTab = tab
        when (tab) {
            0 -> {
                requireView().findViewById<AutoFontTextView>(R.id.one)
                    .textColorResource = R.color.common_text_5
                requireView().findViewById<AutoFontTextView>(R.id.three)
                    .textColorResource = R.color.common_text_3
                requireView().findViewById<AutoFontTextView>(R.id.two)
                    .textColorResource = R.color.common_text_3
                requireView().findViewById<AutoFontTextView>(R.id.four)
                    .textColorResource = R.color.common_text_3
                requireView().findViewById<AutoFontTextView>(R.id.five)
                    .textColorResource = R.color.common_text_3
            }
            1 -> {
                requireView().findViewById<AutoFontTextView>(R.id.two)
                    .textColorResource = R.color.common_text_5
                requireView().findViewById<AutoFontTextView>(R.id.three)
                    .textColorResource = R.color.common_text_3
                requireView().findViewById<AutoFontTextView>(R.id.one)
                    .textColorResource = R.color.common_text_3
                requireView().findViewById<AutoFontTextView>(R.id.four)
                    .textColorResource = R.color.common_text_3
                requireView().findViewById<AutoFontTextView>(R.id.five)
                    .textColorResource = R.color.common_text_3
            }
            2 -> {
                requireView().findViewById<AutoFontTextView>(R.id.three)
                    .textColorResource = R.color.common_text_5
                requireView().findViewById<AutoFontTextView>(R.id.two)
                    .textColorResource = R.color.common_text_3
                requireView().findViewById<AutoFontTextView>(R.id.one)
                    .textColorResource = R.color.common_text_3
                requireView().findViewById<AutoFontTextView>(R.id.four)
                    .textColorResource = R.color.common_text_3
                requireView().findViewById<AutoFontTextView>(R.id.five)
                    .textColorResource = R.color.common_text_3
            }
            3 -> {
                requireView().findViewById<AutoFontTextView>(R.id.four)
                    .textColorResource = R.color.common_text_5
                requireView().findViewById<AutoFontTextView>(R.id.three)
                    .textColorResource = R.color.common_text_3
                requireView().findViewById<AutoFontTextView>(R.id.two)
                    .textColorResource = R.color.common_text_3
                requireView().findViewById<AutoFontTextView>(R.id.one)
                    .textColorResource = R.color.common_text_3
                requireView().findViewById<AutoFontTextView>(R.id.five)
                    .textColorResource = R.color.common_text_3
            }
            4 -> {
                requireView().findViewById<AutoFontTextView>(R.id.five)
                    .textColorResource = R.color.common_text_5
                requireView().findViewById<AutoFontTextView>(R.id.three)
                    .textColorResource = R.color.common_text_3
                requireView().findViewById<AutoFontTextView>(R.id.two)
                    .textColorResource = R.color.common_text_3
                requireView().findViewById<AutoFontTextView>(R.id.one)
                    .textColorResource = R.color.common_text_3
                requireView().findViewById<AutoFontTextView>(R.id.four)
                    .textColorResource = R.color.common_text_3
            }
        }
    }

    companion object {
        /**
         * getStockKey exposes this key, and newInstance stores the Stock under it.
         */
        private val STOCK_KEY = "KEY_STOCK"         // 股票实体类
        fun getStockKey(): String {
            return STOCK_KEY
        }

        /**
         * Creates the fragment with the Stock stored as a parcelable argument under getStockKey(),
         * which onViewCreated reads back before the view model calls.
         */
        fun newInstance(stock: Stock): ETFAnalysisFragment {
            val fragment = ETFAnalysisFragment()
            val bundle = Bundle()
            bundle.putParcelable(getStockKey(), stock)
            fragment.arguments = bundle
            return fragment
        }
    }

}
