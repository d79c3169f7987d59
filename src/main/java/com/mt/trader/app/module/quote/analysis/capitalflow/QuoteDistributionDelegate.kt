/*
 * Shows how many stocks in one market rose, fell or stayed flat, as count labels plus a solid pie
 * chart of price-change buckets. loadDistribution cancels any earlier request, picks the HK or US
 * endpoint from market, and handles the result on the main thread. The up/down/flat counts are
 * refreshed on every response, but the pie is rebuilt only when the bucket list differs from
 * lastList. lastList also decides whether a failed request shows the error state. The views are
 * bound in onViewCreated, so loadDistribution must not run before that, and onDestroy cancels the
 * pending request.
 */
package com.mt.trader.app.module.quote.analysis.capitalflow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.nortevio.mvp.framework.delegate.ViewDelegate
import com.nortevio.mvp.framework.presenter.SimplePresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.quotation.list.IndexTab
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.mt.trader.app.R
import com.mt.trader.app.util.ChartStyleUtil
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.UpDropData
import com.sina.ggt.widget.ProgressContent
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Any market other than IndexTab.INDEXHK, null included, loads the US endpoint.
 */
class QuoteDistributionDelegate(private val market: IndexTab?) : ViewDelegate<SimplePresenter<*, *>>() {

    private var subscription: Subscription? = null
    private lateinit var progressContent: ProgressContent
    private lateinit var pieChart: PieChart
    /**
     * Holds the bucket list last drawn; it stays null until the first response arrives, so the
     * first result always draws.
     */
    private var lastList: Array<Int>? = null
    private lateinit var upCountText: TextView
    private lateinit var downCountText: TextView
    private lateinit var flatCountText: TextView
    private lateinit var upLevel1Text: TextView
    private lateinit var upLevel2Text: TextView
    private lateinit var upLevel3Text: TextView
    private lateinit var downLevel1Text: TextView
    private lateinit var downLevel2Text: TextView
    private lateinit var downLevel3Text: TextView

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.delegate_quotation_analysis_pie, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        progressContent = rootView.findViewById(R.id.progress_content)
        pieChart = rootView.findViewById(R.id.pieChart)
        upCountText = rootView.findViewById(R.id.tv_up_count)
        downCountText = rootView.findViewById(R.id.tv_down_count)
        flatCountText = rootView.findViewById(R.id.tv_flat_count)
        upLevel1Text = rootView.findViewById(R.id.tv_up_level1)
        upLevel2Text = rootView.findViewById(R.id.tv_up_level2)
        upLevel3Text = rootView.findViewById(R.id.tv_up_level3)
        downLevel1Text = rootView.findViewById(R.id.tv_down_level1)
        downLevel2Text = rootView.findViewById(R.id.tv_down_level2)
        downLevel3Text = rootView.findViewById(R.id.tv_down_level3)
        // The error and empty placeholders both retry by running the whole load again.
        progressContent.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onErrorClick() {
                loadDistribution()
            }

            override fun onEmptyClick() {
                loadDistribution()
            }
        })
        ChartStyleUtil.setupEmptyPieChart(context!!, pieChart)
        // A zero hole radius together with a zero transparent circle draws a full pie rather than
        // a ring.
        pieChart.holeRadius = 0f
        pieChart.transparentCircleRadius
        pieChart.transparentCircleRadius = 0f
    }

    /**
     * A null or empty array switches to the error state. Otherwise indexes 0 through 10 are read,
     * so a shorter array throws.
     */
    private fun renderPie(integers: Array<Int>?) {
        if (integers?.isNotEmpty() == true) {
            val labels = context.resources.getStringArray(R.array.up_down_distribute_str)
            val colorArray = context.resources.obtainTypedArray(R.array.up_down_distribute_color)

            val values = ArrayList<PieEntry>()
            val set1 = PieDataSet(values, "")

            // Buckets 0 to 2 are merged; for example 5, 10 and 20 give u4Count 35, which is shown
            // in upLevel3Text. Index 3 goes to level 2 and index 4 to level 1, so the label order
            // runs the other way from the array order.
            val u4Count = (integers[0] + integers[1] + integers[2]).toFloat()
            val u3Count = integers[3].toFloat()
            val u2Count = integers[4].toFloat()

            upLevel1Text.text = u2Count.toInt().toString()
            upLevel2Text.text = u3Count.toInt().toString()
            upLevel3Text.text = u4Count.toInt().toString()

            // Index 5 feeds only the pie and has no text label, while indexes 6, 7 and 8 to 10
            // mirror the up side for the down labels.
            val u1Count = integers[5].toFloat()
            val d1Count = integers[6].toFloat()
            val d2Count = integers[7].toFloat()
            val d4Count = (integers[8] + integers[9] + integers[10]).toFloat()

            downLevel1Text.text = d1Count.toInt().toString()
            downLevel2Text.text = d2Count.toInt().toString()
            downLevel3Text.text = d4Count.toInt().toString()

            // indexed in the same order as the label and color arrays
            val valueArray = floatArrayOf(d1Count, d2Count, d4Count, u1Count, u2Count, u3Count, u4Count)

            val colors = arrayListOf<Int>()
            // Labels and colors are read by the same index as valueArray, which has seven slots. A
            // zero bucket is skipped together with its color so that entries and colors stay
            // paired; if d2Count is 0, six slices are drawn and color index 1 is not used.
            for (i in 0 until labels.size) {
                if (valueArray[i] != 0f) {
                    values.add(PieEntry(valueArray[i], labels[i]))
                    colors.add(colorArray.getColor(i, 0))
                }
            }

            // The TypedArray is released once every color has been read.
            colorArray.recycle()
            ChartStyleUtil.setupPieDataSet(set1, colors, context.resources.getColor(R.color.common_pie_chart_label))
            set1.setDrawValues(false)
            set1.valueLinePart1Length = 0.3f
            set1.valueLinePart2Length = 0.7f
            set1.valueTextSize = 10f
            set1.colors = colors

            val data = PieData(set1)
            pieChart.data = data
            pieChart.invalidate()
        } else {
            progressContent.showError()
        }
    }

    fun loadDistribution() {
        cancelRequest(subscription)

        val observable = if (market == IndexTab.INDEXHK) {
            HttpApiFactory.getQuoteApi().overviewDistribution
        } else {
            HttpApiFactory.getQuoteApi().overviewDistributionUS
        }

        subscription = observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<com.sina.ggt.httpprovider.data.Result<UpDropData>>() {
                    override fun onError(e: ApiException?) {
                        super.onError(e)
                        // If an earlier non-empty list exists, a failure keeps the old chart on
                        // screen instead of the error view.
                        if (!hasLastList()) {
                            progressContent.showError()
                        }
                    }

                    override fun onNext(result: com.sina.ggt.httpprovider.data.Result<UpDropData>) {
                        // Content is shown first, so renderPie can still switch back to the error
                        // state when the list is empty.
                        progressContent.showContent()
                        renderCounts(result)
                        if (lastList == null) {
                            lastList = result.data.info.list
                            renderPie(lastList)
                        } else if (lastList?.contentEquals(result.data.info.list) == false) {
                            lastList = result.data.info.list
                            renderPie(lastList)
                        }
                    }
                })
    }

    private fun renderCounts(result: Result<UpDropData>) {
        result.data?.let { resultData ->
            upCountText.text = resultData.upNum.toString()
            downCountText.text = resultData.downNum.toString()
            flatCountText.text = resultData.balNum.toString()
        }
    }

    /**
     * An empty list counts as having no data, so an error after it still shows the error view.
     */
    private fun hasLastList(): Boolean {
        return lastList?.isNotEmpty() ?: false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops callbacks from touching the views after the delegate is destroyed.
        cancelRequest(subscription)
    }

    private fun cancelRequest(sub: Subscription?) {
        // A null subscription, or one that has already finished, is left alone.
        if (sub != null && !sub.isUnsubscribed) {
            sub.unsubscribe()
        }
    }
}
