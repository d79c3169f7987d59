/*
 * Shows a paged, sortable ranking of stocks for one market, with a header row of columns and two
 * radio groups that pick the sort key and period. After onViewCreated builds the views, it starts
 * observing the view model's stocksLiveData and asks for the first page. Each page that reaches
 * StockListObserver is added to stockList and regionList, a base price is requested for each stock
 * into priceMap, and the batch quote subscription is rebuilt. StockUpdateEvent messages then
 * update matching rows in place. Sort changes and pull-to-refresh post DefaultOffWrapper(true),
 * which this fragment receives while visible and handles by resetting and fetching again from
 * offset 0.
 */
package com.nortevio.quotation.list.rank.region

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.nortevio.arch.BaseVMFragment
import com.nortevio.quotation.R
import com.nortevio.quotation.chart.RouterNavigator
import com.nortevio.quotation.list.event.DefaultOffWrapper
import com.nortevio.quotation.list.gm.function.hsgt.FundUpdropVM
import com.nortevio.quotation.list.model.RankSortConfig
import com.nortevio.quotation.list.model.SortOrder
import com.nortevio.quotedata.event.StockUpdateEvent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorneza.data.BasePrice
import com.lorneza.data.Stock
import com.lorneza.socketprovider.HandlerCallback
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sina.ggt.widget.FixedNestedScrollView
import com.sina.ggt.widget.FixedRecycleView
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.NBLoadMoreView
import com.sina.ggt.widget.ProgressContent
import com.sina.ggt.widget.ScrollViewManager
import com.sina.ggt.widget.SlowHorizontalScrollView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also the adapter's load-more listener, so scrolling to the list's end calls onLoadMoreRequested
 * for the next page.
 */
class RegionRankFragment : BaseVMFragment<FundUpdropVM>(), BaseQuickAdapter.RequestLoadMoreListener {
    //列表头部
    private lateinit var headerViews: List<TextView>
    /**
     * Created in initView; resetData, the radio listeners and StockListObserver all use it, so
     * initView must run before any of them.
     */
    private lateinit var adapter: RegionAdapter
    /**
     * One batch quote subscription covering every stock in stockList; resubscribe replaces it and
     * onUserInvisible cancels it.
     */
    private var subscription: SubscriptionGroup? = null
    /**
     * Set by the recycler's scroll listener; header clicks are ignored while it is true.
     */
    private var isScrolling = false
    /**
     * Start index of the next page to request; resetData sets it to 0 and each fetchData call adds
     * 20.
     */
    private var requestOffset = 0L
    private lateinit var configs: Array<RankSortConfig>
    private lateinit var currentConfig: RankSortConfig
    private val requestParams = mutableMapOf<String, String>()
    /**
     * Every stock loaded across all pages, used to build the quote subscription.
     */
    private val stockList = arrayListOf<Stock>()
    /**
     * Row models matched by onStockEvent; the first page is handed to the adapter with setNewData
     * and later pages are added with addData.
     */
    private val regionList = arrayListOf<RegionStock>()
    /**
     * Keyed by symbol alone and filled asynchronously by StockQuoteCallback; a row only picks up
     * its price at the next StockUpdateEvent for that symbol.
     */
    private val priceMap = hashMapOf<String, BasePrice>()
    /**
     * Replaced by the PAGE_TYPE argument when that key is present; getString returns "" if the key
     * maps to null.
     */
    private var market = "US_FLAG"
    /**
     * The end index sent to the view model is inclusive, so the second page asks for 20..39 and
     * the offset then moves to 40.
     */
    private val pageSize = 19L//从0开始，所以采用20-1 = 19

    override fun getLayoutResId(): Int = R.layout.fragment_rank_hkus_region

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Entries line up by index with headerViews built in initView, and initHeaderViews and
        // applyHeaderIcons depend on that order. Entry 0 is the inactive name column, and entry 1
        // is the column the radio groups retarget.
        configs = arrayOf(
            RankSortConfig("股票名称", false),
            RankSortConfig("3分钟涨跌幅", true, "UPDOWNSPEED", SortOrder.DES, 1),
            RankSortConfig("最新价", true, "LASTPRICE", rank = 1),
            RankSortConfig("涨跌幅", true, "UPDOWN", rank = 1),
            RankSortConfig("涨跌额", true, "UPDOWNVALUE", rank = 1),
            RankSortConfig("市值", true, "TOTALVALUE", rank = 1),
            RankSortConfig("3分钟涨跌幅", true, "UPDOWNSPEED", rank = 1),
            RankSortConfig("5日涨跌幅", true, "UPDOWN5D", rank = 1),
            RankSortConfig("10日涨跌幅", true, "UPDOWN10D", rank = 1),
            RankSortConfig("20日涨跌幅", true, "UPDOWN20D", rank = 1),
            RankSortConfig("60日涨跌幅", true, "UPDOWN60D", rank = 1),
            RankSortConfig("120日涨跌幅", true, "UPDOWN120D", rank = 1),
            RankSortConfig("250日涨跌幅", true, "UPDOWN250D", rank = 1),
            RankSortConfig("年初至今", true, "UPDOWNCURRYEAR", rank = 1)
        )
        // With these configs the first branch runs, so currentConfig becomes configs[1], the only
        // entry created with a non-default order (DES). first throws NoSuchElementException if no
        // entry matches.
        if (configs.any { it.active }) {
            if (requireArguments().containsKey("PAGE_TYPE")) {
                market = requireArguments().getString("PAGE_TYPE", "")
            }
            currentConfig = configs.first { it.active && it.sortType != SortOrder.DEFAULT }
        } else {
            currentConfig = configs.first { it.sortType != SortOrder.DEFAULT }
        }
    }

    /**
     * Called after a radio button has retargeted configs[1]. It resets the sort state of every
     * active column, cycles currentConfig's order, relabels header column 1 and sets its
     * down-arrow icon, then posts the refresh event so the list reloads from offset 0 under the
     * new sort key.
     */
    fun applyCurrentSort() {
        configs.filter { it.active }.forEach {
            it.reset()
            applyHeaderIcons()
        }
        currentConfig.cycleSortType()
        headerViews[1].text = currentConfig.name
        headerViews[1].setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_sort_down, 0);
        EventBus.getDefault().post(DefaultOffWrapper(true))
    }

    /**
     * Each of the two groups holds part of the periods: 3 minutes, 5, 10 and 20 days in one, and
     * 60, 120, 250 days and year-to-date in the other. Checking a button in one group clears the
     * other, so at most one period is checked across both.
     */
    private fun bindRadioGroups() {
        requireView().findViewById<RadioGroup>(R.id.radio_group_optional).setOnCheckedChangeListener { _, id ->
            currentConfig = configs[1]
            when {
                id == R.id.rb_optional_3 && requireView().findViewById<RadioButton>(R.id.rb_optional_3).isChecked -> {
                    val type = RegionRankPeriod.ThreeMin
                    currentConfig.name = type.label
                    currentConfig.sortKey = "UPDOWNSPEED"
                    adapter.rankType = type
                    applyCurrentSort()
                    requireView().findViewById<RadioGroup>(R.id.radio_group_optional2).clearCheck()
                }
                id == R.id.rb_optional_5 && requireView().findViewById<RadioButton>(R.id.rb_optional_5).isChecked -> {
                    val type = RegionRankPeriod.FiveDay
                    currentConfig.name = type.label
                    currentConfig.sortKey = "UPDOWN5D"
                    adapter.rankType = type
                    applyCurrentSort()
                    requireView().findViewById<RadioGroup>(R.id.radio_group_optional2).clearCheck()
                }
                id == R.id.rb_optional_10 && requireView().findViewById<RadioButton>(R.id.rb_optional_10).isChecked -> {
                    val type = RegionRankPeriod.TenDay
                    currentConfig.name = type.label
                    currentConfig.sortKey = "UPDOWN10D"
                    adapter.rankType = type
                    applyCurrentSort()
                    requireView().findViewById<RadioGroup>(R.id.radio_group_optional2).clearCheck()
                }
                id == R.id.rb_optional_20 && requireView().findViewById<RadioButton>(R.id.rb_optional_20).isChecked -> {
                    val type = RegionRankPeriod.TwentyDay
                    currentConfig.name = type.label
                    currentConfig.sortKey = "UPDOWN20D"
                    adapter.rankType = type
                    applyCurrentSort()
                    requireView().findViewById<RadioGroup>(R.id.radio_group_optional2).clearCheck()
                }
            }
        }

        requireView().findViewById<RadioGroup>(R.id.radio_group_optional2).setOnCheckedChangeListener { _, id ->
            currentConfig = configs[1]
            when {
                id == R.id.rb_optional_60 && requireView().findViewById<RadioButton>(R.id.rb_optional_60).isChecked -> {
                    val type = RegionRankPeriod.SixtyDay
                    currentConfig.name = type.label
                    currentConfig.sortKey = "UPDOWN60D"
                    adapter.rankType = type
                    applyCurrentSort()
                    requireView().findViewById<RadioGroup>(R.id.radio_group_optional).clearCheck()
                }
                id == R.id.rb_optional_120 && requireView().findViewById<RadioButton>(R.id.rb_optional_120).isChecked -> {
                    val type = RegionRankPeriod.OneTwoZeroDay
                    currentConfig.name = type.label
                    currentConfig.sortKey = "UPDOWN120D"
                    adapter.rankType = type
                    applyCurrentSort()
                    requireView().findViewById<RadioGroup>(R.id.radio_group_optional).clearCheck()
                }
                id == R.id.rb_optional_250 && requireView().findViewById<RadioButton>(R.id.rb_optional_250).isChecked -> {
                    val type = RegionRankPeriod.TwoFiveZeroDay
                    currentConfig.name = type.label
                    currentConfig.sortKey = "UPDOWN250D"
                    adapter.rankType = type
                    applyCurrentSort()
                    requireView().findViewById<RadioGroup>(R.id.radio_group_optional).clearCheck()
                }
                id == R.id.rb_optional_year && requireView().findViewById<RadioButton>(R.id.rb_optional_year).isChecked -> {
                    val type = RegionRankPeriod.Year
                    currentConfig.name = type.label
                    currentConfig.sortKey = "UPDOWNCURRYEAR"
                    adapter.rankType = type
                    applyCurrentSort()
                    requireView().findViewById<RadioGroup>(R.id.radio_group_optional).clearCheck()
                }
            }
        }
    }

    /**
     * The page arrives later through stocksLiveData. isRefresh only controls whether the progress
     * overlay is shown.
     */
    private fun fetchData(isRefresh: Boolean) {
        if (isRefresh) {
            requireView().findViewById<ProgressContent>(R.id.progress_content).showProgress()
        }
        // Does nothing if viewModel is null, but the offset below still advances.
        viewModel?.subscribeRankByPage(market, requestOffset, requestOffset + pageSize, currentConfig)
        //请求偏移量修改
        requestOffset += (pageSize + 1)
    }

    /**
     * Runs when onRefreshEvent receives an enabled event. It ends the pull-to-refresh animation at
     * once instead of waiting for the reloaded data.
     */
    private fun onRefresh() {
        resetData()
        fetchData(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
    }

    /**
     * Setting rank back to 1 makes the next response count as a first page, so StockListObserver
     * uses setNewData and shows the empty state on no data instead of ending load-more.
     */
    fun resetData() {
        regionList.clear()
        requestParams.clear()
        stockList.clear()
        priceMap.clear()
        requestOffset = 0L
        currentConfig.rank = 1
        adapter.notifyDataSetChanged()
    }

    /**
     * headerViews must exist before initHeaderViews and applyHeaderIcons, which index it by config
     * position.
     */
    fun initView() {
        bindRadioGroups()
        requireView().findViewById<ProgressContent>(R.id.progress_content).showProgress()
        requireView().findViewById<ProgressContent>(R.id.progress_content)
                .setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
                    override fun onEmptyClick() {}
                    // Retries from the current requestOffset with the overlay shown.
                    override fun onErrorClick() {
                        fetchData(true)
                    }
                })
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).run {
            setRefreshHeader(HeaderRefreshView(this@RegionRankFragment.context))
            // Paging comes from the adapter's load-more feature, so the refresh layout only
            // handles pull-down.
            setEnableLoadmore(false)
        }

        // The listener only posts an event, so a pull refreshes the list only while this fragment
        // is registered on EventBus.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(RefreshListener)
        headerViews = listOf(
            requireView().findViewById<TextView>(R.id.tv_name), requireView().findViewById<TextView>(R.id.tv_x_price),
            requireView().findViewById<TextView>(R.id.tv_last_price), requireView().findViewById<TextView>(R.id.tv_percent),
            requireView().findViewById<TextView>(R.id.tv_change),requireView().findViewById<TextView>(R.id.tv_total_val),
            requireView().findViewById<TextView>(R.id.tv_price_3min), requireView().findViewById<TextView>(R.id.tv_price_5day),
            requireView().findViewById<TextView>(R.id.tv_price_10day), requireView().findViewById<TextView>(R.id.tv_price_20day),
            requireView().findViewById<TextView>(R.id.tv_price_60day), requireView().findViewById<TextView>(R.id.tv_price_120day),
            requireView().findViewById<TextView>(R.id.tv_price_250day), requireView().findViewById<TextView>(R.id.tv_price_year)
        )
        initHeaderViews()
        applyHeaderIcons()
        adapter = RegionAdapter()
        val scrollView = requireView().findViewById<SlowHorizontalScrollView>(R.id.scroll_view)
        adapter.bindScrollView(scrollView)
        adapter.setEnableLoadMore(true)
        adapter.setLoadMoreView(NBLoadMoreView(20))
        adapter.setOnLoadMoreListener(this, requireView().findViewById<FixedRecycleView>(R.id.recycler_view))
        // Builds a Stock from the clicked row's name, code and market and opens the quote detail
        // screen with it.
        adapter.setOnItemClick {
            val stock = Stock().apply {
                name = it.name
                symbol = it.code
                market = it.market
            }
            RouterNavigator.jumpToQuotationDetail2(context, stock, "other")
        }

        requireView().findViewById<FixedRecycleView>(R.id.recycler_view).layoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<FixedRecycleView>(R.id.recycler_view).adapter = adapter
        (requireView().findViewById<FixedRecycleView>(R.id.recycler_view).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        requireView().findViewById<FixedRecycleView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // True while the list is being dragged or is settling.
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
            }
        })

        // Gives ll_data_list the scroll container's height after the first layout pass, then
        // removes itself so it runs only once.
        requireView().findViewById<FrameLayout>(R.id.scrollView).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val height = requireView().findViewById<FixedNestedScrollView>(R.id.scrollView).height
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)
                requireView().findViewById<LinearLayout>(R.id.ll_data_list).layoutParams = params
                requireView().findViewById<FixedNestedScrollView>(R.id.scrollView).viewTreeObserver.removeOnGlobalLayoutListener(this)
            }

        })
    }

    /**
     * Every header gets a listener, including the inactive name column, but HeaderClickListener
     * ignores clicks on inactive configs.
     */
    private fun initHeaderViews() {
        configs.indices.forEach { index ->
            val c = configs[index]
            headerViews[index].text = c.name//初始化列表头
            headerViews[index].visibility = View.VISIBLE
            headerViews[index].setOnClickListener(HeaderClickListener(c))
        }
    }

    /**
     * A click cycles this column's order, resets every config whose name differs, makes this
     * column current and posts a refresh. Configs with the same name are not reset; at the start
     * configs[1] and configs[6] share a name.
     */
    private inner class HeaderClickListener constructor(private val config: RankSortConfig) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Clicks on inactive columns, and any click while the list is scrolling, have no
            // effect.
            if (config.active && !isScrolling) {
                config.cycleSortType()
                val unselected = configs.toMutableList().apply {
                    removeAll { it.name == config.name }
                }
                unselected.forEach {
                    it.reset()
                }
                applyHeaderIcons()
                currentConfig = config//修改当前配置选项
                EventBus.getDefault().post(DefaultOffWrapper(true))
            }
        }
    }

    /**
     * Only active columns get a sort icon from their order; the inactive name column keeps
     * whatever drawable it has.
     */
    private fun applyHeaderIcons() {
        headerViews.forEachIndexed { idx, view ->
            if (configs[idx].active) {
                val res = when (configs[idx].sortType) {
                    SortOrder.DEFAULT -> R.mipmap.icon_sort_default
                    SortOrder.ASC -> R.mipmap.icon_sort_up
                    SortOrder.DES -> R.mipmap.icon_sort_down
                }
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0)
            }
        }
    }

    private fun observeStocks() {
        // Bound to the view lifecycle, so the observer is removed when the view is destroyed.
        viewModel?.stocksLiveData?.observe(viewLifecycleOwner, StockListObserver())
    }

    /**
     * currentConfig.rank acts as the page number. resetData sets it to 1 for the first page, and
     * onLoadMoreRequested increases it for each later page.
     */
    private inner class StockListObserver : Observer<List<Stock>> {
        override fun onChanged(stocks: List<Stock>?) {
            // A null or empty first page shows the empty state, a null or empty later page ends
            // load-more. Either way the accumulated lists are left as they were.
            if (stocks.isNullOrEmpty()) {
                if (currentConfig.rank == 1) {
                    view?.findViewById<ProgressContent>(R.id.progress_content)?.showEmpty()
                } else {
                    adapter.loadMoreEnd()
                }
            } else {
                view?.findViewById<ProgressContent>(R.id.progress_content)?.showContent()
                stockList.addAll(stocks)
                val currData = mutableListOf<RegionStock>()
                stocks.forEach {
                    val region = RegionStock().apply { stock = it }
                    // Later pages reach regionList through addData, which appends to the adapter's
                    // list set from regionList on the first page.
                    if (currentConfig.rank == 1) regionList.add(region)
                    currData.add(region)
                    // The callback only stores the price in priceMap. A visible row shows it after
                    // the next StockUpdateEvent for that symbol.
                    QuoteRequests.requestBasePrice(it, StockQuoteCallback(it))
                }
                if (currentConfig.rank == 1) {
                    adapter.setNewData(regionList)
                } else {
                    adapter.addData(currData)
                }

                // Subscribes to the whole accumulated list, not just this page.
                resubscribe(stockList)
                // A page with fewer than 20 rows is taken as the last. A full page keeps load-more
                // open, and an empty next page ends it through the branch above.
                if (stocks.size < 20) {
                    adapter.loadMoreEnd()
                } else {
                    adapter.loadMoreComplete()
                }
            }
        }

        /**
         * Keyed only by symbol, so two stocks with the same symbol in different markets share one
         * priceMap entry.
         */
        private inner class StockQuoteCallback constructor(private val stock: Stock) : HandlerCallback<BasePrice>() {
            override fun onResult(t: BasePrice) {
                priceMap[stock.symbol] = t
            }
        }
    }

    private fun resubscribe(stocks: ArrayList<Stock>?) {
        // An empty list leaves any existing subscription running.
        if (stocks.isNullOrEmpty()) return

        unsubscribe(subscription)
        subscription = QuoteRequests.buildSubscribeBatchForList(stocks)
    }

    /**
     * Receives the refresh events posted by header clicks, radio sort changes and pull-to-refresh.
     * It has no thread mode, so it runs on the posting thread.
     */
    @Subscribe
    fun onRefreshEvent(wrapper: DefaultOffWrapper) {
        if (wrapper.enabled) onRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(stockEvent: StockUpdateEvent) {
        val stock = stockEvent.stock
        if (regionList.isNullOrEmpty()) return
        if (stock == null) return
        for (i in 0..(regionList.size - 1)) {
            val s = regionList[i]
            if (stock.symbol == s.stock.symbol && stock.market.equals(s.stock.market, true)) {
                stock.astatic?.let { s.stock.name = it.name }
                s.stock.dynaQuotation = stock.dynaQuotation
                s.stock.statistics = stock.statistics
                if (priceMap[stock.symbol] != null) {
                    s.basePrice = priceMap[stock.symbol]
                }
                val index = i
                // Only positions the adapter currently reports are notified.
                if (index >= 0 && index < adapter.itemCount) {
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * The offset was already advanced by the previous fetch. Increasing rank makes
     * StockListObserver append this page instead of replacing the list.
     */
    override fun onLoadMoreRequested() {
        currentConfig.rank++
        fetchData(false)
    }

    /**
     * initView creates the adapter before the observer that uses it is attached and before the
     * first request goes out.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeStocks()
        fetchData(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        ScrollViewManager.getInstance().onDestroy()
    }

    override fun onUserVisible(isFirstVisible: Boolean) {
        super.onUserVisible(isFirstVisible)
        // Registered here and unregistered in onUserInvisible, so the two must alternate; EventBus
        // throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this)
        resubscribe(stockList)
        adapter.saveScrollPosition()
    }

    override fun onUserInvisible(isFirstInvisible: Boolean) {
        super.onUserInvisible(isFirstInvisible)
        unsubscribe(subscription)
        EventBus.getDefault().unregister(this)
    }

    private fun unsubscribe(subscriptionGroup: SubscriptionGroup?) {
        // Does nothing for a null or already cancelled group.
        if (subscriptionGroup == null || subscriptionGroup.isCancelled) return

        subscriptionGroup.cancelAll()
    }

    /**
     * Stateless. It posts the same event as the sort controls, so every refresh goes through
     * onRefreshEvent.
     */
    private object RefreshListener : OnRefreshListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            EventBus.getDefault().post(DefaultOffWrapper(true))
        }
    }
}
