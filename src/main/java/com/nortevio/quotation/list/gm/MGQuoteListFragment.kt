/*
 * Builds a quote page of section delegates, a four-item function grid and a pull-to-refresh
 * layout, all filled lazily on the first time the page becomes visible. That first visit shows
 * progress, waits 200 ms, then creates the delegates, builds the grid and loads the data.
 * Pull-to-refresh does not reload directly: RefreshEventPoster posts DefaultOffWrapper(true),
 * which comes back through EventBus to onRefreshEvent. Visibility changes register or unregister
 * this fragment with EventBus, start or stop the top quote delegate, and cancel the stock
 * subscription. Pushed StockUpdateEvents are re-posted as RankStockEvents.
 */
package com.nortevio.quotation.list.gm

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.SimpleNBLazyFragment
import com.nortevio.quotation.R
import com.nortevio.quotation.chart.StockCache
import com.nortevio.quotation.list.QuoteBannerDelegate
import com.nortevio.quotation.list.QuoteListIndexDelegate
import com.nortevio.quotation.list.etf.ETFSubActivity
import com.nortevio.quotation.list.etf.QuoteEtfDelegate
import com.nortevio.quotation.list.event.DefaultOffWrapper
import com.nortevio.quotation.list.event.DefaultOnWrapper
import com.nortevio.quotation.list.event.RankStockEvent
import com.nortevio.quotation.list.gm.function.FunctionsAdapter
import com.nortevio.quotation.list.gm.function.FunctionsListActivity
import com.nortevio.quotation.list.model.FunctionsBean
import com.nortevio.quotation.list.model.PlateType
import com.nortevio.quotation.list.model.QuoteCategory
import com.nortevio.quotation.list.model.RankCategory
import com.nortevio.quotation.list.model.RankSortConfig
import com.nortevio.quotation.list.model.SortOrder
import com.nortevio.quotation.list.rank.PanAnalysisDelegate
import com.nortevio.quotation.list.rank.QuoteDelayTipsDelegate
import com.nortevio.quotation.list.rank.QuoteRankActivity
import com.nortevio.quotation.list.rank.QuoteRankPlateActivity
import com.nortevio.quotation.list.rank.RankFragment
import com.nortevio.quotation.list.rank.pan.PanRankActivity
import com.nortevio.quotation.list.rank.region.RegionRankActivity
import com.nortevio.quotedata.event.StockUpdateEvent
import com.nortevio.ytxinformation.calendar.CalendarDataActivity
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.sina.ggt.sensorsdata.SensorsDataHelper.SensorsDataBuilder
import com.sina.ggt.widget.HeaderRefreshView
import kotlinx.android.synthetic.main.fragment_quote_list_mg.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

class MGQuoteListFragment : SimpleNBLazyFragment<LazyPresenter<*, *>>() {

    //顶部行情
    private var topQuoteDelegate: QuoteListIndexDelegate? = null

    //热门板块
    private var hotPlateDelegate: HotPlateFragment? = null

    //中概股
    private var chinaConceptDelegate: RankFragment? = null

    //明星个股
    private var starDelegate: RankFragment? = null

    //热门ETF
    private var hotEtfDelegate: QuoteEtfDelegate? = null
    /**
     * Batch subscription from resubscribeStocks; cancelling it does not clear the reference, so
     * after an empty StockCache list it still points to the old, cancelled group.
     */
    private var stockSubscription: SubscriptionGroup?  = null

    //盘前盘且
    private var panAnalysisDelegate: PanAnalysisDelegate? = null
    private var quoteBannerDelegate:QuoteBannerDelegate? = null
    private var tipsDelegate: QuoteDelayTipsDelegate? = null
    private var functionsAdapter: FunctionsAdapter? = null
    /**
     * Stays true until onVisible schedules the deferred build, and is set back to true if the view
     * is gone when that task runs, so the next onVisible tries again.
     */
    private var firstLoad = true

    /**
     * Read by the deferred first-load task, so the top quote delegate is registered only if the
     * page is still visible after the 200 ms wait.
     */
    private var pageVisible = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_quote_list_mg
    }

    /**
     * Titles are also the keys matched in the click listener of setupFunctionsView, so renaming
     * one here without changing it there makes its tap do nothing; list order sets grid order.
     */
    private fun buildFunctionItems(): MutableList<FunctionsBean> {
        return arrayListOf(
                FunctionsBean(R.drawable.icon_quote_multi_function_pan, "盘前盘后榜"),
                FunctionsBean(R.drawable.icon_quote_multi_function_region, "区间涨幅榜"),
                FunctionsBean(R.drawable.icon_quote_multi_function_cj, "财经日历"),
                FunctionsBean(R.drawable.icon_quote_multi_function_etf, "ETF")
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the refresh header is set up here; the delegates and grid are built later by the
        // deferred task in onVisible.
        setupRefreshLayout()
    }

    /**
     * Reuses one adapter and replaces its items on each call; only the deferred first-load task in
     * onVisible calls it.
     */
    private fun setupFunctionsView() {
        if (functionsAdapter == null) {
            functionsAdapter = FunctionsAdapter()
        }

        functionsAdapter?.replaceData(buildFunctionItems())
        functionsAdapter?.setOnItemClickListener { adapter, view, position ->
            (adapter.getItem(position) as FunctionsBean).apply {
                when (title) {
                    "盘前盘后榜" -> {
                        context?.startActivity(Intent(context, PanRankActivity::class.java))
                        SensorsDataBuilder()
                                .withEventName("click_icon")
                                .withParam("title", "盘前盘后榜")
                                .withParam("rank", "1")
                                .withParam("source", "usmarket")
                                .track()
                    }
                    "区间涨幅榜" -> {
                        context?.startActivity(RegionRankActivity.createIntent(context!!, "US_FLAG"))
                        SensorsDataBuilder()
                                .withEventName("click_icon")
                                .withParam("title", "区间涨幅榜")
                                .withParam("rank", "2")
                                .withParam("source", "usmarket")
                                .track()
                    }
                    "投资日历" -> {
                        FunctionsListActivity.start(context, "rl")
                    }
                    "财经日历" -> {
                        CalendarDataActivity.start(context)
                        SensorsDataBuilder()
                                .withEventName("click_icon")
                                .withParam("title", "财经日历")
                                .withParam("rank", "3")
                                .withParam("source", "usmarket")
                                .track()
                    }
                    "ETF" -> {
                        ETFSubActivity.start(context, false)
                        SensorsDataBuilder()
                                .withEventName("click_icon")
                                .withParam("title", "ETF")
                                .withParam("rank", "4")
                                .withParam("source", "usmarket")
                                .track()
                    }
                    else -> {
                    }
                }
            }
        }

        // Four columns, so the four items from buildFunctionItems fill exactly one row.
        rvFunctions.layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
        rvFunctions.adapter = functionsAdapter
    }



    /**
     * Binds every section to its container view from the inflated layout, so it needs a live view;
     * the deferred task in onVisible runs it only after checking that view is not null.
     */
    private fun createDelegates() {
        panAnalysisDelegate = PanAnalysisDelegate("us")
        panAnalysisDelegate?.bindFragment(this, ll_pan_container)

        quoteBannerDelegate =QuoteBannerDelegate("us")
        quoteBannerDelegate?.bindFragment(this,ll_banner)
        //ETF
        hotEtfDelegate = QuoteEtfDelegate(childFragmentManager)
        hotEtfDelegate?.bindFragment(this, ll_hot_etf_container)

        //行情指数
        topQuoteDelegate = QuoteListIndexDelegate(1)
        topQuoteDelegate?.bindFragment(this, ll_top_quote_container)

        //贯穿层
        tipsDelegate = QuoteDelayTipsDelegate()
        tipsDelegate?.bindFragment(this, ll_tips_container)
        // Sets the tips title as soon as the delegate is bound, since onVisible's own refreshTitle
        // call ran before this delegate existed.
        tipsDelegate?.refreshTitle()

        //热门板块
        hotPlateDelegate = HotPlateFragment("热门板块", 4 )
        hotPlateDelegate?.bindFragment(this, ll_hot_plate_container)
        hotPlateDelegate?.headerClickListener = {
            AnkoInternals.internalStartActivity(requireActivity(), QuoteRankPlateActivity::class.java,
                    arrayOf( "title" to "热门板块" ,
                            "rankPage" to QuoteCategory.MG_HOT)
            )
            SensorsDataBuilder()
                    .withEventName("market_us_hotplate")
                    .track()
        }

        //中概股
        chinaConceptDelegate = RankFragment(RankCategory.CHINA)
        chinaConceptDelegate?.bindFragment(this, ll_china_concept_container)
        // Header position picks the sort: 0 gives percent descending, 1 gives percent ascending,
        // and any other position keeps the initial percent descending; for example, tapping
        // position 1 opens 中概股榜 sorted by percent ascending.
        chinaConceptDelegate?.headerClickListener = { _, position ->
            val sortConfig = RankSortConfig(sortKey = "percent", sortType = SortOrder.DES)
            when (position) {
                0 -> {
                    sortConfig.sortKey = "percent"
                    sortConfig.sortType = SortOrder.DES
                }
                1 -> {
                    sortConfig.sortKey = "percent"
                    sortConfig.sortType = SortOrder.ASC
                }
            }
            AnkoInternals.internalStartActivity(requireActivity(), QuoteRankActivity::class.java,
                    arrayOf("title" to "中概股榜",
                            "rankPage" to PlateType.MG_ZGG,
                            "sortConfig" to sortConfig)
            )
            SensorsDataBuilder()
                    .withEventName("click_market_us_china")
                    .track()
        }
        //明星股
        val starFragment = RankFragment(RankCategory.STAR)
        starFragment.bindFragment(this, ll_star_container)
        // Ignores the tapped position and always opens the same star-stock rank page with the
        // "extra" value shown.
        starFragment.headerClickListener = { _, _ ->
            val sortConfig = RankSortConfig(sortKey = "profit", sortType = SortOrder.DES)
            sortConfig.sortKey = "profit"
            sortConfig.sortType = SortOrder.DES
            AnkoInternals.internalStartActivity(starFragment.context, QuoteRankActivity::class.java,
                    arrayOf("title" to "明星股榜",
                            "rankPage" to PlateType.MG_ETF_PLATE_COMPONENT,
                            "extra" to "flgmg.mgmxg")
            )
            SensorsDataBuilder()
                    .withEventName("click_market_us_star")
                    .track()
        }
        // Stored only after its header listener is set, so refreshDelegates reaches it fully
        // configured.
        starDelegate = starFragment
    }

    private fun setupRefreshLayout() {
        refresh_layout.setRefreshHeader(HeaderRefreshView(context))
        refresh_layout.setEnableLoadmore(false)
        // The listener is a shared singleton that only posts an event, so the reload happens only
        // while this fragment is registered with EventBus.
        refresh_layout.setOnRefreshListener(RefreshEventPoster)
    }

    private fun cancelStockSubscription() {
        // Cancels pushes but keeps the reference; resubscribeStocks replaces it.
        stockSubscription?.cancelAll()
    }

    /**
     * Leaves out the top quote and tips delegates; before createDelegates has run, every call here
     * is a null-safe no-op except finishRefresh.
     */
    private fun refreshDelegates() {
        hotPlateDelegate?.loadData()
        chinaConceptDelegate?.loadData()
        hotEtfDelegate?.requestUsEtfData()
        starDelegate?.loadData()
        panAnalysisDelegate?.loadData()
        quoteBannerDelegate?.loadBanner()
        // Ends the refresh animation right after the load calls return.
        refresh_layout.finishRefresh()
    }

    override fun onInvisible() {
        super.onInvisible()
        pageVisible = false
        // Unregistering stops stock pushes and refresh events from reaching this fragment while it
        // is hidden.
        EventBus.getDefault().unregister(this)
        topQuoteDelegate?.unregister2()
        cancelStockSubscription()
    }

    override fun onVisible() {
        super.onVisible()
        pageVisible = true
        // Registered before the first-load branch, so refresh events and stock pushes can arrive
        // while the 200 ms wait is still running.
        EventBus.getDefault().register(this)
        if (firstLoad) {
            firstLoad = false
            pc.showProgress()
            // The delay lets the progress view appear before the sections are built.
            view!!.postDelayed({
                // The fragment's view can be destroyed during the 200 ms wait; the task then
                // resets firstLoad and builds nothing.
                if (view == null) {
                    firstLoad = true
                    return@postDelayed
                }
                pc.showContent()
                createDelegates()
                setupFunctionsView()
                refreshDelegates()
                // The page may have been hidden during the wait; registering now would leave the
                // top quote delegate running while the page is hidden.
                if (pageVisible) topQuoteDelegate?.register2()
            }, 200)
        } else {
            // Later visits only restart the top quote delegate and reload the sections, which
            // already exist.
            topQuoteDelegate?.register2()
            refreshDelegates()
        }
        tipsDelegate?.refreshTitle()
    }

    @Subscribe
    fun onRefreshEvent(event: DefaultOffWrapper) {
        // enabled true, as posted by pull-to-refresh, reloads every section; false reloads only
        // the hot plate section.
        if(event.enabled){
            refreshDelegates()
        }else{
            hotPlateDelegate?.loadData()
        }
    }

    /**
     * Always cancels the old subscription first, then subscribes to the current StockCache list;
     * with an empty list no new subscription is made.
     */
    fun resubscribeStocks() {
        cancelStockSubscription()
        val stockList = StockCache.getStockList()
        if (stockList.isNotEmpty()) stockSubscription = QuoteRequests.buildSubscribeBatchForList(stockList)
    }

    @Subscribe
    fun stockSubEvent(subStock: DefaultOnWrapper){
        // A false flag is ignored, leaving the current subscription as it is.
        if(subStock.enabled){
            resubscribeStocks()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // onInvisible may already have unregistered this fragment, so the check avoids
        // unregistering it twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        topQuoteDelegate?.unregister2()
        cancelStockSubscription()
    }

    /**
     * Each pushed stock update is re-posted on the main thread as RankStockEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(stockEvent: StockUpdateEvent) {
        val stock = stockEvent.stock
        EventBus.getDefault().post(RankStockEvent(stock))
    }

}
