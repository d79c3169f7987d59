/*
 * Shows a paged, sortable list of capital-flow rankings for the stocks in one index tab, fetched
 * over HTTP, and keeps each row's price and change rate live from socket quotes. Arguments pick
 * the market, which selects the HK or US endpoint, and the tab that starts checked. The radio tabs
 * set indexCode and the header columns choose currentConfig, and both lead to fetchRank. Each
 * response is bound to the adapter, mirrored into quoteListData and cached in StockCache before
 * the socket subscription is rebuilt; StockUpdateEvent then patches matching rows in place.
 * EventBus is registered only while the fragment is visible, so header-triggered reloads and quote
 * updates are handled only then.
 */
package com.mt.trader.app.module.quote.analysis.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.nortevio.appframework.LazyPresenter
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.SimpleNBLazyFragment
import com.nortevio.quotation.chart.StockCache
import com.nortevio.quotation.list.IndexTab
import com.nortevio.quotation.list.event.DefaultOffWrapper
import com.nortevio.quotation.list.event.StockWrapper
import com.nortevio.quotation.list.model.RankSortConfig
import com.nortevio.quotation.list.model.SortOrder
import com.nortevio.quotedata.event.StockUpdateEvent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.analysis.IndexTitleProvider
import com.mt.trader.app.module.quote.analysis.adapter.QuotationAnalysisCapitalAdapter
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.quote.QuotationAnalysisListModel
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.NBLoadMoreView
import com.sina.ggt.widget.ProgressContent
import com.sina.ggt.widget.ScrollViewManager
import kotlinx.android.synthetic.main.fragment_captical_rank.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class CapticalRankFragment : SimpleNBLazyFragment<LazyPresenter<*, *>>(),
        BaseQuickAdapter.RequestLoadMoreListener {

    private lateinit var headerViews: List<TextView>

    /**
     * Holds the same model instances the adapter shows, added in the same order, so
     * onStockQuoteChanged can mutate them and use the list index as the adapter position. It is
     * cleared on every refresh and tab switch.
     */
    private val quoteListData = ArrayList<QuotationAnalysisListModel>()
    /**
     * This column's sortKey, sort order, rank (page index) and pageSize drive every request;
     * HeaderClickListener replaces it.
     */
    private lateinit var currentConfig: RankSortConfig
    private var checkIndex: Int = 0
    /**
     * Index filter sent to the API; the radio tabs rewrite it.
     */
    private var indexCode: String = "all"
    /**
     * Stays null when no indexType argument is given, and fetchRank then uses the US endpoint.
     */
    private var indexType: IndexTab? = null
    private lateinit var model: IndexTitleProvider
    lateinit var adapter: QuotationAnalysisCapitalAdapter
    private lateinit var indexArr: Array<String>

    private lateinit var configs: List<RankSortConfig>

    // 刷新或者翻页时请求
    private var subscription: Subscription? = null
    // socket订阅
    private var socketSubscription: SubscriptionGroup? = null

    /**
     * A rank equal to defaultRank marks the first page, which replaces the adapter data and
     * scrolls to the top; later pages append. A page shorter than pageSize ends load-more: with
     * pageSize 20, a page of 13 rows stops paging, while 20 rows keeps it enabled.
     */
    private fun bindList(list: List<QuotationAnalysisListModel>) {
        if (currentConfig.rank == currentConfig.defaultRank) {
            recycler_view_capital.scrollToPosition(0)
            adapter.setNewData(list)
        } else {
            adapter.addData(list)
        }
        if (list.size < currentConfig.pageSize) {
            adapter.loadMoreEnd()
        } else {
            adapter.loadMoreComplete()
        }
        quoteListData.addAll(list)
    }

    /**
     * Restarts from the first page by dropping the socket group and the mirrored rows, resetting
     * rank and issuing a new request. finishRefresh runs as soon as the request is sent, not when
     * it answers.
     */
    private fun refreshData() {
        cancelSocketSubscription()
        quoteListData.clear()
        currentConfig.resetRank()
        fetchRank()
        refresh_layout_capital.finishRefresh()
    }

    class HeaderClickListener(private val config: RankSortConfig, private val fragment: CapticalRankFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Inactive columns, such as the name column, do not sort.
            if (!config.active) return
            config.cycleSortType()
            // Every other column goes back to its reset state, so only the clicked one shows a
            // sort direction.
            val real = fragment.configs.filter { it.name != config.name }
            real.forEach { it.reset() }
            fragment.updateHeaderIcons()
            // currentConfig must change before the event is posted, because onRefreshEvent reloads
            // with whatever config is current at that moment.
            fragment.currentConfig = config
            EventBus.getDefault().post(DefaultOffWrapper(true))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model = IndexTitleProvider()
        if (requireArguments().containsKey("indexType")) {
            val it = requireArguments().getString("indexType")
            // Any value other than the US one, including null, falls back to INDEXHK.
            indexType = if (it == IndexTab.INDEXHK.value) {
                IndexTab.INDEXHK
            } else if (it == IndexTab.INDEXUS.value) {
                IndexTab.INDEXUS
            } else {
                IndexTab.INDEXHK
            }
        }

        if (requireArguments().containsKey("checkIndex")) {
            checkIndex = requireArguments().getInt("checkIndex")
        }

        // Holds one config per header view, in the same order as headerViews; only the name column
        // is inactive. The current-day net-buy column is the only one given an explicit DES order
        // here.
        configs = listOf(RankSortConfig("股票名称", false),
                RankSortConfig("最新价", true, "lastPrice", rank = 0, pageSize = 20),
                RankSortConfig("涨跌幅", true, "pxChangeRate", rank = 0, pageSize = 20),
                RankSortConfig("当日净买额", true, "lastCapitalFlow", SortOrder.DES, 0, 20),
                RankSortConfig("5日净买额", true, "last5CapitalFlow", rank = 0, pageSize = 20),
                RankSortConfig("20日净买额", true, "last20CapitalFlow", rank = 0, pageSize = 20),
                RankSortConfig("60日净买额", true, "last60CapitalFlow", rank = 0, pageSize = 20))
        // Picks the first active config whose order is not DEFAULT. With the list above that is
        // the current-day net-buy column. first throws if nothing matches.
        if (configs.any { it.active }) {
            currentConfig = configs.first { it.active && it.sortType != SortOrder.DEFAULT }
        } else {
            currentConfig = configs.first { it.sortType != SortOrder.DEFAULT }
        }
    }

    private fun updateHeaderIcons() {
        // Pairs headers with configs by index; inactive columns never get a sort icon set.
        headerViews.withIndex().forEach { (index, headerView) ->
            if (configs[index].active) {
                val drawable = when (configs[index].sortType) {
                    SortOrder.ASC -> R.mipmap.icon_sort_up
                    SortOrder.DES -> R.mipmap.icon_sort_down
                    SortOrder.DEFAULT -> R.mipmap.icon_sort_default
                }
                headerView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0)
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_captical_rank

    override fun onDestroy() {
        super.onDestroy()
        // Stops the pending HTTP request and the socket quote group together with the fragment.
        cancelSubscription(subscription)
        cancelSocketSubscription()
        ScrollViewManager.getInstance().onDestroy()
    }

    override fun onLoadMoreRequested() {
        // rank works as the page index, so it is incremented before the request so that fetchRank
        // asks for the next page.
        currentConfig.rank++
        fetchRank(currentConfig)
    }

    /**
     * Registers each row as a Stock holding only exchange, market, name and symbol, then
     * resubscribes the socket to the cache's stock list.
     */
    private fun saveStocks(list: List<QuotationAnalysisListModel>) {
        list.forEach {
            val stock = Stock()
            stock.exchange = it.exchange
            stock.market = it.market
            stock.name = it.name
            stock.symbol = it.symbol
            StockCache.putStock(stock)
        }
        subscribeStocks()
    }

    @Subscribe
    fun onRefreshEvent(event: DefaultOffWrapper) {
        // Only enabled events trigger a reload; the progress view stays up until the response
        // arrives.
        if (event.enabled) {
            progressContent_capital?.showProgress()
            refreshData()
        }
    }

    /**
     * Runs on the main thread because it notifies the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(stockEvent: StockUpdateEvent) {
        val stock = stockEvent.stock
        onStockQuoteChanged(StockWrapper(stock))
    }

    private fun onStockQuoteChanged(stockWrapper: StockWrapper) {
        val stock = stockWrapper.stock
        // The scan is linear, and every row with a matching symbol is updated, not just the first.
        for (i in 0 until quoteListData.size) {
            val data = quoteListData[i]
            if (data.symbol == stock.symbol) {
                // A missing quotation or statistics skips the update for this row.
                if (stock.dynaQuotation == null || stock.statistics == null) continue
                val lastPrice = stock.dynaQuotation.lastPrice
                val lastClose = stock.statistics.preClosePrice
                val ratio = data.pxChangeRate
                val oldLastPrice = data.lastPrice
                data.lastPrice = lastPrice
                // The change rate is recomputed from the live last price and the previous close
                // rather than read from the event.
                data.pxChangeRate = PriceUtils.getChangeRatio(lastPrice.toFloat(), lastClose.toFloat())
                val diffResult = data.pxChangeRate
                val lastPriceEq = if (lastPrice != oldLastPrice) true else false
                // Only rows whose price or change rate actually changed are redrawn, so unchanged
                // ticks cost no rebind.
                if (lastPriceEq || ratio != diffResult) {
                    adapter.notifyItemChanged(i)
                }
            }
        }
    }

    override fun onInvisible() {
        super.onInvisible()
        // Paired with the register call in onVisible, so events arrive only while the fragment is
        // visible.
        EventBus.getDefault().unregister(this)
    }

    override fun onVisible() {
        super.onVisible()
        EventBus.getDefault().register(this)
        adapter.saveScrollPosition()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        progressContent_capital.showProgress()
        // Each fetchRank cancels the previous subscription, so if a tab selection in initViews
        // already issued a request, only the latest one binds results.
        fetchRank()
    }

    fun fetchRank(config: RankSortConfig = currentConfig) {
        cancelSubscription(subscription)
        // ASC maps to "1"; both DES and DEFAULT send "0".
        val order = if (currentConfig.sortType == SortOrder.ASC) "1" else "0"
        // INDEXHK uses the HK endpoint; INDEXUS or a null indexType uses the US endpoint.
        val ob = if (indexType == IndexTab.INDEXHK) {
            HttpApiFactory.getQuoteApi()
                    .capticalRank(indexCode, currentConfig.sortKey, order,
                            currentConfig.rank, currentConfig.pageSize)
        } else {
            HttpApiFactory.getQuoteApi()
                    .capticalRankUs(indexCode, currentConfig.sortKey, order,
                            currentConfig.rank, currentConfig.pageSize)
        }
        this.subscription = ob.observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SessionEventHandler<Result<List<QuotationAnalysisListModel>>>() {
                    override fun onError(ex: ApiException?) {
                        super.onError(ex)
                        // Shows the error view, whose click handler set up in initViews retries
                        // fetchRank.
                        progressContent_capital?.showError()
                    }

                    override fun onNext(t: Result<List<QuotationAnalysisListModel>>) {
                        progressContent_capital?.showContent()
                        val list = t.data
                        // An empty or null first page shows the empty state; an empty later page
                        // ends load-more. Both skip binding and socket subscription.
                        if (list == null || list.isEmpty()) {
                            if (currentConfig.rank != currentConfig.defaultRank) {
                                adapter.loadMoreEnd()
                                return
                            }
                            progressContent_capital?.showEmpty()
                            return
                        }
                        bindList(list)
                        saveStocks(list)
                    }
                })
    }

    fun initViews() {
        // getTabNames has to return at least four names, one for each radio button.
        indexArr = model.getTabNames(indexType)
        bindIndexTabs(indexArr)
        val progress = progressContent_capital
        progress.showProgress()
        progress.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onEmptyClick() {
                fetchRank()
            }

            override fun onErrorClick() {
                fetchRank()
            }
        })
        //刷新加载
        refresh_layout_capital.setRefreshHeader(HeaderRefreshView(context))
        // Paging is driven by the adapter's load-more, not by the refresh layout.
        refresh_layout_capital.setEnableLoadmore(false);
        refresh_layout_capital.setOnRefreshListener { refreshData() }

        headerViews = listOf(
                tv_name_capital,
                tv_new_price,
                tv_zdf,
                tv_drjme,
                tv_jme5,
                tv_jme20,
                tv_jme60)

        for ((index, config) in configs.withIndex()) {
            headerViews[index].text = config.name
            // A column with an empty title is hidden but keeps its slot, so the header-to-config
            // index pairing still holds.
            if (TextUtils.isEmpty(config.name)) {
                headerViews[index].visibility = View.GONE
            } else {
                headerViews[index].visibility = View.VISIBLE
            }
            headerViews[index].setOnClickListener(HeaderClickListener(config, this))
        }
        updateHeaderIcons()

        adapter = QuotationAnalysisCapitalAdapter()
        val scrollView = scrollView_capital
        adapter.subscribeScrollView(scrollView)
        adapter.setLoadMoreView(NBLoadMoreView(20))
        adapter.setEnableLoadMore(true)
        adapter.setOnLoadMoreListener(this, recycler_view_capital)
        // Opens the detail screen with a Stock that carries only the row's name, symbol, market
        // and exchange.
        adapter.clickListener = { model ->
            val stock = Stock()
            stock.name = model.name
            stock.symbol = model.symbol
            stock.market = model.market
            stock.exchange = model.exchange
            startActivity(QuotationDetailActivity.createIntent(context, stock, "other"))
        }
        recycler_view_capital.let {
            it.layoutManager = LinearLayoutManager(requireActivity())
            it.adapter = adapter
        }
    }

    private fun bindIndexTabs(indexes: Array<String>) {
        for (index in indexes) {
            // The four buttons take the first four names in order.
            rb1.text = indexes[0]
            rb2.text = indexes[1]
            rb3.text = indexes[2]
            rb4.text = indexes[3]
        }
        radio_group.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                progressContent_capital?.showProgress()
                // Switching tabs restarts paging at rank 0 and clears the mirrored rows before
                // fetching with the new indexCode.
                currentConfig.rank = 0
                quoteListData.clear()
                when (checkedId) {
                    R.id.rb1 -> {
                        // Both markets use "all" for the first tab.
                        indexCode = if (indexType == IndexTab.INDEXHK) {
                            "all"
                        } else {
                            "all"
                        }
                        fetchRank()
                    }
                    R.id.rb2 -> {
                        if (indexType == IndexTab.INDEXHK) {
                            indexCode = "hengsheng"
                            fetchRank()
                        } else {
                            indexCode = "DJIA"
                            fetchRank()
                        }
                    }
                    R.id.rb3 -> {
                        if (indexType == IndexTab.INDEXHK) {
                            indexCode = "guoqi"
                            fetchRank()
                        } else {
                            indexCode = "IXIC"
                            fetchRank()
                        }
                    }
                    R.id.rb4 -> {
                        if (indexType == IndexTab.INDEXHK) {
                            indexCode = "hongchou"
                            fetchRank()
                        } else {
                            indexCode = "SPX"
                            fetchRank()
                        }
                    }
                }
            }
        })
        // Checking a button fires the listener above, which fetches for that tab; a value outside
        // 0..3 checks nothing.
        when (checkIndex) {
            0 -> rb1.isChecked = true
            1 -> rb2.isChecked = true
            2 -> rb3.isChecked = true
            3 -> rb4.isChecked = true
        }
    }

    private fun cancelSubscription(subscription: Subscription?) {
        // A null or already-unsubscribed subscription is left alone.
        if (subscription != null && !subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
    }

    private fun cancelSocketSubscription() {
        socketSubscription?.cancelAll()
    }

    fun subscribeStocks() {
        // The old group is always cancelled first; with an empty cache no new group is built and
        // the field keeps the cancelled one.
        cancelSocketSubscription()
        val stockList = StockCache.getStockList()
        if (stockList.isNotEmpty()) {
            socketSubscription = QuoteRequests.buildSubscribeBatchForList(stockList)
        }
    }

}
