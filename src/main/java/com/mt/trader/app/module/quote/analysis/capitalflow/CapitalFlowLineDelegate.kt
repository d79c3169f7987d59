/*
 * Loads a capital-flow history for the given market tab, shows the latest value of three index
 * series as coloured labels, and hands the full series to a CapitalFlowChartFragment.
 * onViewCreated creates the title provider and then binds views, which sets the three titles and
 * wires the retry taps to fetchCapitalFlow. fetchCapitalFlow picks the endpoint by market, and a
 * non-empty response is stored in flowData and passed to renderChart, which builds the fragment's
 * argument Bundle. Only one request is live at a time: the previous subscription is cancelled
 * before each fetch and on destroy. flowData decides whether a failure or empty response replaces
 * the screen or leaves the last chart.
 */
package com.mt.trader.app.module.quote.analysis.capitalflow

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.nortevio.appframework.FragmentNavigator
import com.nortevio.mvp.framework.delegate.ViewDelegate
import com.nortevio.mvp.framework.presenter.SimplePresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.quotation.list.IndexTab
import com.nortevio.stock.chart.CapitalFlowChartFragment
import com.github.mikephil.charting.data.Entry
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.analysis.IndexTitleProvider
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.mt.trader.app.util.NumberFormatUtil
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.quote.CapticalFlowData
import com.sina.ggt.widget.ProgressContent
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * market is compared by identity against IndexTab.INDEXHK everywhere, so null or any other tab
 * takes the non-HK endpoint and fields; fragmentManager hosts the chart fragment.
 */
class CapitalFlowLineDelegate(private val market: IndexTab?, private var fragmentManager: FragmentManager) : ViewDelegate<SimplePresenter<*, *>?>() {

    private lateinit var progressContent: ProgressContent

    private lateinit var tvIndex1: TextView
    private lateinit var tvIndex2: TextView
    private lateinit var tvIndex3: TextView

    private lateinit var tvIndex1Count: TextView
    private lateinit var tvIndex2Count: TextView
    private lateinit var tvIndex3Count: TextView

    private lateinit var model: IndexTitleProvider
    private lateinit var indexArr: Array<String>

    /**
     * Holds the in-flight request; each fetch replaces it after cancelling the old one, so only
     * the latest response reaches the views.
     */
    private var subscription: Subscription? = null
    /**
     * Last non-empty response, never cleared here; while it is set, later errors or empty results
     * keep the chart already shown.
     */
    private var flowData: List<CapticalFlowData>? = null

    private var chartFragment: CapitalFlowChartFragment? = null

    /**
     * False for both null and an empty list.
     */
    private fun hasFlowData(): Boolean {
        return flowData?.isNotEmpty() ?: false
    }

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View {
        return inflater!!.inflate(R.layout.delegate_quotation_analysis_line, container, false)
    }

    // Hong Kong indices use the HSI/HSCEI/HSCCI series, all others the DJIA/IXIC/SPX series.
    @SuppressLint("ResourceType")
    private fun renderChart(list: List<CapticalFlowData>) {
        // Headline numbers come from the first element, so the list must be non-empty; onNext only
        // calls this with non-empty data. Values above zero get common_zhang and zero or below
        // gets common_die, e.g. 0.0 shows common_die.
        tvIndex1Count.apply {
            val indexCount: Double =       if (market === IndexTab.INDEXHK) list.first().hsicapitalhistory
            else  list.first().djiacapitalhistory
            text = NumberFormatUtil.formatAmount(indexCount)
            setTextColor(if (indexCount > 0) ContextCompat.getColor(this@CapitalFlowLineDelegate.context, R.color.common_zhang) else ContextCompat.getColor(this@CapitalFlowLineDelegate.context, R.color.common_die))
        }
        tvIndex2Count.apply {
            val indexCount: Double =   if (market === IndexTab.INDEXHK) list.first().hsceicapitalhistory
            else  list.first().ixiccapitalhistory
            text = NumberFormatUtil.formatAmount(indexCount)
            setTextColor(if (indexCount > 0) ContextCompat.getColor(this@CapitalFlowLineDelegate.context, R.color.common_zhang) else ContextCompat.getColor(this@CapitalFlowLineDelegate.context, R.color.common_die))
        }
        tvIndex3Count.apply {
            val indexCount: Double =      if (market === IndexTab.INDEXHK) list.first().hsccicapitalhistory
            else  list.first().spxcapitalhistory
            text = NumberFormatUtil.formatAmount(indexCount)
            setTextColor(if (indexCount > 0) ContextCompat.getColor(this@CapitalFlowLineDelegate.context, R.color.common_zhang) else ContextCompat.getColor(this@CapitalFlowLineDelegate.context, R.color.common_die))
        }
        // entryKeys copies indexArr, so each series is stored in the Bundle under the same index
        // name shown in its title; the names also go under "entryKey".
        val colorStrings = ArrayList<String>()
        val dateTimes = ArrayList<String>()
        val entryKeys = ArrayList<String>()
        for (name in indexArr) {
            entryKeys.add(name)
        }
        // Colour resources are read through getString, which is what the ResourceType lint
        // suppression above covers.
        context.resources.apply {
            colorStrings.add(getString(R.color.common_line_1))
            colorStrings.add(getString(R.color.common_line_2))
            colorStrings.add(getString(R.color.common_line_3))
        }
        // Each point's y is the value passed through NumberFormatUtil.toYiValue and narrowed to
        // Float; the realData arrays keep the unconverted Double at the same index.
        val entries1 = ArrayList<Entry>()
        val entries2 = ArrayList<Entry>()
        val entries3 = ArrayList<Entry>()

        val realData1 = DoubleArray(list.size)
        val realData2 = DoubleArray(list.size)
        val realData3 = DoubleArray(list.size)
        val arguments = Bundle()
        // Always true when called from onNext; with an empty list the Bundle would still get
        // colours, keys and an empty dateTime list but no series.
        if (list.isNotEmpty()) {
            for ((index,data) in list.withIndex()){
               dateTimes.add(data.dateTime)
                // x is list.indexOf(data), the position of the first element equal to data.
                entries1.add(  Entry(
                    list.indexOf(data).toFloat(), NumberFormatUtil.toYiValue(   if (market === IndexTab.INDEXHK)  data.hsicapitalhistory
                else  data.djiacapitalhistory ).toFloat())
                )
                entries2.add(Entry(
                    list.indexOf(data).toFloat(), NumberFormatUtil.toYiValue(
                        if (market === IndexTab.INDEXHK)  data.hsceicapitalhistory
                        else   data.ixiccapitalhistory
                    ).toFloat()))
                entries3.add(Entry(
                    list.indexOf(data).toFloat(), NumberFormatUtil.toYiValue(
                        if (market === IndexTab.INDEXHK)   data.hsccicapitalhistory
                        else  data.spxcapitalhistory
                    ).toFloat()))
                realData1[index] = if (market === IndexTab.INDEXHK)  data.hsicapitalhistory
                else   data.djiacapitalhistory
                realData2[index] = if (market === IndexTab.INDEXHK)  data.hsceicapitalhistory
                else  data.ixiccapitalhistory
                realData3[index] = if (market === IndexTab.INDEXHK)  data.hsccicapitalhistory
                else   data.spxcapitalhistory
            }
            // Reads entryKeys[0..2], so indexArr must hold at least three names.
            arguments.putParcelableArrayList(entryKeys[0], entries1)
            arguments.putParcelableArrayList(entryKeys[1], entries2)
            arguments.putParcelableArrayList(entryKeys[2], entries3)
            arguments.putDoubleArray("realData1", realData1)
            arguments.putDoubleArray("realData2", realData2)
            arguments.putDoubleArray("realData3", realData3)
        }
        arguments.putStringArrayList("colorString", colorStrings)
        arguments.putStringArrayList( "dateTime", dateTimes)
        arguments.putStringArrayList("entryKey", entryKeys)
        // A new fragment is created and added to lineChart_container on every render; the field
        // keeps only the latest one.
        chartFragment = CapitalFlowChartFragment().apply {
            setArguments(arguments)
        }
        FragmentNavigator.addFragment(  fragmentManager, chartFragment, R.id.lineChart_container)
    }


    /**
     * Public entry point; inside this class it is called only from the retry taps. Results are
     * observed on the main thread because the callbacks touch views.
     */
    fun fetchCapitalFlow() {
        cancelSubscription(subscription)
        subscription = (if (market === IndexTab.INDEXHK) {
            HttpApiFactory.getQuoteApi().get3MothonCapticalFlow()
        } else {
            HttpApiFactory.getQuoteApi().get3MothonCapticalFlowUs()
        })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SessionEventHandler<Result<List<CapticalFlowData>>>() {
                // Shows the error view only if nothing has loaded yet; otherwise the existing
                // chart stays.
                override fun onError(e: ApiException?) {
                    super.onError(e)
                    if (!hasFlowData()) {
                        progressContent.showError()
                    }
                }

                override fun onNext(result: Result<List<CapticalFlowData>>) {
                    // Switches to content first; an empty response with no earlier data then
                    // overrides this with the empty view.
                    progressContent.showContent()

                    if (result.data.isNullOrEmpty()) {
                        if (!hasFlowData()) {
                            progressContent.showEmpty()
                        }
                    } else {
                        // Stored before rendering so hasFlowData reflects this response for later
                        // callbacks.
                        flowData = result.data
                        renderChart(result.data!!)
                    }
                }
            })
    }

    /**
     * The parameter shadows the field; null or already unsubscribed subscriptions are skipped, so
     * repeated calls do nothing extra.
     */
    private fun cancelSubscription(subscription: Subscription?){
        if (subscription != null && !subscription.isUnsubscribed){
            subscription.unsubscribe()
        }
    }

    override fun onDestroy() {
        // Cancelling first stops a late response from touching views after the delegate is
        // destroyed.
        cancelSubscription(subscription)
        super.onDestroy()
    }

    override fun onViewCreated(rootView: View, bundle: Bundle?) {
        super.onViewCreated(rootView, bundle)
        // bindViews reads model, so it must be assigned first or the lateinit access would throw.
        model = IndexTitleProvider()
        bindViews()
    }

    private fun bindViews() {
        // Titles for indices 0–2 are read below and again in renderChart, so the provider must
        // return at least three names for this market.
        indexArr = model.getIndexNames( market )

        progressContent = findViewById(R.id.delegate_quotation_progress_item) as ProgressContent
        tvIndex1 = findViewById(R.id.tv_index1) as TextView
        tvIndex2 = findViewById(R.id.tv_index2) as TextView
        tvIndex3 = findViewById(R.id.tv_index3) as TextView
        tvIndex1Count = findViewById(R.id.tv_index1_count) as TextView
        tvIndex2Count = findViewById(R.id.tv_index2_count) as TextView
        tvIndex3Count = findViewById(R.id.tv_index3_count) as TextView
        tvIndex1.text = indexArr[0]
        tvIndex2.text = indexArr[1]
        tvIndex3.text = indexArr[2]

        // Tapping either the error or the empty state repeats the same fetch.
        progressContent.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onErrorClick() {
                fetchCapitalFlow()
            }

            override fun onEmptyClick() {
                fetchCapitalFlow()
            }
        })
    }
}
