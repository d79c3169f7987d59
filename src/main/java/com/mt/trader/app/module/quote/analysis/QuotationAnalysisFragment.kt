/*
 * Builds the quote-analysis page for one index tab from four delegates: a distribution pie, a
 * capital-flow line chart, a capital rank and a main-force rank, each bound into its own layout
 * container. onCreate parses the index type and registers with EventBus, and onViewCreated labels
 * the radio groups, binds the delegates, wires listeners and loads data, in that order. The two
 * adsorb radio groups mirror the rank delegates' tabs: checking one forwards the check to the
 * delegate, and scrolling decides which adsorb bar is visible. Pull-to-refresh returns through
 * EventBus as a DefaultOffWrapper to reload all delegates. ToggleState and StockUpdateEvent events
 * drive a batch quote subscription whose stock updates feed the capital rank.
 */
package com.mt.trader.app.module.quote.analysis

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.core.widget.NestedScrollView

import com.nortevio.quotation.chart.StockCache
import com.nortevio.quotation.list.IndexTab
import com.nortevio.quotation.list.event.DefaultOffWrapper
import com.nortevio.quotation.list.event.StockWrapper
import com.nortevio.quotation.list.event.ToggleState
import com.nortevio.quotedata.event.StockUpdateEvent
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.analysis.capitalflow.CapitalFlowLineDelegate
import com.mt.trader.app.module.quote.analysis.capitalflow.CapitalRankFragment
import com.mt.trader.app.module.quote.analysis.capitalflow.QuoteDistributionDelegate
import com.mt.trader.app.module.quote.analysis.capitalflow.RankFragment
import com.mt.trader.app.provider.framework.NBAppPresenter
import com.mt.trader.app.provider.framework.NBBaseFragment
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.FixedNestedScrollView
import com.sina.ggt.widget.HeaderRefreshView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QuotationAnalysisFragment : NBBaseFragment<NBAppPresenter<*, *>>() {

    /**
     * These four stay null until initCharts assigns them in onViewCreated; the refresh and
     * radio-group paths use safe calls, so they do nothing before then.
     */
    private var pieChart: QuoteDistributionDelegate? = null
    private var lineChart: CapitalFlowLineDelegate? = null
    private var capitalPresenter: CapitalRankFragment? = null
    private var mainForcePresenter: RankFragment? = null
    /**
     * Assigned in onViewCreated before initRadioGroups reads it.
     */
    private lateinit var indexArr: Array<String>
    private lateinit var model: IndexTitleProvider

    /**
     * Stays null when the arguments lack "indexType" and is passed to each delegate as it is.
     */
    private var indexType: IndexTab? = null

    /**
     * Labels the buttons at the same position in both groups with the same name, so entry 0 goes
     * to rb1_captical and rb1_main, and so on. The array needs at least four entries; an empty
     * array changes nothing because the loop body never runs.
     */
    private fun setRadioTexts(mindexArr: Array<String>) {
        mindexArr.forEach {
            requireView().findViewById<RadioButton>(R.id.rb1_captical).text = mindexArr[0]
            requireView().findViewById<RadioButton>(R.id.rb1_main).text = mindexArr[0]
            requireView().findViewById<RadioButton>(R.id.rb2_captical).text = mindexArr[1]
            requireView().findViewById<RadioButton>(R.id.rb2_main).text = mindexArr[1]
            requireView().findViewById<RadioButton>(R.id.rb3_captical).text = mindexArr[2]
            requireView().findViewById<RadioButton>(R.id.rb3_main).text = mindexArr[2]
            requireView().findViewById<RadioButton>(R.id.rb4_captical).text = mindexArr[3]
            requireView().findViewById<RadioButton>(R.id.rb4_main).text = mindexArr[3]
        }
    }

    override fun getLayoutId() = R.layout.fragment_quotation_ayalysis

    private fun initRadioGroups() {
        setRadioTexts(indexArr)
        // A check in the adsorb bar is forwarded to the delegate's own button at the same index:
        // for example, rb3_captical checks capitalPresenter.getRadioButton(2). The selection is
        // then sent to analytics.
        requireView().findViewById<RadioGroup>(R.id.radio_group_captical).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb1_captical -> capitalPresenter?.getRadioButton(0)?.isChecked = true
                R.id.rb2_captical -> capitalPresenter?.getRadioButton(1)?.isChecked = true
                R.id.rb3_captical -> capitalPresenter?.getRadioButton(2)?.isChecked = true
                R.id.rb4_captical -> capitalPresenter?.getRadioButton(3)?.isChecked = true
            }
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
        }
        requireView().findViewById<RadioGroup>(R.id.radio_group_main).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb1_main -> mainForcePresenter?.getRadioButtonAt(0)?.isChecked = true
                R.id.rb2_main -> mainForcePresenter?.getRadioButtonAt(1)?.isChecked = true
                R.id.rb3_main -> mainForcePresenter?.getRadioButtonAt(2)?.isChecked = true
                R.id.rb4_main -> mainForcePresenter?.getRadioButtonAt(3)?.isChecked = true
            }
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
        }
    }


    private fun initListeners() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).apply {
            setRefreshHeader(HeaderRefreshView(this@QuotationAnalysisFragment.context))
            // Load-more is disabled, so the pull-down refresh is the only gesture this layout
            // handles.
            setEnableLoadmore(false)
            // The listener only posts an event; onRefreshEvent reloads the data and ends the
            // refresh animation.
            setOnRefreshListener(RefreshTriggerListener)
        }

        requireView().findViewById<AutoFontTextView>(R.id.tv_rank_header_captical).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                // Opens the capital delegate's full rank screen; the instrumentation enter and
                // exit calls bracket the whole handler.
                capitalPresenter?.openRankActivity()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                NBSActionInstrumentation.onClickEventExit()
            }
        })

        requireView().findViewById<AutoFontTextView>(R.id.tv_rank_header_main).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                mainForcePresenter?.openRankActivity()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        // Shows the sticky tab bar of the section that the scroll position has reached
        requireView().findViewById<FixedNestedScrollView>(R.id.scroll_view).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val capitalTop = requireView().findViewById<LinearLayout>(R.id.ll_capital_container).top
            // Example with capitalTop 800, mainForceTop 2000 and an adsorb bar height of 100. At
            // scrollY 500 both bars are hidden. At 1200 the capital bar shows. At 1950 (above 2000
            // - 100) the capital bar hides but the main bar stays hidden. At 2100 the main bar
            // shows.
            if (scrollY > capitalTop) {
                (requireView().findViewById<RadioGroup>(R.id.radio_group_captical).getChildAt(capitalPresenter!!.tabIndex) as RadioButton).isChecked = true
                requireView().findViewById<LinearLayout>(R.id.adsorb_view_captical).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.adsorb_view_main).visibility = View.GONE
                val mainForceTop = requireView().findViewById<LinearLayout>(R.id.ll_main_force_container).top
                // Subtracting the bar height hides the capital bar once the main-force section's
                // top comes within one bar height of the scroll position.
                if (scrollY > (mainForceTop - requireView().findViewById<LinearLayout>(R.id.adsorb_view_captical).height)) {
                    requireView().findViewById<LinearLayout>(R.id.adsorb_view_captical).visibility = View.GONE
                    val mainForceTop = requireView().findViewById<LinearLayout>(R.id.ll_main_force_container).top
                    if (scrollY > mainForceTop) {
                        (requireView().findViewById<RadioGroup>(R.id.radio_group_main).getChildAt(mainForcePresenter!!.selectedIndex) as RadioButton).isChecked = true
                        requireView().findViewById<LinearLayout>(R.id.adsorb_view_main).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.adsorb_view_main).visibility = View.GONE
                    }
                } else {
                    requireView().findViewById<LinearLayout>(R.id.adsorb_view_main).visibility = View.GONE
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.adsorb_view_captical).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.adsorb_view_main).visibility = View.GONE
            }
        })
    }


    /**
     * Runs after the view exists because each delegate binds into a container found through
     * requireView. The line chart also gets childFragmentManager.
     */
    private fun initCharts() {
        val distribution = QuoteDistributionDelegate(indexType)
        distribution.bindFragment(this, requireView().findViewById<LinearLayout>(R.id.ll_quote_pie_chart))
        pieChart = distribution

        val fromChart = CapitalFlowLineDelegate(indexType, childFragmentManager)
        fromChart.bindFragment(this, requireView().findViewById<LinearLayout>(R.id.ll_quote_line_chart))
        lineChart = fromChart

        val capitalPresenter = CapitalRankFragment(indexType)
        capitalPresenter.bindFragment(this, requireView().findViewById<LinearLayout>(R.id.ll_capital_container))
        this.capitalPresenter = capitalPresenter

        val foreverRankPresenter = RankFragment(indexType)
        foreverRankPresenter.bindFragment(this, requireView().findViewById<LinearLayout>(R.id.ll_main_force_container))
        mainForcePresenter = foreverRankPresenter

    }

    /**
     * Runs once from onViewCreated and again on every enabled refresh event.
     */
    private fun refreshPresenters() {
        pieChart?.loadDistribution()
        lineChart?.fetchCapitalFlow()
        capitalPresenter?.loadData()
        mainForcePresenter?.requestRankData()
    }

    /**
     * Holds the current batch quote subscription, or null if none has been built yet.
     */
    private var subscription: SubscriptionGroup? = null
    fun startStockSubscription() {
        // Cancelling first keeps repeated ToggleState events from stacking subscriptions. When the
        // cache is empty, no new group is built.
        stopStockSubscription()
        val stockList = StockCache.getStockList()
        if (stockList.isNotEmpty()) {
            subscription = QuoteRequests.buildSubscribeBatchForList(stockList)
        }
    }

    private fun stopStockSubscription() {
        subscription?.cancelAll()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws IllegalStateException when the fragment has no arguments bundle.
        // A string equal to IndexTab.INDEXUS.value selects INDEXUS, and every other string falls
        // back to INDEXHK.
        if (requireArguments().containsKey("indexType")) {
            indexType = when (requireArguments().getString("indexType")) {
                IndexTab.INDEXHK.value -> IndexTab.INDEXHK
                IndexTab.INDEXUS.value -> IndexTab.INDEXUS
                else -> IndexTab.INDEXHK
            }
        }
        model = IndexTitleProvider()
        // Registering here and unregistering in onDestroy keeps the subscribers active for the
        // fragment's whole life, not just its view's.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the quote subscription before unregistering, so no further stock updates are
        // requested once the fragment is gone.
        stopStockSubscription()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onRefreshEvent(event: DefaultOffWrapper) {
        // An event with enabled false skips the reload but still finishes the refresh animation.
        if (event.enabled) {
            refreshPresenters()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
    }

    /**
     * Delivered on the main thread because each update goes straight into the capital rank view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(stockEvent: StockUpdateEvent) {
        val stock = stockEvent.stock
        capitalPresenter?.onStockUpdate(StockWrapper(stock))
    }

    @Subscribe
    fun stockSubEvent(subStock: ToggleState) {
        // Only an enabled state starts a subscription; a disabled state leaves the current one
        // running until the next start or onDestroy.
        if (subStock.enabled) {
            startStockSubscription()
        }
    }

    /**
     * The order matters: indexArr must be set before initRadioGroups labels the buttons, and the
     * delegates must exist before the listeners and the first refresh use them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        indexArr = model.getTabNames(indexType)
        initRadioGroups()
        initCharts()
        initListeners()
        refreshPresenters()
    }
}
