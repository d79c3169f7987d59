/*
 * Shows a paged list of derivatives for the stock passed in the arguments, sorted by a tapped
 * header column and narrowed by a filter popup. Sort state lives in RankSortConfig objects:
 * currentConfig carries the sort key, the page number (rank) and the page size, and every fetch
 * goes through viewModel.fetchDerivatives(currentConfig). The view model answers through the
 * loadState and derivatives LiveData; the derivatives observer replaces the list on the default
 * page, appends on later pages, then resubscribes quote sockets for every row. Socket
 * subscriptions and EventBus registration follow onResume and onPause, and stock events redraw the
 * list through pendingRefresh. onCreate must set configs and currentConfig before onViewCreated
 * uses them.
 */
package com.mt.trader.app.module.quote.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.arch.lifecycle.PendingLiveEvent
import com.nortevio.quotation.list.model.RankSortConfig
import com.nortevio.quotation.list.model.SortOrder
import com.nortevio.quotation.widget.setSelectPos
import com.nortevio.quotedata.event.StockUpdateEvent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.google.android.material.tabs.TabLayout
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity
import com.mt.trader.app.module.quote.detail.newstock.report.NewStockReportSortIndicatorView
import com.velretro.quoteutils.StockMarketUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.NBLoadMoreView
import com.sina.ggt.widget.ProgressContent
import com.sina.ggt.widget.WidgetUtils
import kotlinx.android.synthetic.main.fragment_relevant_derivative_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Acts as its own item-click, load-more and pull-to-refresh listener, so paging and navigation
 * callbacks all arrive in this class.
 */
class RelevantDerivativeListFragment : BaseVMFragment<RelevantDerivativeVM>(),
    BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    companion object {
        /**
         * The "stock" key must match the one read in onViewCreated, which casts the value to Stock
         * and fails if the fragment was created without it.
         */
        fun newInstance(stock: Stock): RelevantDerivativeListFragment {
            return RelevantDerivativeListFragment().apply {
                arguments = Bundle().apply { putParcelable("stock", stock) }
            }
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_relevant_derivative_list

    private lateinit var stock: Stock
    /**
     * Always one of the entries in configs, so changing its rank changes that list entry too.
     */
    private lateinit var currentConfig: RankSortConfig
    private lateinit var configs: List<RankSortConfig>
    /**
     * headerViews, indicatorViews and configs are index-aligned; entry i of each describes the
     * same column.
     */
    private lateinit var headerViews: List<View>
    private lateinit var indicatorViews: List<NewStockReportSortIndicatorView?>
    private lateinit var adapter: RelevantDerivativeQuickAdapter

    /**
     * The popup and its four tab layouts are built on the first showFilter call and reused
     * afterward.
     */
    private var filterPopup: PopupWindow? = null
    private var typeTab: TabLayout? = null
    private var expiryTab: TabLayout? = null
    private var priceRangeTab: TabLayout? = null
    private var moneynessTab: TabLayout? = null

    /**
     * Holds one SubscriptionGroup per row in the adapter; it is emptied and rebuilt as a whole.
     */
    private val socketSubscriptions: MutableList<SubscriptionGroup> = mutableListOf()
    /**
     * Stock events post here rather than touching the adapter, and the observer is bound to
     * viewLifecycleOwner.
     */
    private val pendingRefresh = PendingLiveEvent<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The order here must match headerViews and indicatorViews; sortable columns start at page
        // 1 with 20 rows per page, and only the volume column is given an explicit SortOrder.DES.
        configs = listOf(
                RankSortConfig(getString(R.string.stock_name), false),
                RankSortConfig(getString(R.string.newest_price), true, sortKey = "lastPrice", rank = 1, pageSize = 20),
                RankSortConfig(getString(R.string.variation), true, sortKey = "updown", rank = 1, pageSize = 20),
                RankSortConfig(getString(R.string.trading_volume), true, sortKey = "volume", sortType = SortOrder.DES, rank = 1, pageSize = 20),
                RankSortConfig(getString(R.string.transaction_volume), true, sortKey = "amount", rank = 1, pageSize = 20),
                RankSortConfig(getString(R.string.expire_day), true, sortKey = "maturityDate", rank = 1, pageSize = 20)
        )
        // 默认的排序
        // 有可排序字段时选择第一个 isActive 且 sortType != DEFAULT 的config
        // 否则选择第一个 sortType != DEFAULT 的config
        currentConfig = if (configs.any { it.active }) {
            // first throws NoSuchElementException when nothing matches, so at least one config
            // must have a non-DEFAULT sortType.
            configs.first { it.active && it.sortType != SortOrder.DEFAULT }
        } else {
            configs.first { it.sortType != SortOrder.DEFAULT }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws when the fragment has no arguments.
        stock = requireArguments().get("stock") as Stock

        // Hong Kong index codes query by symbol; every other market queries by displayCode.
        if (!StockMarketUtils.isHkIndex(stock.marketCode)) {
            viewModel?.symbol = stock.displayCode
        } else {
            viewModel?.symbol = stock.symbol
        }
        viewModel?.market = stock.market
        // setupView assigns the adapter and observers that the fetch result callbacks use, so it
        // runs before the first fetch.
        setupView()
        viewModel?.fetchDerivatives(currentConfig)
    }

    /**
     * Maps each active column's order to an indicator state: DEFAULT to 1, ASC to 2, DES to 3.
     * Null slots and inactive columns are skipped, so index 0 is never touched.
     */
    private fun updateSortIndicators() {
        indicatorViews.forEachIndexed { index, indicatorView ->
            if (configs[index].active && indicatorView != null) {
                val state = when (configs[index].sortType) {
                    SortOrder.DEFAULT -> 1
                    SortOrder.ASC -> 2
                    SortOrder.DES -> 3
                }
                indicatorView.state = state
            }
        }
    }

    private fun setupView() {
        progressContent.showProgress()
        // Both the empty and the error placeholder retry with currentConfig as it is, including
        // its current page number.
        progressContent.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onEmptyClick() {
                viewModel?.fetchDerivatives(currentConfig)
            }

            override fun onErrorClick() {
                viewModel?.fetchDerivatives(currentConfig)
            }

        })

        refresh_layout.apply {
            setRefreshHeader(HeaderRefreshView(activity))
            setEnableRefresh(true)
            // Pull-up paging on the refresh layout is off; paging comes from the adapter's
            // load-more footer instead.
            setEnableLoadmore(false)
            setOnRefreshListener(this@RelevantDerivativeListFragment)
        }
        headerViews = listOf(
            tv_name,
            ll_newest_price,
            ll_price_variation,
            ll_trading_volume,
            ll_transaction_volume,
            ll_expire
        )


        indicatorViews = listOf(
            null,
            indicator_newest_price,
            indicator_price_variation,
            indicator_trading_volume,
            indicator_transaction_volume,
            indicator_expire
        )
        configs.forEachIndexed { index, sort ->
            headerViews[index].onClick {
                // Clicks on inactive columns do nothing.
                if (sort.active) {
                    sort.cycleSortType()
                    // Every other column is reset by name, so only the clicked column keeps a sort
                    // order; this needs distinct column names.
                    configs.filter { it.name != sort.name }.forEach{ it.reset() }
                    updateSortIndicators()
                    currentConfig = sort
                    viewModel?.fetchDerivatives(currentConfig)
                }
            }
        }
        updateSortIndicators()
        adapter = RelevantDerivativeQuickAdapter()
        adapter.subscribeScrollView(scroll_view)
        adapter.setLoadMoreView(NBLoadMoreView(20, "没有更多了"))
        adapter.setEnableLoadMore(true)
        adapter.setOnLoadMoreListener(this, recycler_view)
        adapter.onItemClickListener = this

        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter

        try {
            // If viewModel is null the !! throws, the catch prints it, and no load-state observer
            // is attached.
            viewModel?.loadState!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<Int> {
                when (it) {
                    // 加载中
                    2 -> {
                        // The full-screen spinner appears only for page 1; later pages show the
                        // load-more footer.
                        if (currentConfig.rank == 1) {
                            progressContent.showProgress()
                        }
                    }

                    // 加载完成
                    0 -> {
                        progressContent.showContent()
                        ll_tag_container.visibility = View.VISIBLE
                    }

                    // 加载失败
                    1 -> {
                        // Load-more and the refresh header are both finished so neither stays
                        // spinning after a failure.
                        if (currentConfig.rank == 1) {
                            progressContent.showError()
                        }
                        adapter.loadMoreEnd()
                        refresh_layout.finishRefresh()
                    }
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        try {
            viewModel?.derivatives!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<List<DerivativeStockWrapper>> {
                refresh_layout.finishRefresh()
                // The default page replaces the list and scrolls to the top; other pages append.
                // With pageSize 20, a page of 20 rows calls loadMoreComplete so paging can
                // continue, while a page of 12 calls loadMoreEnd.
                if (currentConfig.rank == currentConfig.defaultRank) {
                    recycler_view.scrollToPosition(0)
                    adapter.setNewData(it)
                    if (it.size < currentConfig.pageSize) {
                        adapter.loadMoreEnd()
                    } else {
                        adapter.loadMoreComplete()
                    }
                } else {
                    adapter.addData(it)
                    if (it.size < currentConfig.pageSize) {
                        adapter.loadMoreEnd()
                    } else {
                        adapter.loadMoreComplete()
                    }
                }

                // An empty first page shows the empty placeholder and hides the tag row.
                if (currentConfig.rank == 1 && it.isEmpty()) {
                    progressContent.showEmpty()
                    progressContent.findViewById<TextView>(R.id.tv_empty)
                        .text = "暂无相关内容"
                    ll_tag_container.visibility = View.GONE
                }
                // adapter.data holds every loaded page, so rows from earlier pages are
                // resubscribed along with the new ones.
                subscribeStocks()
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        pendingRefresh.observe(viewLifecycleOwner, Observer {
            // Any stock update redraws every row, not just the changed one.
            adapter.notifyDataSetChanged()
        })
    }

    /**
     * Locks the same monitor as synchronized(this) in subscribeStocks; the lock is reentrant, so
     * calling it from there does not deadlock.
     */
    @Synchronized
    private fun unsubscribeStocks() {
        socketSubscriptions.forEach { it.cancelAll() }
        socketSubscriptions.clear()
    }

    private fun subscribeStocks() {
        synchronized(this) {
            unsubscribeStocks()
            // Builds one subscription batch per row from its stock and keeps it so
            // unsubscribeStocks can cancel it.
            adapter.data.forEach { item ->
                val subscription = QuoteRequests.buildSubscribeBatch(item.stock)
                socketSubscriptions.add(subscription)
            }
        }
    }

    fun showFilter() {
        // The analytics event is sent on every open, including reopening an already-built popup.
        SensorsDataHelper.SensorsDataBuilder()
            .withEventName("click_lz_screen")
            .track()

        if (filterPopup == null) {
            val contentView = LayoutInflater.from(context!!).inflate(R.layout.pop_window_relevant_derivative, null)
            // Popup height is the screen height minus 44dp.
            val screenHeight = DisplayUtils.getScreenSize(context!!)[1] - DisplayUtils.dip2px(context!!, 44f)
            filterPopup = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, screenHeight, true)
            filterPopup!!.setBackgroundDrawable(null)
            typeTab = contentView.findViewById(R.id.tab_layout_1)
            expiryTab = contentView.findViewById(R.id.tab_layout_2)
            priceRangeTab = contentView.findViewById(R.id.tab_layout_3)
            moneynessTab = contentView.findViewById(R.id.tab_layout_4)

            typeTab?.let { tab ->
                WidgetUtils.run {
                    tab.addTab(tab.newTab().setText("全部"))
                    tab.addTab(tab.newTab().setText("认购"))
                    tab.addTab(tab.newTab().setText("认沽"))
                    tab.addTab(tab.newTab().setText("牛证"))
                    tab.addTab(tab.newTab().setText("熊证"))
                    setLeftMarginForTabLayout(DisplayUtils.dip2px(context, 8f), tab)
                    setTextColorListForTabLayout(resources.getColorStateList(R.color.quote_derivative_filter_tab_selector), tab)
                    setTabBackgroundForTabLayout(R.drawable.bg_derivative_filter_tab, tab)
                    setPaddingForTabLayout(0, 0, 0, 0, tab)
                    setTypeFaceForTabLayout(AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular, tab)
                }
            }
            expiryTab?.let { tab ->
                WidgetUtils.run {
                    tab.addTab(tab.newTab().setText("全部"))
                    tab.addTab(tab.newTab().setText("<3个月"))
                    tab.addTab(tab.newTab().setText("3-6个月"))
                    tab.addTab(tab.newTab().setText("6-12个月"))
                    tab.addTab(tab.newTab().setText(">12个月"))
                    setLeftMarginForTabLayout(DisplayUtils.dip2px(context, 8f), tab)
                    setTextColorListForTabLayout(resources.getColorStateList(R.color.quote_derivative_filter_tab_selector), tab)
                    setTabBackgroundForTabLayout(R.drawable.bg_derivative_filter_tab, tab)
                    setPaddingForTabLayout(0, 0, 0, 0, tab)
                    setTypeFaceForTabLayout(AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular, tab)
                }
            }
            priceRangeTab?.let { tab ->
                WidgetUtils.run {
                    tab.addTab(tab.newTab().setText("全部"))
                    tab.addTab(tab.newTab().setText("<1"))
                    tab.addTab(tab.newTab().setText("1-5"))
                    tab.addTab(tab.newTab().setText("5-10"))
                    tab.addTab(tab.newTab().setText(">10"))
                    setLeftMarginForTabLayout(DisplayUtils.dip2px(context, 8f), tab)
                    setTextColorListForTabLayout(resources.getColorStateList(R.color.quote_derivative_filter_tab_selector), tab)
                    setTabBackgroundForTabLayout(R.drawable.bg_derivative_filter_tab, tab)
                    setPaddingForTabLayout(0, 0, 0, 0, tab)
                    setTypeFaceForTabLayout(AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular, tab)
                }
            }

            moneynessTab?.let { tab ->
                WidgetUtils.run {
                    // left is 8dp in pixels and parentWidth is the screen width minus eight of
                    // those. The width is two margins plus three fifths of parentWidth, matching
                    // three tabs. For a 1080px screen with left = 24px, parentWidth = 888 and
                    // width = 48 + 532.8 = 580.8, truncated to 580.
                    val left = DisplayUtils.dip2px(context!!, 8f)
                    val parentWidth = DisplayUtils.getScreenSize(context!!)[0] - left * 8
                    val lp = tab.layoutParams
                    val width = left * 2 + parentWidth / 5.0 * 3.0
                    val s = width.toInt()
                    lp.width = s
                    tab.addTab(tab.newTab().setText("全部"))
                    tab.addTab(tab.newTab().setText("价内"))
                    tab.addTab(tab.newTab().setText("价外"))
                    setLeftMarginForTabLayout(DisplayUtils.dip2px(context, 8f), tab)
                    setTextColorListForTabLayout(resources.getColorStateList(R.color.quote_derivative_filter_tab_selector), tab)
                    setTabBackgroundForTabLayout(R.drawable.bg_derivative_filter_tab, tab)
                    setPaddingForTabLayout(0, 0, 0, 0, tab)
                    setTypeFaceForTabLayout(AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular, tab)
                }
            }

            contentView.findViewById<View>(R.id.bottom).onClick {
                filterPopup?.dismiss()
            }
            // Reset only moves the tabs back to the first position; nothing is fetched until
            // confirm.
            contentView.findViewById<View>(R.id.tv_reset).onClick {
                typeTab?.setSelectPos(0)
                expiryTab?.setSelectPos(0)
                priceRangeTab?.setSelectPos(0)
                moneynessTab?.setSelectPos(0)
            }

            contentView.findViewById<View>(R.id.tv_confirm).onClick {
                viewModel?.let {
                    // Quietly does nothing if any tab layout was not found in the popup layout.
                    if (typeTab == null || expiryTab == null || priceRangeTab == null || moneynessTab == null) {
                        return@onClick
                    }

                    // Each tab's selected index is stored as is in the view model; showFilter
                    // reads the same fields back to restore the selection.
                    it.expireType = typeTab!!.selectedTabPosition
                    it.offset = expiryTab!!.selectedTabPosition
                    it.limit = priceRangeTab!!.selectedTabPosition
                    it.filterType = moneynessTab!!.selectedTabPosition

                    // A new filter restarts from page 1 before fetching.
                    currentConfig.rank = 1
                    viewModel?.fetchDerivatives(currentConfig)
                    filterPopup?.dismiss()
                }
            }
        }

        // Runs on every open, so selections left unconfirmed last time are replaced by the view
        // model's values.
        viewModel?.let { vm ->
            typeTab?.setSelectPos(vm.expireType)
            expiryTab?.setSelectPos(vm.offset)
            priceRangeTab?.setSelectPos(vm.limit)
            moneynessTab?.setSelectPos(vm.filterType)
        }
        filterPopup!!.showAsDropDown(anchor)
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        // Pull-to-refresh reloads from page 1 with the current sort.
        currentConfig.rank = 1
        viewModel?.fetchDerivatives(currentConfig)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // If getItem returns null, the detail intent is built with a null stock.
        val wrapper = this.adapter.getItem(position) as DerivativeStockWrapper?
        requireActivity().startActivity(QuotationDetailActivity.createIntent(activity, wrapper?.stock, ""))
    }

    override fun onLoadMoreRequested() {
        // The next page is appended by the derivatives observer because rank no longer equals
        // defaultRank.
        currentConfig.rank = currentConfig.rank + 1
        viewModel?.fetchDerivatives(currentConfig)
    }

    /**
     * Paired with onResume: stock events and socket subscriptions are active only while the
     * fragment is resumed.
     */
    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
        unsubscribeStocks()
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        // Resubscribes the rows already loaded, since onPause cancelled all subscriptions.
        subscribeStocks()
    }

    /**
     * Delivered on the main thread; it only posts to pendingRefresh, so the redraw happens through
     * the lifecycle-bound observer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(event: StockUpdateEvent) {
        pendingRefresh.postValue(0)
    }

    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        adapter.syncLastXPosition()
    }
}
