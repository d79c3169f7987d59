/*
 * Shows a chart for one category taken from the fragment arguments, switching between an average
 * line and day, week or month candlestick charts through a radio group. CategoryDataProvider
 * supplies the data: the fragment registers as its data and quote-price listener, asks it to load
 * when the line type changes or the fragment resumes, and draws in onDataLoaded and
 * onQuotePriceChanged. Each chart view is inflated from a ViewStub the first time it is needed and
 * later only hidden or shown. ChartGestureHandler2 tracks the candlestick range and triggers
 * history loads, while gesture callbacks stop the parent layout from taking touches. onResume and
 * onPause swap between listener updates and provider polling.
 */
package com.mt.trader.app.module.setctor.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.nortevio.stock.chart.data.CategoryDataProvider
import com.nortevio.stock.chart.data.DataListener
import com.nortevio.stock.chart.data.QuotePriceListener
import com.nortevio.stock.chart.model.CategoryInfo
import com.nortevio.stock.chart.model.FQType
import com.nortevio.stock.chart.model.LineType
import com.nortevio.stock.chart.model.QueryType
import com.nortevio.stock.chart.model.QuoteData
import com.nortevio.stock.chart.model.TimerAxis
import com.nortevio.stock.chart.util.ChartDataBuilder
import com.nortevio.stock.chart.view.AvgChartView
import com.nortevio.stock.chart.view.KlineChartView
import com.nortevio.stock.chart.view.adapter.BaseAvgChartAdapter
import com.nortevio.stock.chart.view.adapter.CandleChartAdapter
import com.nortevio.stock.chart.listener.ChartDataListener
import com.nortevio.stock.chart.listener.ChartGestureHandler2
import com.nortevio.stock.chart.listener.ChartTouchCallback
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.mt.trader.app.R
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@NBSInstrumented
class SectorChartFragment : Fragment(), DataListener, QuotePriceListener,
    ChartGestureHandler2.GestureCallback, ChartDataListener, ChartTouchCallback {
    private var quoteData: QuoteData? = null
    /**
     * Read from the arguments in onCreate and passed to the provider lookup, both adapters and the
     * timer axis; many reads use ?. so a missing argument yields nulls there.
     */
    private var categoryInfo: CategoryInfo? = null
    /**
     * Assigned in initQuoteDataProvider during onActivityCreated; onResume, onPause and onDestroy
     * use it and come later in the fragment lifecycle.
     */
    private lateinit var chartQuoteDataProvider: CategoryDataProvider
    private lateinit var avgChartAdapter: BaseAvgChartAdapter
    private lateinit var klineChartAdapter: CandleChartAdapter
    /**
     * Stays null until the first onDataLoaded or onLoadError builds it; each time a chart is
     * shown, its adapter is given the current value.
     */
    private var timerAxis: TimerAxis? = null
    /**
     * Null until showAvgChart inflates its stub; that null check is what makes the inflation
     * happen only once.
     */
    private var avgChart: AvgChartView<BaseAvgChartAdapter>? = null
    private var klineChart: KlineChartView<CandleChartAdapter>? = null
    /**
     * Drives the candlestick chart: visible bar count, data counts and the start and end indices
     * used by refreshKlineChart.
     */
    private lateinit var gestureListener: ChartGestureHandler2
    /**
     * Only gets an event listener and is disabled, so the average chart reports gestures but has
     * no range handling.
     */
    private lateinit var avgChartGestureListener: ChartGestureHandler2

    /**
     * Replaced on every onResume and cancelled in onPause.
     */
    private var quoteSubscription: SubscriptionGroup? = null

    private var lineType = LineType.avg
    /**
     * Kept in step with lineType through lineTypeLabels; resolveFqType and the kline adapter read
     * it.
     */
    private var indicatorName = "VOLUME"
    /**
     * Used only when supportsAdjustedQuote holds; see resolveFqType.
     */
    private var fqType = FQType.QFQ

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        // Reads the key written by newInstance.
        categoryInfo = arguments?.getParcelable(CATEGORY_INFO)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(
            javaClass.name,
            "com.mt.trader.app.module.setctor.fragment.SectorChartFragment",
            container
        )
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val inflate = inflater.inflate(R.layout.fragment_sectorchart, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(
            javaClass.name,
            "com.mt.trader.app.module.setctor.fragment.SectorChartFragment"
        )
        return inflate
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The lambda uses chartQuoteDataProvider, so it must not run before initQuoteDataProvider
        // at the end of this setup block.
        requireView().findViewById<RadioGroup>(R.id.line_type_btn_group)
            .setOnCheckedChangeListener { group, checkedId ->
                val radioButton = group.findViewById<RadioButton>(checkedId)
                // Skips any callback whose button is not the checked one.
                if (radioButton.isChecked) {
                    // Any id besides the three listed maps to the monthly line, for example the
                    // remaining month button.
                    lineType = when (checkedId) {
                        R.id.btn_avg -> LineType.avg
                        R.id.btn_day_kline -> LineType.k1d
                        R.id.btn_week_kline -> LineType.k1w
                        else -> LineType.k1M
                    }
                    // lineTypeLabels holds all four values this when can produce, e.g.
                    // btn_week_kline gives k1w and then "MA".
                    indicatorName = lineTypeLabels[lineType]!!
                    // The provider is told the new type before the load request below, so realtime
                    // updates match the shown chart.
                    chartQuoteDataProvider.setLineType(lineType)
                    switchChartView()
                    // Results come back asynchronously through onDataLoaded, which redraws the
                    // chart that switchChartView just made visible.
                    queryChartData()
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
            }
        initQuoteDataProvider()
        // Both adapters are created here, after the radio listener is set but before the first
        // check call can trigger a redraw.
        avgChartAdapter = BaseAvgChartAdapter(context)
        klineChartAdapter = CandleChartAdapter(activity)
        gestureListener = ChartGestureHandler2()
        gestureListener.setDataListener(this)
        gestureListener.setTouchCallback(this)
        gestureListener.setEventListener(this)
        val displayMetrics = context?.resources?.displayMetrics
        // The visible bar count is the screen width in dp divided by 7, truncated. For example,
        // 1080 px at density 3 gives 360 dp / 7 = 51.
        gestureListener.setVisibleBarCount((displayMetrics!!.widthPixels / displayMetrics.density / 7).toInt())
        // The second handler only forwards touch events to this fragment through onGestureStart
        // and onGestureEnd.
        avgChartGestureListener = ChartGestureHandler2()
        avgChartGestureListener.setEventListener(this)
        avgChartGestureListener.setEnabled(false)
        // Selects the average chart as the starting view.
        requireView().findViewById<RadioGroup>(R.id.line_type_btn_group).check(R.id.btn_avg)
    }

    private fun switchChartView() {
        // Called from both the radio listener and onDataLoaded; Activity.runOnUiThread runs the
        // block at once when already on the UI thread.
        activity?.runOnUiThread {
            if (lineType == LineType.avg) {
                showAvgChart()
                klineChart?.visibility = View.GONE
            } else {
                showKlineChart()
                avgChart?.visibility = View.GONE
            }
        }
    }

    private fun showAvgChart() {
        // A ViewStub can be inflated only once and is removed from the hierarchy afterwards, so
        // later calls take the else branch.
        if (avgChart == null) {
            val avgStub = requireView().findViewById<ViewStub>(R.id.vstub_avg)
            avgStub.inflate()
            // The adapter is configured before setChartAdapter hands it to the view.
            avgChartAdapter.setCategoryInfo(categoryInfo)
            avgChartAdapter.setTimerAxis(timerAxis)
            avgChart =
                requireView().findViewById<AvgChartView<BaseAvgChartAdapter>>(R.id.avg_chart).apply {
                    setOnChartGestureListener(avgChartGestureListener)
                    setChartAdapter(avgChartAdapter)
                }
        } else {
            // The timer axis may have been built after the chart was first shown, so it is passed
            // again on each show.
            avgChartAdapter.setTimerAxis(timerAxis)
            avgChart?.visibility = View.VISIBLE
        }
    }

    private fun showKlineChart() {
        if (klineChart == null) {
            val klineStub = requireView().findViewById<ViewStub>(R.id.vstub_kline)
            klineStub.inflate()
            klineChart =
                requireView().findViewById<KlineChartView<CandleChartAdapter>>(R.id.kline_chart)
                    .apply {
                        setOnChartGestureListener(gestureListener)
                        // Set on the adapter before setChartAdapter, as in showAvgChart.
                        klineChartAdapter.setTimerAxis(timerAxis)
                        klineChartAdapter.setCategoryInfo(categoryInfo)
                        setChartAdapter(klineChartAdapter)
                    }
        } else {
            klineChartAdapter.setTimerAxis(timerAxis)
            klineChart?.visibility = View.VISIBLE
        }
    }

    private fun initQuoteDataProvider() {
        chartQuoteDataProvider = CategoryDataProvider.getInstance(categoryInfo)
        chartQuoteDataProvider.addDataListener(this)
        chartQuoteDataProvider.addQuotePriceListener(object : QuotePriceListener {
            override fun onQuotePriceChanged(data: QuoteData?) {
            }
        })
        // The line type is set before realtime starts so the first updates are for the average
        // chart.
        chartQuoteDataProvider.setLineType(lineType)
        chartQuoteDataProvider.startRealtime()
    }

    private fun initTimerAxis() {
        // Built from the category's bond category; a null categoryInfo passes null.
        timerAxis =
            TimerAxis.buildFromBondCategory(categoryInfo?.bondCategory, true)
    }


    /**
     * Does nothing unless the average chart is current, or when the provider has no data yet.
     */
    private fun refreshAvgChart() {
        if (lineType == LineType.avg) {
            val dataList =
                chartQuoteDataProvider.getData(LineType.avg, resolveFqType()) ?: return
            avgChartAdapter.updateData(dataList, categoryInfo, LineType.avg)
        }
    }

    /**
     * NORMAL resets the display and data counts, FUTURE and HISTORY report the new size to the
     * gesture handler, and then the range is applied. FUTURE data goes through updateData; the
     * other query types replace it through loadData.
     */
    private fun refreshKlineChart(queryType: QueryType) {
        var queryType = queryType
        val dataList = chartQuoteDataProvider.getData(lineType, resolveFqType())
        if (dataList != null) {
            val size = dataList.size
            // With no scroll offset the whole list is recounted, so a FUTURE update while at the
            // newest bar is handled as NORMAL.
            if (gestureListener.indexOffset == 0) {
                queryType = QueryType.NORMAL
            }
            if (queryType == QueryType.NORMAL) {
                klineChartAdapter.setDisplayCount(gestureListener.visibleCount)
                gestureListener.setDataCount(size)
            } else if (queryType == QueryType.FUTURE) {
                gestureListener.setFutureCount(size)
            } else if (queryType == QueryType.HISTORY) {
                gestureListener.setHistoryCount(size)
            }
            // The range is read only after setDataCount, setFutureCount or setHistoryCount has run, so
            // the start and end indices match the new data size.
            klineChartAdapter.setRange(gestureListener.startIndex, gestureListener.endIndex)
            if (queryType == QueryType.FUTURE) {
                klineChartAdapter.updateData(
                    dataList,
                    categoryInfo,
                    lineType,
                    indicatorName,
                    resolveFqType()
                )
            } else {
                klineChartAdapter.loadData(
                    dataList,
                    categoryInfo,
                    lineType,
                    indicatorName,
                    resolveFqType()
                )
            }
        }
    }

    /**
     * Hidden again in onDataLoaded when non-empty data arrives.
     */
    fun showEmptyView() {
        val ivEmpty = requireView().findViewById<ImageView>(R.id.iv_empty)
        ivEmpty.visibility = View.VISIBLE
    }

    private fun queryChartData() {
        // Always a NORMAL query, which refreshKlineChart treats as a full reset of counts and
        // range.
        chartQuoteDataProvider.load(lineType, QueryType.NORMAL, resolveFqType())
    }

    /**
     * For example, k1d with quoteSrc 0 and a day-or-longer result from ChartDataBuilder gives
     * fqType (QFQ by default); the avg line of the same category gives BFQ. The "DK" indicator
     * forces QFQ before that check.
     */
    private fun resolveFqType(): FQType {
        return if (indicatorName == "DK") {
            FQType.QFQ
        } else if (supportsAdjustedQuote(lineType)) {
            fqType
        } else {
            FQType.BFQ
        }
    }

    private fun supportsAdjustedQuote(lineType: LineType): Boolean {
        // A null categoryInfo makes quoteSrc null, which is not 0, so the answer is false.
        return categoryInfo?.quoteSrc == 0 && ChartDataBuilder.isDayOrLongerLine(
            lineType,
            categoryInfo?.id
        )
    }

    override fun onDataCleared(lineType: LineType?, fqType: FQType?) {
        // Cleared data is reloaded only for the current line type and the currently resolved FQType.
        // Anything else would load data that onDataLoaded or the adapter would not match.
        if (lineType != this.lineType || fqType != resolveFqType()) {
            return
        }
        // fqType here equals resolveFqType(), as checked above.
        chartQuoteDataProvider.load(this.lineType, QueryType.NORMAL, fqType)
    }

    override fun onQuotePriceChanged(t: QuoteData?) {
        quoteData = t
        // The kline adapter is given each quote even while the average chart is shown.
        klineChartAdapter.onQuoteChanged(t)
        // Within the avg-line branch only LineType.avg is redrawn; other average-style types do
        // nothing here.
        if (ChartDataBuilder.isAvgLine(lineType)) {
            if (lineType == LineType.avg) {
                refreshAvgChart()
            }
        } else {
            // Redraws the candlestick chart with the data already held, then asks for new FUTURE
            // bars.
            refreshKlineChart(QueryType.FUTURE)
            if (lineType == LineType.k1d && indicatorName == "DK") {
                chartQuoteDataProvider.load(lineType, QueryType.FUTURE, FQType.QFQ)
            }
            if (ChartDataBuilder.isIntraday(lineType)) {
                chartQuoteDataProvider.load(lineType, QueryType.FUTURE, FQType.BFQ)
            }
        }
    }

    override fun onDataLoaded(
        t: List<QuoteData>?,
        categoryId: String?,
        lineType: LineType?,
        queryType: QueryType?,
        fqType: FQType?
    ) {
        // Drops results for another category or a line type no longer shown, e.g. a late day load
        // after switching to week.
        if (categoryInfo?.id != categoryId) {
            return
        }
        if (this.lineType != lineType) {
            return
        }

        // Drawing touches views, so it is posted to the UI thread.
        activity?.runOnUiThread {
            // Nothing to draw without data
            if (t.isNullOrEmpty()) {
                return@runOnUiThread
            }

            val ivEmpty = requireView().findViewById<ImageView>(R.id.iv_empty)
            ivEmpty.visibility = View.GONE
            // The first non-empty load builds the axis before switchChartView, so a chart inflated
            // next receives it.
            if (timerAxis == null) {
                initTimerAxis()
            }
            switchChartView()
            if (this.lineType == LineType.avg) {
                refreshAvgChart()
            } else {
                refreshKlineChart(queryType!!)
            }
        }
    }

    override fun onLoadError(
        categoryId: String?,
        lineType: LineType?,
        queryType: QueryType?,
        fqType: FQType?
    ) {
        // A failed load before the timer axis exists only builds the axis. Later failures show the
        // empty view, which onDataLoaded hides again once non-empty data arrives.
        if (timerAxis == null) {
            initTimerAxis()
        } else {
            showEmptyView()
        }
    }

    override fun onQueryHistory() {
        // History is requested only for day-or-longer lines, category type 0, and while the
        // provider reports that line and FQ type as not yet loaded.
        if (ChartDataBuilder.isDayOrLonger(lineType) && categoryInfo!!.type == 0
            && !chartQuoteDataProvider.isLoaded(lineType, resolveFqType())
        ) {
            chartQuoteDataProvider.load(lineType, QueryType.HISTORY, resolveFqType())
        }
    }

    override fun onQueryFuture() {

    }

    /**
     * While a gesture runs, the parent layout is stopped from intercepting touches so it does not
     * take over the drag; onGestureEnd releases it.
     */
    override fun onGestureStart() {
        val chartParent = requireView().findViewById<ConstraintLayout>(R.id.chart_parent)
        chartParent.requestDisallowInterceptTouchEvent(true)
    }

    override fun onGestureEnd() {
        val chartParent = requireView().findViewById<ConstraintLayout>(R.id.chart_parent)
        chartParent.requestDisallowInterceptTouchEvent(false)
    }

    /**
     * The highlight is held the same way until onHideHighLight.
     */
    override fun onShowHighLight() {
        val chartParent = requireView().findViewById<ConstraintLayout>(R.id.chart_parent)
        chartParent.requestDisallowInterceptTouchEvent(true)
    }

    override fun onHideHighLight() {
        val chartParent = requireView().findViewById<ConstraintLayout>(R.id.chart_parent)
        chartParent.requestDisallowInterceptTouchEvent(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the realtime updates started in initQuoteDataProvider and any polling left from
        // onPause.
        chartQuoteDataProvider.stopRealtime()
        chartQuoteDataProvider.stopPolling()
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, isVisible)
        super.onPause()
        // While paused, the fragment stops receiving callbacks and the provider switches to
        // polling; onResume reverses each step.
        quoteSubscription?.cancelAll()

        chartQuoteDataProvider.removeDataListener(this)
        chartQuoteDataProvider.removeQuotePriceListener(this)
        chartQuoteDataProvider.startPolling()
    }

    @SensorsDataInstrumented
    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(
            javaClass.name,
            "com.mt.trader.app.module.setctor.fragment.SectorChartFragment"
        )
        super.onResume()
        // Cancels any earlier subscription before replacing it, so this fragment holds at most
        // one.
        quoteSubscription?.cancelAll()
        quoteSubscription = QuoteRequests.buildSubscribeBatch(categoryInfo?.stock)
        chartQuoteDataProvider.addDataListener(this)
        chartQuoteDataProvider.addQuotePriceListener(this)
        // Reloads the current line type on every resume, since no callbacks arrived while paused.
        queryChartData()
        chartQuoteDataProvider.stopPolling()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
        NBSFragmentSession.fragmentSessionResumeEnd(
            javaClass.name,
            "com.mt.trader.app.module.setctor.fragment.SectorChartFragment"
        )
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(
            javaClass.name,
            "com.mt.trader.app.module.setctor.fragment.SectorChartFragment"
        )
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(
            javaClass.name,
            "com.mt.trader.app.module.setctor.fragment.SectorChartFragment"
        )
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    companion object {
        private const val CATEGORY_INFO = "CategoryInfo"
        /**
         * Default indicator per line type, read by the radio listener.
         */
        val lineTypeLabels = mapOf(
            LineType.avg to "VOLUME",
            LineType.k1d to "MA",
            LineType.k1w to "MA",
            LineType.k1M to "MA"
        )

        /**
         * Stores categoryInfo under the key that onCreate reads back.
         */
        fun newInstance(categoryInfo: CategoryInfo): SectorChartFragment {
            val myFragment = SectorChartFragment()
            val args = Bundle().apply {
                putParcelable(CATEGORY_INFO, categoryInfo)
            }
            myFragment.arguments = args
            return myFragment
        }
    }
}
