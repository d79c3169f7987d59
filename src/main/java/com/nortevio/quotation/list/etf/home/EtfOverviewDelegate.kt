/*
 * Shows a bar chart of how many ETFs fall into each of eleven price-change buckets, together with
 * a rise/fall percent bar and two counts, for either the US or the HKSE market. onViewCreated
 * binds the views and draws an all-zero chart, so the axes and labels appear before any data
 * arrives. refresh then fetches the distribution for the market picked by type and hands it to
 * renderResult on the main thread. renderResult redraws the chart only when the bucket list
 * differs from lastList, and it updates the percent view and counts on every response. lastList
 * also serves as the loaded flag: while it is null or empty, refresh shows a spinner and a failed
 * request shows the error state. Once data exists, a failure leaves the old chart on screen.
 */
package com.nortevio.quotation.list.etf.home

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.nortevio.mvp.framework.delegate.ViewDelegate
import com.nortevio.mvp.framework.presenter.SimplePresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.quotation.R
import com.nortevio.quotation.widget.ColoredXAxisRenderer
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.EtfOverviewDistribution
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.widget.HorizontalPercentView
import com.sina.ggt.widget.ProgressContent
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.Arrays
import org.jetbrains.anko.dip

/**
 * type is compared only against "US"; any other value, including an unknown one, requests the HKSE
 * distribution.
 */
class EtfOverviewDelegate(private var type: String) : ViewDelegate<SimplePresenter<*, *>>() {

    private val hkseMarket = "HKSE"
    private val usMarket = "US"

    private var subscription: Subscription? = null
    /**
     * Holds the bucket counts last drawn. It stays null until the first response arrives and is
     * compared by content so that identical responses skip a redraw.
     */
    private var lastList: Array<Int>? = null

    private lateinit var chart: BarChart
    private lateinit var percentView: HorizontalPercentView
    private lateinit var riseView: TextView
    private lateinit var fallView: TextView
    private lateinit var progressContent: ProgressContent

    /**
     * True only after a response carrying a non-empty list. refresh and the error callbacks use it
     * to decide whether the spinner or error state may replace what is shown.
     */
    private fun hasData(): Boolean {
        return lastList != null && lastList!!.isNotEmpty()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.delegate_quote_list_hs_overview, container, false)
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        bindViews()
    }

    /**
     * Replaces only the chart data and keeps the axis setup done once by initChart. Each count
     * becomes a bar at x = index, coloured by colors[index], so the list must have at most 11
     * elements or the colour lookup throws.
     */
    private fun updateChart(integers: Array<Int>) {
        val colors = arrayOf(
                "#FA5252", "#FA5252", "#FA5252", "#FA5252", "#FA5252",
                "#343D65", "#12B886", "#12B886", "#12B886", "#12B886", "#12B886"
        )

        val entries = integers.mapIndexed { index, i ->
            BarEntry(index.toFloat(), i.toFloat()).apply { setColor(Color.parseColor(colors[index])) }
        }

        val dataSet = BarDataSet(entries, "")
        val barData = BarData(listOf(dataSet))
        barData.apply {
            setValueTextSize(9f)
            setValueTextColors(colors.map { Color.parseColor(it) })
            setValueFormatter(IntLabelFormatter.instance)
            barWidth = 0.7f
        }

        chart.data = barData
        chart.postInvalidate()
    }

    /**
     * One-time chart setup, called from bindViews with eleven zeros. IndexAxisValueFormatter maps
     * each bar's x position to xLabels by index; for example, the bar at x = 5 gets the sixth,
     * middle label.
     */
    private fun initChart(integers: Array<Int>) {
        val colors = arrayOf(
                "#FA5252", "#FA5252", "#FA5252", "#FA5252", "#FA5252",
                "#343D65", "#12B886", "#12B886", "#12B886", "#12B886", "#12B886"
        )

        val xTextColors = arrayOf(
                "#858585", "#858585", "#858585", "#858585", "#858585", "#858585",
                "#858585", "#858585", "#858585", "#858585", "#858585"
        )

        val xLabels = arrayOf(
                ">10%", "10~7%", "7~5%", "5~2%", "2~0%", "平", "0~2%", "2~5%", "5~7%", "7~10%", "10%<"
        )

        val entries = integers.mapIndexed { index, i ->
            BarEntry(index.toFloat(), i.toFloat()).apply { setColor(Color.parseColor(colors[index])) }
        }

        val dataSet = BarDataSet(entries, "")
        val barData = BarData(listOf(dataSet))
        barData.apply {
            setValueTextSize(9f)
            setValueTextColors(colors.map { Color.parseColor(it) })
            setValueFormatter(IntValueFormatter.instance)
            barWidth = 0.7f
        }

        with(chart.xAxis) {
            setPosition(XAxis.XAxisPosition.BOTTOM)
            setDrawLabels(true)
            setDrawAxisLine(false)
            setDrawGridLines(false)
            setShowXLabels(true)
            // A granularity of 1 and a label count equal to the bar count give each bar exactly
            // one label, with no labels between bars.
            setGranularity(1f)
            setValueFormatter(IndexAxisValueFormatter(xLabels))
            setLabelCount(entries.size)
            setYOffset(5f)
            setTextSize(8f)
            setTextColor(Color.parseColor("#272D41"))
        }

        with(chart.axisLeft) {
            // A fixed minimum of 0 keeps the bars anchored at the baseline even when every count
            // is zero, as in the initial chart.
            setAxisMinimum(0f)
            setDrawAxisLine(false)
            setDrawLabels(false)
            setDrawGridLines(false)
        }

        with(chart.axisRight) {
            setDrawAxisLine(false)
            setDrawLabels(false)
            setDrawGridLines(false)
        }

        // The custom renderer draws each x label with its own colour from xTextColors, index for
        // index, using the left-axis transformer to place the labels.
        val RiLengthTransformer = chart.getTransformer(YAxis.AxisDependency.LEFT)
        chart.setXAxisRenderer(ColoredXAxisRenderer(chart.viewPortHandler, chart.xAxis, RiLengthTransformer, xTextColors.map { Color.parseColor(it) }))
        // The offsets are given in dp and converted to pixels: 5 on the left and right, 20 on the
        // top and bottom.
        chart.setViewPortOffsets(chart.context.dip(5).toFloat(), chart.context.dip(20).toFloat(), chart.context.dip(5f).toFloat(), chart.context.dip(20).toFloat())
        chart.description.setEnabled(false)
        chart.legend.setEnabled(false)
        chart.setScaleEnabled(false)
        chart.data = barData
        chart.postInvalidate()
    }

    /**
     * Expects [rise, fall, flat]. Each count is divided by the largest of the three, with the
     * divisor floored at 1 so that all-zero counts don't divide by zero. Example: 30, 10, 5 gives
     * max 30, so high = 1.0, low ≈ 0.33 and middle ≈ 0.17. With 0, 0, 0 the max is 1 and all three
     * become 0.
     */
    private fun updatePercents(integers: Array<Int>) {
        val max = maxOf(1, integers.max()!!)
        val percents = integers.map { it * 1f / max }
        val levelPercent = HorizontalPercentView.LevelPercent().apply {
            high = percents[0]
            low = percents[1]
            middle = percents[2]
        }
        percentView.setLevelPercent(levelPercent)
        riseView.text = "${integers[0]}"
        fallView.text = "${integers[1]}"
    }

    /**
     * Shows the content first, so a spinner or error from refresh is cleared. The first response
     * always draws; later ones redraw only when Arrays.equals finds different contents. The counts
     * are refreshed on every response.
     */
    private fun renderResult(result: Result<EtfOverviewDistribution>) {
        progressContent.showContent()
        if (lastList == null) {
            lastList = result.data.list
            updateChart(result.data.list)
        } else if (!Arrays.equals(result.data.list, lastList)) {
            lastList = result.data.list
            updateChart(result.data.list)
        }
        updatePercents(arrayOf(result.data.riseCount, result.data.fallCount, result.data.flatCount))
    }

    /**
     * Can run repeatedly, including from the retry clicks. The previous request is cancelled
     * first, so an older response can no longer arrive after a newer one.
     */
    fun refresh() {
        if (!hasData()) {
            progressContent.showProgress()
        }

        this.unsubscribe(subscription)
        // The two branches differ only in the market code sent.
        if (type == usMarket) {
            subscription = HttpApiFactory.getQuoteApi().getEtfOverviewDistribution(usMarket)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : NBSubscriber<Result<EtfOverviewDistribution>>() {
                        override fun onError(e: ApiException?) {
                            super.onError(e)
                            // The error state appears only when nothing has been loaded yet;
                            // otherwise the last chart stays visible.
                            if (!hasData()) {
                                progressContent.showError()
                            }
                        }

                        override fun onNext(result: Result<EtfOverviewDistribution>) {
                            renderResult(result)
                        }
                    })
        } else {
            subscription = HttpApiFactory.getQuoteApi().getEtfOverviewDistribution(hkseMarket)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : NBSubscriber<Result<EtfOverviewDistribution>>() {
                        override fun onNext(result: Result<EtfOverviewDistribution>) {
                            renderResult(result)
                        }

                        override fun onError(e: ApiException?) {
                            super.onError(e)
                            if (!hasData()) {
                                progressContent.showError()
                            }
                        }
                    })
        }
    }

    private fun bindViews() {
        chart = getContentView().findViewById(R.id.chart_view)
        chart.setDrawRound(true)
        percentView = getContentView().findViewById(R.id.percent_view)
        riseView = getContentView().findViewById(R.id.tv_rise_count)
        fallView = getContentView().findViewById(R.id.tv_fall_count)
        progressContent = getContentView().findViewById(R.id.progress_content)
        // Both the empty and the error placeholders retry through refresh.
        progressContent.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onEmptyClick() {
                refresh()
            }

            override fun onErrorClick() {
                refresh()
            }
        })

        // empty chart, repaint axis and labels
        val emptyArray = Array<Int>(11) { 0 }
        // This must run after the views are bound, because chart is lateinit.
        initChart(emptyArray)
    }

    /**
     * Cancelling here stops a late response from touching views after the delegate is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        this.unsubscribe(subscription)
    }

    /**
     * Does nothing for null or already-finished subscriptions, so it can be called before any
     * request exists.
     */
    private fun unsubscribe(target: Subscription?) {
        if (target != null && !target.isUnsubscribed) {
            target.unsubscribe()
        }
    }

    /**
     * Truncates each bar value to a whole number; for example, 12.0 shows as "12". updateChart
     * uses this formatter.
     */
    private class IntLabelFormatter : IValueFormatter {
        companion object {
            val instance: IntLabelFormatter = IntLabelFormatter()
        }

        override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
            return value.toInt().toString()
        }
    }

    /**
     * Same truncation as IntLabelFormatter; this one is installed by initChart.
     */
    private class IntValueFormatter : IValueFormatter {
        companion object {
            val instance: IntValueFormatter = IntValueFormatter()
        }

        override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
            return value.toInt().toString()
        }
    }
}
