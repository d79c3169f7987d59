/*
 * Shows a US pre- or post-market ranking table as a paged RecyclerView, with sortable column
 * headers and live quote updates. onCreate picks the session from the "SortField" argument and
 * builds the sort configs. onViewCreated sets up the headers and adapter, observes the view model
 * and asks for the first page. Each page arrives through stocksLiveData, is added to showList and
 * the adapter, and the whole list is then re-subscribed so StockUpdateEvents can patch rows in
 * place. Header clicks and pull-to-refresh both post DefaultOffWrapper, which resets paging and
 * reloads from offset 0. EventBus registration and the quote subscription exist only while the
 * fragment is user-visible.
 */
package com.nortevio.quotation.list.rank.pan

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.nortevio.arch.BaseVMFragment
import com.nortevio.quotation.R
import com.nortevio.quotation.chart.RouterNavigator
import com.nortevio.quotation.list.event.DefaultOffWrapper
import com.nortevio.quotation.list.gm.function.hsgt.FundUpdropVM
import com.nortevio.quotation.list.model.RankSortConfig
import com.nortevio.quotation.list.model.SortOrder
import com.nortevio.quotedata.event.StockUpdateEvent
import com.nortevio.ytxinformation.datetime.DateFormatUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.NBLoadMoreView
import com.sina.ggt.widget.ProgressContent
import com.sina.ggt.widget.ScrollViewManager
import kotlinx.android.synthetic.main.fragment_rank_us_pan.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** 美股盘前盘后 排行榜主表 */
class PanRankFragment : BaseVMFragment<FundUpdropVM>(), BaseQuickAdapter.RequestLoadMoreListener {

    companion object {
        /**
         * Upper bound offset passed to subscribeRank, so each request covers PAGE_SIZE + 1 rows,
         * e.g. 0..19 and then 20..39.
         */
        private const val PAGE_SIZE = 19L
    }

    /**
     * Every stock loaded since the last reset, in adapter order, so an index here is also used as
     * the adapter position when a quote update arrives.
     */
    private val showList = ArrayList<Stock>()
    private lateinit var adapter: PanRankAdapter
    /**
     * Start row of the next request; loadData advances it as soon as a request is sent.
     */
    private var offset: Long = 0L
    private var subscriptionGroup: SubscriptionGroup? = null
    private lateinit var configs: Array<RankSortConfig>
    private var sortField: String = "PREUPDOWN"
    /**
     * Stays true until a quote update carries both pre- and post-market trading days, so the
     * activity tabs are set only once.
     */
    private var needPreData = true
    /**
     * Holds the sort column and the page counter; rank 0 means the first page.
     * SortHeaderClickListener replaces it.
     */
    private lateinit var currentConfig: RankSortConfig
    /**
     * Filled with symbols that received a quote update and cleared on reset; nothing here reads
     * it.
     */
    private val symbolMap = mutableMapOf<String, String>()

    //表头文本视图列表
    private lateinit var headerViews: List<TextView>

    override fun getLayoutResId(): Int = R.layout.fragment_rank_us_pan

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the key is absent the default "PREUPDOWN" is kept. If the key holds null, sortField
        // becomes "", which later selects the post-market field and labels.
        if (requireArguments().containsKey("SortField")) {
            sortField = requireArguments().getString("SortField", "")
        }
        // 排行榜排序配置
        configs = arrayOf(
            RankSortConfig("股票名称", false),
            RankSortConfig("最新价", false, "LASTPRICE", rank = 0),
            RankSortConfig("盘涨跌幅", true, if (sortField == "PREUPDOWN") "PREUPDOWN" else "POSTUPDOWN", SortOrder.DES, 0),
            RankSortConfig("盘涨跌额", false, "change_pan", rank = 0),
            RankSortConfig("盘成交量", false, "totalVolume_pan", rank = 0),
            RankSortConfig("盘成交额", false, "totalAmount_pan", rank = 0),
            RankSortConfig("盘振幅", false, "zhenfu_pan", rank = 0),
            RankSortConfig("涨跌幅", true, "UPDOWN", rank = 0),
            RankSortConfig("涨跌额", true, "UPDOWNVALUE", rank = 0),
            RankSortConfig("成交量", true, "VOLUME", rank = 0),
            RankSortConfig("成交额", true, "AMOUNT", rank = 0),
            RankSortConfig("换手率", true, "TURNRATE", rank = 0),
            RankSortConfig("振幅", true, "AMPLITUDE", rank = 0),
            RankSortConfig("市值", true, "TOTALVALUE", rank = 0)
        )
        // first throws NoSuchElementException when nothing matches, so at least one config must
        // have a non-DEFAULT sort order.
        currentConfig = if (configs.any { it.active }) {
            configs.first { it.active && it.sortType != SortOrder.DEFAULT }
        } else {
            configs.first { it.sortType != SortOrder.DEFAULT }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeStocks()
        loadData(true)
    }

    /**
     * Only runs after the view exists, because the synthetic view properties and requireView need
     * the inflated layout.
     */
    private fun initViews() {
        progress_content.showProgress()
        progress_content.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onErrorClick() {
                loadData(true)
            }

            override fun onEmptyClick() {}
        })

        refresh_layout.setRefreshHeader(HeaderRefreshView(context))
        refresh_layout.setEnableLoadmore(false)
        // Pull-to-refresh does not reload directly. It posts an event that reaches this fragment
        // only while it is registered.
        refresh_layout.setOnRefreshListener(RefreshListener)

        // 初始化表头文本视图列表，按 configs 顺序对应
        headerViews = listOf<TextView>(
            tv_name,
            tv_last_price,
            tv_percent_pan,
            tv_change_pan,
            tv_volume_pan,
            tv_amount_pan,
            tv_zhenfu_pan,
            tv_percent,
            tv_change,
            tv_volume,
            tv_amount,
            tv_turnoverrate,
            tv_zhenfu,
            tv_total_val
        )

        // 设置表头文本和可排序点击
        configs.forEachIndexed { index, config ->
            headerViews[index].text = config.name
            // headerViews must list exactly one view per config, in the same order; the index ties
            // each header to its sort config.
            headerViews[index].visibility = View.VISIBLE
            // 设置点击监听
            headerViews[index].setOnClickListener(SortHeaderClickListener(config, this))
        }
        // 初始化表头图标
        updateHeaderIcons()

        adapter = PanRankAdapter(sortField).apply {
            bindScrollView(scroll_view)
            setEnableLoadMore(true)
            setLoadMoreView(NBLoadMoreView(20))
            setOnLoadMoreListener(this@PanRankFragment, recycler_view)
            // Row clicks build a new Stock from the row's name, code and market, then open the
            // quote detail page.
            clickListener = { stock ->
                Stock().apply {
                    name = stock.name
                    symbol = stock.code
                    market = stock.market
                }.let {
                    RouterNavigator.jumpToQuotationDetail2(context, it, "other")
                }
            }
        }

        recycler_view.layoutManager = LinearLayoutManager(requireActivity())
        recycler_view.adapter = adapter
        (recycler_view.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Must run after the header loop above, because it overwrites the texts set from configs
        // with session-specific labels.
        updateHeaderLabels()
    }

    /**
     * 根据当前盘段（盘前/盘后）设置表头显示文字。
     */
    private fun updateHeaderLabels() {
        val isPre = sortField == "PREUPDOWN"
        if (isPre) {
            // 盘前
            requireView().findViewById<AutoFontTextView>(R.id.tv_last_price).text = "盘前价"
            requireView().findViewById<AutoFontTextView>(R.id.tv_percent_pan).text = "盘前涨跌幅"
            requireView().findViewById<AutoFontTextView>(R.id.tv_change_pan).text = "盘前涨跌额"
            requireView().findViewById<AutoFontTextView>(R.id.tv_volume_pan).text = "盘前成交量"
            requireView().findViewById<AutoFontTextView>(R.id.tv_amount_pan).text = "盘前成交额"
            requireView().findViewById<AutoFontTextView>(R.id.tv_zhenfu_pan).text = "盘前振幅"
        } else {
            // 盘后
            requireView().findViewById<AutoFontTextView>(R.id.tv_last_price).text = "盘后价"
            requireView().findViewById<AutoFontTextView>(R.id.tv_percent_pan).text = "盘后涨跌幅"
            requireView().findViewById<AutoFontTextView>(R.id.tv_change_pan).text = "盘后涨跌额"
            requireView().findViewById<AutoFontTextView>(R.id.tv_volume_pan).text = "盘后成交量"
            requireView().findViewById<AutoFontTextView>(R.id.tv_amount_pan).text = "盘后成交额"
            requireView().findViewById<AutoFontTextView>(R.id.tv_zhenfu_pan).text = "盘后振幅"
        }
    }

    /**
     * 刷新表头图标，根据当前排序配置显示对应图标
     */
    private fun updateHeaderIcons() {
        // Only active configs get a sort icon. Inactive headers keep whatever drawable the layout
        // gave them.
        headerViews.forEachIndexed { index, view ->
            if (configs[index].active) {
                val iconRes = when (configs[index].sortType) {
                    SortOrder.ASC -> R.mipmap.icon_sort_up
                    SortOrder.DES -> R.mipmap.icon_sort_down
                    SortOrder.DEFAULT -> R.mipmap.icon_sort_default
                }
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0)
            }
        }
    }

    private fun observeStocks() {
        // Receives one page per request. rank 0 replaces the adapter data, for example after a
        // refresh. Any other rank appends, so adapter rows stay aligned with showList.
        viewModel?.stocksLiveData?.observe(viewLifecycleOwner, Observer { list ->
            if (!list.isNullOrEmpty()) {
                progress_content?.showContent()
                showList.addAll(list)
                if (currentConfig.rank == 0) {
                    adapter.setNewData(list)
                } else {
                    //不是第一页
                    adapter.addData(list)
                }
                // The full accumulated list is subscribed again, not just the new page, because
                // subscribeStocks cancels the previous group first.
                subscribeStocks(showList)
                // A full page has 20 rows, so a shorter page means no more data and load-more is
                // ended.
                if (list.size < 20) {
                    adapter.loadMoreEnd()
                } else {
                    adapter.loadMoreComplete()
                }
            } else {
                // An empty first page shows the empty state, while an empty later page ends
                // load-more.
                if (currentConfig.rank == 0) {
                    progress_content?.showEmpty()
                } else {
                    adapter.loadMoreEnd()
                }
            }
        })
    }

    /**
     * The offset moves forward before any response arrives. A failed page is therefore not asked
     * for again unless the state is reset.
     */
    private fun loadData(isInit: Boolean) {
        if (isInit) {
            progress_content.showProgress()
        }
        viewModel?.subscribeRank(sortField, offset, offset + PAGE_SIZE, currentConfig)
        offset += PAGE_SIZE + 1
    }

    @Subscribe
    fun onRefreshEvent(event: DefaultOffWrapper) {
        // Header clicks and pull-to-refresh both post this event with enabled set to true.
        if (event.enabled) {
            refreshData()
        }
    }

    private fun refreshData() {
        // Resetting first makes the next request start at offset 0 with rank 0, so its response
        // replaces the adapter contents.
        resetState()
        loadData(false)
        // The refresh header is closed right away rather than when the data arrives.
        refresh_layout.finishRefresh()
    }

    fun resetState() {
        showList.clear()
        symbolMap.clear()
        offset = 0
        // This changes the shared config object, the same one the header listener may have just
        // set as current.
        currentConfig.rank = 0
    }

    override fun onLoadMoreRequested() {
        // The page counter lives in currentConfig, so switching sort columns resets paging through
        // resetState.
        val nextRank = currentConfig.rank + 1
        currentConfig.rank = nextRank
        loadData(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(stockEvent: StockUpdateEvent) {
        val stock = stockEvent.stock
        // Updates that arrive before any page has loaded, or without a stock, are dropped.
        if (showList.isEmpty() || stock == null) return

        if (needPreData) {
            handlePreTradingDay(stock)
        }

        val size = showList.size
        for (i in 0 until size) {
            // A row matches only when both symbol and market are equal. Every matching row is
            // patched, not just the first.
            if (stock.symbol == showList[i].symbol && stock.market == showList[i].market) {
                showList[i].apply {
                    stock.astatic?.let { name = it.name }
                    dynaQuotation = stock.dynaQuotation
                    statistics = stock.statistics
                    dynaQuotation.preData = stock.dynaQuotation.preData
                    dynaQuotation.postData = stock.dynaQuotation.postData
                    status = stock.status
                }
                if (symbolMap[stock.symbol] == null) {
                    symbolMap[stock.symbol] = stock.symbol
                }
                // Protects against an index that showList has but the adapter does not yet hold.
                if (i >= 0 && i < adapter.itemCount) {
                    adapter.notifyItemChanged(i)
                }
            }
        }
    }

    private fun handlePreTradingDay(stock: Stock) {
        // Requires the host activity to be PanRankActivity, which owns the tab layout.
        val activity = activity as PanRankActivity

        val tradingDay = stock.dynaQuotation?.preData?.tradingDay
        val tradingDay2 = stock.dynaQuotation?.postData?.tradingDay

        // If either trading day is missing, needPreData stays true and the next update tries
        // again.
        if (tradingDay == null || tradingDay2 == null) return

        // Both trading-day values are scaled by 1000 before being formatted as month and day for
        // the tab titles.
        val preTradingDay = DateFormatUtils.formatMonthDay(stock.dynaQuotation.preData.tradingDay * 1000)
        val postTradingDay = DateFormatUtils.formatMonthDay(stock.dynaQuotation.postData.tradingDay * 1000)
        // 通知 Activity 更新 TabLayout
        activity.initTabLayout(preTradingDay, postTradingDay)
        // Only when the quote's status equals 3 does the after-price header switch to the
        // latest-price label.
        if (stock.status == 3) {
            showLatestPriceLabel()
        }
        needPreData = false
    }

    fun showLatestPriceLabel() {
        // 表头显示最新价
        tv_after_price.text = "最新价"
    }

    private fun subscribeStocks(stocks: ArrayList<Stock>?) {
        // A null or empty list leaves any existing subscription as it is.
        if (!stocks.isNullOrEmpty()) {
            cancelSubscription(subscriptionGroup)
            subscriptionGroup = QuoteRequests.buildSubscribeBatchForList(stocks)
        }
    }

    /**
     * Holds the fragment so it can reset the other configs, redraw the icons and swap
     * currentConfig.
     */
    class SortHeaderClickListener(
        private val sortConfig: RankSortConfig,
        private val fragment: PanRankFragment
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            // Clicks on inactive columns do nothing, so those headers are not sortable.
            if (!sortConfig.active) return

            sortConfig.cycleSortType()

            // Configs are matched by name, so the names must be unique for the other configs to
            // reset correctly.
            val others = fragment.configs.filter { it.name != sortConfig.name }
            others.forEach { it.reset() }

            fragment.updateHeaderIcons()

            fragment.currentConfig = sortConfig
            // Posting the event rather than calling refreshData reloads from the start under the
            // new sort order, through the same path as pull-to-refresh.
            EventBus.getDefault().post(DefaultOffWrapper(true))
        }
    }

    private fun cancelSubscription(subscriptionGroup: SubscriptionGroup?) {
        subscriptionGroup?.takeIf { !it.isCancelled }?.cancelAll()
    }

    /**
     * Being an object, it holds no fragment reference and talks to the fragment only through
     * EventBus.
     */
    object RefreshListener : OnRefreshListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            EventBus.getDefault().post(DefaultOffWrapper(true))
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onUserVisible(isRefresh: Boolean) {
        super.onUserVisible(isRefresh)
        // 只在未注册时注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Restores live quotes for the rows already loaded after the subscription was cancelled
        // while the fragment was hidden.
        subscribeStocks(showList)
        adapter.saveScrollPosition()
    }

    override fun onUserInvisible(firstInvisible: Boolean) {
        super.onUserInvisible(firstInvisible)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Quote pushes stop while the fragment is hidden, and onStockEvent no longer runs once it
        // is unregistered.
        cancelSubscription(subscriptionGroup)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the shared ScrollViewManager instance release its state when this fragment is
        // destroyed.
        ScrollViewManager.getInstance().onDestroy()
    }
}
