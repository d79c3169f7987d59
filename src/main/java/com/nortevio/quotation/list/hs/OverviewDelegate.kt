/*
 * Shows a market overview: an eleven-bar chart of counts per percent-change band, plus a
 * three-part percent bar and two count labels. When the view is created, the views are bound and
 * an all-zero chart is drawn once to set up axes, labels and colors. Each refresh() cancels the
 * previous request and fetches either OverviewDistribution or UpDropData, depending on whether the
 * type equals "hs". On the main thread it then replaces only the bar data, and only when the
 * counts changed. Once lastCounts holds a non-empty array, the loading and error states no longer
 * cover the view.
 */
package com.nortevio.quotation.list.hs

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
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.OverviewDistribution
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.UpDropData
import com.sina.ggt.widget.HorizontalPercentView
import com.sina.ggt.widget.ProgressContent
import org.jetbrains.anko.dip
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class OverviewDelegate(type: String) : ViewDelegate<SimplePresenter<*, *>>() {

    /**
     * The in-flight request, replaced on every refresh after the previous one is cancelled.
     */
    private var subscription: Subscription? = null
    private lateinit var chartView: BarChart
    private lateinit var percentView: HorizontalPercentView
    private lateinit var riseView: TextView
    private lateinit var fallView: TextView
    private lateinit var progressContent: ProgressContent
    /**
     * The last distribution drawn, compared by content so that identical responses skip
     * re-rendering; whether it is empty decides hasData.
     */
    private var lastCounts: Array<Int>? = null
    /**
     * Compared with marketType to choose the API, the axis labels and the axis label colors.
     */
    private var quoteType: String = type
    private val marketType: String = "hs"

    /**
     * False while nothing has arrived or the server sent an empty list, so the progress and error
     * states keep covering the view in those cases.
     */
    private val hasData: Boolean
        get() {
            return lastCounts?.isNotEmpty() ?: false
        }

    override fun createView(inflater: LayoutInflater, container: ViewGroup, bundle: Bundle?): View {
        return inflater.inflate(R.layout.delegate_quote_list_hs_overview, container, false)
    }

    override fun onViewCreated(rootView: View, bundle: Bundle?) {
        super.onViewCreated(rootView, bundle)
        initViews()
    }

    /**
     * Must run before refresh or drawBarChart, because the lateinit views are bound here; a tap on
     * the empty or the error placeholder calls refresh.
     */
    private fun initViews() {
        chartView = rootView.findViewById(R.id.chart_view)
        chartView.setDrawRound(true)
        percentView = rootView.findViewById(R.id.percent_view)
        riseView = rootView.findViewById(R.id.tv_rise_count)
        fallView = rootView.findViewById(R.id.tv_fall_count)
        progressContent = rootView.findViewById<ProgressContent>(R.id.progress_content).apply {
            setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
                override fun onEmptyClick() {
                    refresh()
                }

                override fun onErrorClick() {
                    refresh()
                }
            })
        }
        // Set up the chart with all counts at zero until data arrives
        drawBarChart(arrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0))
    }

    /**
     * Index i of counts becomes bar i, colored by barColors[i], so counts can hold at most eleven
     * values; this call also fixes the axis, renderer and padding setup that renderBarChart relies
     * on later.
     */
    private fun drawBarChart(counts: Array<Int>) {
        val riseColor = context.resources.getColor(R.color.common_zhang)
        val fallColor = context.resources.getColor(R.color.common_die)
        val unchangedColor = context.resources.getColor(R.color.common_ping)
        val axisColor = context.resources.getColor(R.color.common_text_6)
        // Bars 0–4 use the rise color, bar 5 the unchanged color and bars 6–10 the fall color,
        // matching the label order from left to right.
        val barColors = arrayOf(riseColor, riseColor, riseColor, riseColor,
                riseColor, unchangedColor, fallColor, fallColor, fallColor,
                fallColor, fallColor)

        // The same split for the numbers drawn above the bars, except that the middle value uses
        // the neutral axis color instead of the unchanged color.
        val valueTextColors = arrayOf(riseColor, riseColor, riseColor, riseColor,
                riseColor, axisColor, fallColor, fallColor, fallColor,
                fallColor, fallColor)

        // For "hs" only the two outer labels are colored, rise on the left and fall on the right;
        // the other type keeps all eleven labels neutral.
        val axisColors = if (quoteType == marketType) {
            arrayOf(riseColor, axisColor, axisColor, axisColor, axisColor,
                    axisColor, axisColor, axisColor, axisColor, axisColor, fallColor)
        } else {
            arrayOf( axisColor,  axisColor,  axisColor,
             axisColor,  axisColor, axisColor,axisColor,
                     axisColor,  axisColor, axisColor,axisColor)
        }

        // Eleven labels, one per bar index, symmetric around the middle label at index 5; the "hs"
        // set spans up to 7% while the other set spans up to 20%.
        val axisLabels: Array<String>? = if (quoteType == marketType) {
            arrayOf("涨停", ">7%", "7~5%", "5~2%", "2~0%", "平", "0~2%", "2~5%", "5~7%", "7%<", "跌停")
        } else {
            arrayOf(">20%", "15~20%", "10~15%", "5~10%", "0~5%", "平", "0~5%", "5~10%", "10~15%", "15~20%", "20%<",)
        }

        val entries = ArrayList<BarEntry>()
        counts.forEachIndexed { index, item ->
            entries.add(BarEntry(index.toFloat(), item.toFloat()).apply {
                color = barColors[index]
            })
        }

        val dataSet = BarDataSet(entries, "")

        val barData = BarData(listOf(dataSet))
        barData.setValueTextSize(9f)
        // One text color per bar index 0..10, taken in the same order as the bars.
        barData.setValueTextColors(ArrayList<Int>(11).apply {
            for (index in 0..10) {
                add(valueTextColors[index])
            }
        })
        barData.setValueFormatter(WholeValueFormatter)
        // Each bar takes 0.7 of one x unit, leaving a 0.3 gap between neighbouring bars.
        barData.barWidth = 0.7f

        chartView.let { chartView ->
            chartView.xAxis.apply {
                position = XAxis.XAxisPosition.BOTTOM
                setDrawLabels(true)
                setDrawAxisLine(false)
                setDrawGridLines(false)
                setShowXLabels(true)
                // Granularity 1, with the label count equal to the entry count, puts exactly one
                // label under each bar at x = 0..10; IndexAxisValueFormatter maps each x to
                // axisLabels[x].
                setGranularity(1.0f)
                valueFormatter = IndexAxisValueFormatter(axisLabels)
                setLabelCount(entries.size)
                setYOffset(5.0f)
                setTextSize(9f)
                setTextColor(context.resources.getColor(R.color.common_text_2))
            }
            chartView.axisLeft.apply {
                // Bars start at zero, so their heights stay proportional to the counts.
                this.setAxisMinimum(0f)
                setDrawAxisLine(false)
                setDrawLabels(false)
                setDrawGridLines(false)
            }
            chartView.axisRight.apply {
                setDrawAxisLine(false)
                setDrawLabels(false)
                setDrawGridLines(false)
            }
            // The renderer receives axisColors as a list, one entry per label.
            chartView.setXAxisRenderer(ColoredXAxisRenderer(chartView.viewPortHandler, chartView.xAxis, chartView.getTransformer(YAxis.AxisDependency.LEFT), ArrayList<Int>(axisColors.size).apply {
                for (index in axisColors.indices) {
                    add(axisColors[index])
                }
            }))
            // Insets in dp: 5 left and right, 20 top and bottom, leaving room for the value text
            // above the bars and the labels below them.
            chartView.setViewPortOffsets(chartView.dip(5).toFloat(), chartView.dip(20).toFloat(), chartView.dip(5f).toFloat(), chartView.dip(20).toFloat())
            chartView.description.setEnabled(false)
            chartView.legend.setEnabled(false)
            chartView.setScaleEnabled(false)
            chartView.setData(barData)
            chartView.postInvalidate()
        }
    }

    /**
     * Used on refresh: rebuilds only the bar data, with the same colors and width, and swaps it
     * in; the axes, labels and renderer set by drawBarChart stay in place.
     */
    private fun renderBarChart(counts: Array<Int>) {
        val riseColor = context.resources.getColor(R.color.common_zhang)
        val fallColor = context.resources.getColor(R.color.common_die)
        val unchangedColor = context.resources.getColor(R.color.common_ping)
        val axisColor = context.resources.getColor(R.color.common_text_6)
        val barColors = arrayOf(riseColor, riseColor, riseColor, riseColor,
                riseColor, unchangedColor, fallColor, fallColor, fallColor,
                fallColor, fallColor)

        val valueTextColors = arrayOf(riseColor, riseColor, riseColor, riseColor,
                riseColor, axisColor, fallColor, fallColor, fallColor,
                fallColor, fallColor)
        val entries = ArrayList<BarEntry>()
        counts.forEachIndexed { index, item ->
            entries.add(BarEntry(index.toFloat(), item.toFloat()).apply {
                color = barColors[index]
            })
        }

        val dataSet = BarDataSet(entries, "")

        val barData = BarData(listOf(dataSet))
        barData.setValueTextSize(9f)
        barData.setValueTextColors(ArrayList<Int>(11).apply {
            for (index in 0..10) {
                add(valueTextColors[index])
            }
        })
        barData.setValueFormatter(WholeValueFormatterSecond)
        barData.barWidth = 0.7f

        chartView.let { chartView ->

            chartView.setData(barData)
            chartView.postInvalidate()
        }
    }
    /**
     * Expects counts as [rise, fall, flat]. Example: [30, 10, 60] gives a total of 100 and shares
     * of 0.3 high, 0.1 low and 0.6 middle, and the labels show 30 and 10.
     */
    private fun updateSummary(counts: Array<Int>) {
        // Flooring the total at 1 avoids dividing by zero when all counts are 0; the bar then gets
        // all-zero shares.
        val total = Math.max(counts.sum(), 1)

        val percentList = ArrayList<Float>(counts.size).apply {
            for (count in counts) {
                add(count * 1.0f / total)
            }
        }

        percentView.setLevelPercent(HorizontalPercentView.LevelPercent().also {
            it.high = percentList[0]
            it.low = percentList[1]
            it.middle = percentList[2]
        })

        riseView.text = counts[0].toString()
        fallView.text = counts[1].toString()
    }

    /**
     * The spinner appears only while no data has been drawn; later refreshes update the chart
     * without it.
     */
    fun refresh() {
        if (!hasData) {
            progressContent.showProgress()
        }
        // Cancelling first keeps a slow earlier response from overwriting a newer one.
        cancelSubscription(subscription)
        if(quoteType == marketType){
            subscription = HttpApiFactory.getQuoteListApi().overviewHKDistribution
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : NBSubscriber<Result<OverviewDistribution>>() {
                        override fun onError(e: ApiException?) {
                            super.onError(e)
                            // The error state appears only when there is nothing to keep on
                            // screen; otherwise the last chart stays.
                            if (!hasData) {
                                progressContent.showError()
                            }
                        }

                        override fun onNext(result: Result<OverviewDistribution>) {
                            progressContent.showContent()
                            // The first response is always drawn; later ones redraw only when the
                            // counts differ element by element, so an identical list leaves the
                            // chart untouched.
                            if (lastCounts == null) {
                                lastCounts =  result.data.list
                                renderBarChart(result.data.list)
                            } else if (lastCounts != null) {
                                if (!result.data.list.contentEquals(lastCounts!!)) {
                                    lastCounts =result.data.list
                                    renderBarChart(result.data.list)
                                }
                            }
                            // The summary is updated on every response, even when the chart redraw
                            // was skipped.
                            updateSummary(arrayOf(result.data.riseCount, result.data.fallCount, result.data.flatCount))
                        }
                    })
        }else{
            // Same flow for the other type, with the counts nested under info and the totals taken
            // from upNum, downNum and balNum.
            subscription =  HttpApiFactory.getQuoteListApi().overviewDistribution
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : NBSubscriber<Result<UpDropData>>() {
                        override fun onError(e: ApiException?) {
                            super.onError(e)
                            if (!hasData) {
                                progressContent.showError()
                            }
                        }
                        override fun onNext(result: Result<UpDropData>) {
                            progressContent.showContent()
                            if (lastCounts == null) {
                                lastCounts =  result.data.info.list
                                renderBarChart(result.data.info.list)
                            } else if (lastCounts != null) {
                                if (!result.data.info.list.contentEquals(lastCounts!!)) {
                                    lastCounts =result.data.info.list
                                    renderBarChart(result.data.info.list)
                                }
                            }
                            updateSummary(arrayOf(result.data.upNum, result.data.downNum, result.data.balNum))
                        }
                    })
        }
    }
    /**
     * A null or already unsubscribed subscription is left alone.
     */
    private fun cancelSubscription(subscription: Subscription?) {
        subscription?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
    }

}
