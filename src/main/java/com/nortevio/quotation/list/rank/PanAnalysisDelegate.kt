/*
 * Shows a market overview panel for either the "hk" or the "us" market, chosen by the `type`
 * passed in. It combines a pie chart of advancing, flat and declining counts with a list of
 * capital flows drawn as progress bars. `onViewCreated` must bind the views before `loadData`
 * runs. `loadData` then starts two requests per market, and each success sets one slot of
 * `loadFlags`. The shared `container` becomes visible only once both slots are set, and any error
 * or empty result hides it again.
 */
package com.nortevio.quotation.list.rank

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.mvp.framework.delegate.ViewDelegate
import com.nortevio.mvp.framework.presenter.SimplePresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.quotation.R
import com.nortevio.quotation.chart.PieChartStyler
import com.nortevio.quotation.chart.QuotationFormatter
import com.nortevio.quotation.chart.RouterNavigator
import com.nortevio.quotation.list.IndexTab
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.QuoteCapitalFlow
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.UpDropData
import com.sina.ggt.sensorsdata.SensorsDataHelper
import rx.android.schedulers.AndroidSchedulers
import java.util.ArrayList
import java.util.Collections
import kotlin.math.abs

/**
 * 盘面分析
 */
class PanAnalysisDelegate(val type: String) : ViewDelegate<SimplePresenter<*, *>>() {
    /**
     * All of these are `lateinit`, so touching them before `onViewCreated` has run throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var container: LinearLayout
    private lateinit var pieChart: PieChart
    private lateinit var upText: TextView
    private lateinit var downText: TextView
    private lateinit var tvUp: TextView
    private lateinit var tvDown: TextView
    private lateinit var tvUpUnit: TextView
    private lateinit var tvDownUnit: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: QuoteFundInAdapter

    /**
     * Slot 0 is set by the up/down distribution request and slot 1 by the capital flow request.
     * Neither slot is reset anywhere in the shown code.
     */
    private val loadFlags = arrayOf<Boolean>(false, false)
    /**
     * `type` is compared against these two values to pick the APIs in `loadData`, and against
     * `hkMarket` alone to pick the header link.
     */
    private val hkMarket = "hk"
    private val usMarket = "us"

    /**
     * Binds every `lateinit` view, styles the pie chart and attaches the list adapter. `context!!`
     * throws if the delegate has no context at this point.
     */
    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        container = rootView.findViewById(R.id.ll_container)
        pieChart = rootView.findViewById(R.id.pieChart)
        upText = rootView.findViewById(R.id.up_text)
        downText = rootView.findViewById(R.id.down_text)
        tvDown = rootView.findViewById(R.id.tv_down)
        tvUp = rootView.findViewById(R.id.tv_up)
        tvUpUnit = rootView.findViewById(R.id.tv_up_unit)
        tvDownUnit = rootView.findViewById(R.id.tv_down_unit)
        recyclerView = rootView.findViewById(R.id.recycler_view)
        PieChartStyler.stylePieChart(pieChart)
        adapter = QuoteFundInAdapter()
        recyclerView.layoutManager = LinearLayoutManager(context!!)
        recyclerView.adapter = adapter

        // Any `type` other than "hk" takes the US route and tracks the US event, including values
        // that `loadData` ignores.
        rootView.findViewById<View>(R.id.rl_header).setOnClickListener {
            if (type == hkMarket) {
                RouterNavigator.jumpToQuotationAnalysis2(context, IndexTab.INDEXHK.value)
                SensorsDataHelper.SensorsDataBuilder().withEventName("click_market_hk_pmjx")
                    .track()
            } else {
                RouterNavigator.jumpToQuotationAnalysis2(context, IndexTab.INDEXUS.value)
                SensorsDataHelper.SensorsDataBuilder().withEventName("click_market_us_pmjx")
                    .track()
            }
        }
    }

    /**
     * Called on any error or empty response from either request. So one failed request hides the
     * whole panel, even if the other request already made it visible.
     */
    fun hideContainer() {
        container.visibility = View.GONE
    }

    /**
     * Does nothing when `type` is neither "hk" nor "us". Each call starts two independent
     * subscriptions whose results arrive on the main thread, in no fixed order.
     */
    fun loadData() {
        if (type == hkMarket) {
            HttpApiFactory.getQuoteListApi().overviewDistribution
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<Result<UpDropData>>() {
                    override fun onError(e: ApiException?) {
                        super.onError(e)
                        hideContainer()
                    }

                    override fun onNext(result: Result<UpDropData>) {
                        // A non-null payload marks slot 0 as loaded before drawing. The container
                        // then appears only if the capital flow list has also already arrived.
                        if (result.data != null) {
                            loadFlags[0] = true
                            showContainerIfLoaded()
                            // The order here is up, down, flat. `renderPieChart` reorders it,
                            // while `showCountTexts` reads positions 0 and 1 directly.
                            val nums = arrayOf(result.data.upNum, result.data.downNum, result.data.balNum)
                            renderPieChart(nums)
                            showCountTexts(nums)
                        } else {
                            hideContainer()
                        }
                    }
                })
            HttpApiFactory.getQuoteApi().geHKCapitalFlow()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<Result<List<QuoteCapitalFlow>>>() {
                    override fun onError(e: ApiException?) {
                        super.onError(e)
                        hideContainer()
                    }

                    override fun onNext(result: Result<List<QuoteCapitalFlow>>) {
                        val numList = ArrayList<Long>()
                        val list = result.data
                        // The null-or-empty check also keeps `Collections.max` below from being
                        // called on an empty list, which would throw.
                        if (list == null || list.size == 0) {
                            hideContainer()
                        } else {
                            loadFlags[1] = true
                            showContainerIfLoaded()
                            for (i in 0 until list.size) {
                                numList.add(abs(result.data[i].capitalFlow))
                            }
                            // The largest absolute flow becomes the shared scale for every bar.
                            // For example, flows of -300 and 200 give a max of 300, so the 200 bar
                            // is drawn two thirds full.
                            var max = Collections.max(numList)
                            // The max must be set before `setNewData`, because `convert` reads it
                            // when the new rows bind.
                            adapter.setMaxFlow(max)
                            adapter.setNewData(result.data)
                        }
                    }
                })
        } else if (type == usMarket) {
            // Same steps as the HK branch, but against the US endpoints.
            HttpApiFactory.getQuoteApi().overviewDistributionUS
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<Result<UpDropData>>() {
                    override fun onError(e: ApiException?) {
                        super.onError(e)
                        hideContainer()
                    }

                    override fun onNext(result: Result<UpDropData>) {
                        if (result.data != null) {
                            loadFlags[0] = true
                            showContainerIfLoaded()
                            val nums = arrayOf(result.data.upNum, result.data.downNum, result.data.balNum)
                            renderPieChart(nums)
                            showCountTexts(nums)
                        } else {
                            hideContainer()
                        }
                    }
                })
            HttpApiFactory.getQuoteApi().geUSCapitalFlow()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<Result<List<QuoteCapitalFlow>>>() {
                    override fun onError(e: ApiException?) {
                        super.onError(e)
                        hideContainer()
                    }

                    override fun onNext(result: Result<List<QuoteCapitalFlow>>) {
                        val numList = ArrayList<Long>()
                        val list = result.data
                        if (list == null || list.size == 0) {
                            hideContainer()
                        } else {
                            loadFlags[1] = true
                            showContainerIfLoaded()
                            for (i in 0 until list.size) {
                                numList.add(abs(result.data[i].capitalFlow))
                            }
                            var max = Collections.max(numList)
                            adapter.setMaxFlow(max)
                            adapter.setNewData(result.data)
                        }
                    }
                })
        }
    }

    /**
     * Both flags are needed. If the distribution arrives first, slot 0 alone leaves the container
     * unchanged until the flow list sets slot 1.
     */
    fun showContainerIfLoaded() {
        if (loadFlags[0] && loadFlags[1]) {
            container.visibility = View.VISIBLE
        }
    }

    /**
     * Inflates without attaching to the parent; the framework adds the returned view itself.
     */
    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.delegate_quote_pan_analysis, container, false)
    }

    /**
     * `entries` is filled after the dataset is built. This works because the dataset keeps a
     * reference to the same list.
     */
    private fun renderPieChart(values: Array<Int>) {
        val entries = ArrayList<PieEntry>()
        val dataSet = PieDataSet(entries, "")
        val up = values[0]
        val down = values[1]
        val bal = values[2]

        val colors = listOf(
            context.resources.getColor(R.color.common_zhang),
            context.resources.getColor(R.color.common_ping),
            context.resources.getColor(R.color.common_die)
        )
        // Reordered to up, flat, down so that each slice lines up with the up, flat, down order of
        // `colors`.
        val nums = intArrayOf(up, bal, down)

        for (index in 0 until 3) {
            val value = nums[index]
            entries.add(PieEntry(value.toFloat()))
        }
        // Hides slice labels and stops a touched slice from shifting outward.
        dataSet.setDrawValues(false)
        dataSet.selectionShift = 0f
        dataSet.colors = colors

        // In MPAndroidChart the hole radius is a percentage of the chart radius, so this leaves a
        // ring of about 31% of the radius.
        val dataCircleRadius = 68.75f
        pieChart.holeRadius = dataCircleRadius
        val legend = pieChart.legend
        legend.setEnabled(false)
        pieChart.setHoleColor(Color.parseColor("#00000000"))
        pieChart.setExtraOffsets(0f, 0f, 0f, 0f)
        pieChart.transparentCircleRadius = 0f

        val pieData = PieData(dataSet)
        pieChart.data = pieData
        // Only the newly assigned data is redrawn by `invalidate`; earlier data is replaced, not
        // merged.
        pieChart.setDrawRoundedSlices(true)
        pieChart.setDrawRoundedSlicesReverse(false)
        pieChart.invalidate()
    }

    /**
     * Shows only the up and down counts; the flat count at index 2 appears only as a pie slice.
     */
    private fun showCountTexts(values: Array<Int>) {
        upText.text = "${values[0]}"
        downText.text = "${values[1]}"
        upText.visibility = View.VISIBLE
        downText.visibility = View.VISIBLE
        tvDown.visibility = View.VISIBLE
        tvUp.visibility = View.VISIBLE
        tvUpUnit.visibility = View.VISIBLE
        tvDownUnit.visibility = View.VISIBLE
    }

    /**
     * Binds one capital flow row per item. Each bar is scaled against `maxFlow`, which `loadData`
     * sets from the same list before handing it over.
     */
    class QuoteFundInAdapter :
        BaseQuickAdapter<QuoteCapitalFlow, BaseViewHolder>(R.layout.item_quote_fund_in_view) {
        /**
         * Stays 0 until `setMaxFlow` is called, which gives every bar a max of 0.
         */
        private var maxFlow: Long = 0

        /**
         * The name tolerates a null item, but `item!!` right after throws on a null entry.
         */
        override fun convert(helper: BaseViewHolder, item: QuoteCapitalFlow?) {
            helper.setText(R.id.tv_fund_title, item?.name)
            val numText =
                QuotationFormatter.formatAmountWithSign(item!!.capitalFlow.toDouble())
            // When the formatted text has neither unit character, the whole string goes into the
            // number view and the unit view is hidden.
            if (!numText.contains("万") && !numText.contains("亿")) {
                helper.setText(R.id.tv_fund_num, numText)
                helper.setVisible(R.id.tv_fund_unit, false)
            } else {
                // Takes the last character as the unit, assuming a matched unit ends the string.
                // For example, "+1.5亿" splits into "+1.5" and "亿".
                helper.setText(R.id.tv_fund_num, numText.substring(0, numText.length - 1))
                helper.setText(R.id.tv_fund_unit, numText[numText.length - 1].toString())
                helper.setVisible(R.id.tv_fund_unit, true)
            }

            val progressBar: ProgressBar = helper.getView(R.id.fund_progress)
            // A flow of exactly 0 takes the down styling and color.
            if (item.capitalFlow > 0) {
                progressBar.progressDrawable = mContext.resources.getDrawable(R.drawable.custom_progressbar_up)
                helper.setTextColor(R.id.tv_fund_num, mContext.resources.getColor(R.color.common_zhang))
                helper.setTextColor(R.id.tv_fund_unit, mContext.resources.getColor(R.color.common_zhang))
            } else {
                progressBar.progressDrawable = mContext.resources.getDrawable(R.drawable.custom_progressbar_down)
                helper.setTextColor(R.id.tv_fund_num, mContext.resources.getColor(R.color.common_die))
                helper.setTextColor(R.id.tv_fund_unit, mContext.resources.getColor(R.color.common_die))
            }

            // amounts are scaled down by 10000 so they fit the progress bar's int range
            progressBar.max = (maxFlow / 10000).toInt()
            progressBar.progress = 0
            // Uses the same division by 10000 as the max. For example, a max of 250000000 gives
            // 25000, and a flow of -120000000 gives a progress of 12000, about half the bar.
            progressBar.progress = abs(item.capitalFlow / 10000).toInt()
        }

        /**
         * Call this before `setNewData` so that rows bound from the new data use the new scale.
         */
        fun setMaxFlow(newMaxFlow: Long) {
            this.maxFlow = newMaxFlow
        }
    }
}
