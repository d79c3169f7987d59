/*
 * Shows a paged ranking of stocks for a Hong Kong or a US index group, sorted by whichever header
 * column is current. Four radio tabs choose the market code. Header clicks go through
 * RankSortClickListener, which changes currentConfig and posts a DefaultOffWrapper event that this
 * fragment handles while it is visible. Every path (tab change, pull-to-refresh, retry, load-more,
 * refresh event) ends in fetchRankData. currentConfig.rank is the page counter that the load-more,
 * error and result handlers share: rank equal to defaultRank means the first page. initViews must
 * run before any tab, header or adapter use, because the views, headerViews and adapter are set
 * there.
 */
package com.mt.trader.app.module.quote.analysis.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.SimpleNBLazyFragment
import com.nortevio.quotation.list.IndexTab
import com.nortevio.quotation.list.event.DefaultOffWrapper
import com.nortevio.quotation.list.model.RankSortConfig
import com.nortevio.quotation.list.model.SortOrder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.analysis.IndexTitleProvider
import com.mt.trader.app.module.quote.analysis.adapter.QuotationAnalysisMainAdapter
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.quote.QuotationAnalysisListModel
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.NBLoadMoreView
import com.sina.ggt.widget.ProgressContent
import com.sina.ggt.widget.ScrollViewManager
import rx.Subscription
import kotlinx.android.synthetic.main.fragment_mainforce_rank.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 主力排行
 */
class MainForceRankFragment : SimpleNBLazyFragment<LazyPresenter<*, *>>(), BaseQuickAdapter.RequestLoadMoreListener {

    private lateinit var model: IndexTitleProvider
    /**
     * Stays null when the arguments carry no indexType; any other string than the HK or US tab
     * value maps to HK.
     */
    private var indexType: IndexTab? = null

    private lateinit var indexNames: Array<String>

    /**
     * Market code sent with every request; the tab listener replaces it before each tab's fetch.
     */
    private var marketCode: String = "all"

    private lateinit var headerViews: List<TextView>

    lateinit var adapter: QuotationAnalysisMainAdapter

    private var subscription: Subscription? = null

    /**
     * One entry per header view, in the same order as headerViews; RankSortClickListener reads and
     * resets these.
     */
    internal lateinit var configs: List<RankSortConfig>

    /**
     * The sort column whose key, order, page and page size drive each request;
     * RankSortClickListener replaces it on a header click.
     */
    internal lateinit var currentConfig: RankSortConfig

    /**
     * Tab to check initially, 0 to 3; any other value leaves every tab unchecked.
     */
    private var checkIndex: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_mainforce_rank
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model = IndexTitleProvider()
        if (requireArguments().containsKey("indexType")) {
            val type = requireArguments().getString("indexType")
            indexType = when (type) {
                IndexTab.INDEXHK.value -> IndexTab.INDEXHK
                IndexTab.INDEXUS.value -> IndexTab.INDEXUS
                else -> IndexTab.INDEXHK
            }
        }
        if (requireArguments().containsKey("checkIndex")) {
            checkIndex = requireArguments().getInt("checkIndex")
        }

        // Initialize configs in onCreate
        configs = listOf(
            RankSortConfig("股票名称", false),
            RankSortConfig("最新价", true, "lastPrice", defaultRank = 0, pageSize = 20),
            RankSortConfig("涨跌幅", true, "pxChangeRate", defaultRank = 0, pageSize = 20),
            RankSortConfig("主力成交比", true, "mainRatio", SortOrder.DES, 0, 20),
            RankSortConfig("主力净买额", true, "lastCapitalFlow", defaultRank = 0, pageSize = 20)
        )

        // Set initial currentConfig
        currentConfig = if (configs.any { it.active }) {
            // Picks the first active config with a non-DEFAULT order; here only the main-force
            // ratio column is given an explicit order (DES). first throws NoSuchElementException
            // if nothing matches.
            configs.first { it.active && it.sortType != SortOrder.DEFAULT }
        } else {
            // Reached only when no config is active.
            configs.first { it.sortType != SortOrder.DEFAULT }
        }
    }

    fun initViews() {
        indexNames = model.getTabNames(indexType)
        setupIndexTabs(indexNames)
        progressContent_main.showProgress()
        // Both the error view and the empty view retry the request for the current column.
        progressContent_main.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onErrorClick() {
                fetchRankData(currentConfig)
            }

            override fun onEmptyClick() {
                fetchRankData(currentConfig)
            }
        })
        refresh_layout_main.setRefreshHeader(HeaderRefreshView(context))
        // Paging is done by the adapter's own load-more, so the refresh layout handles
        // pull-to-refresh only.
        refresh_layout_main.setEnableLoadmore(false)

        refresh_layout_main.setOnRefreshListener {
            refreshData()
        }

        // Must line up index for index with configs, five views for five configs; the loop below
        // and updateHeaderIcons rely on that.
        headerViews = listOf(tv_name_main, tv_new_price_main, tv_zdf_main, tv_zlcjb, tv_zljme)

        for (i in configs.indices) {
            val config = configs[i]
            val headerView = headerViews[i]
            headerView.text = config.name
            // A header with an empty name is hidden.
            if (TextUtils.isEmpty(config.name)) {
                headerView.visibility = View.GONE
            } else {
                headerView.visibility = View.VISIBLE
            }
            // Each header's listener holds its own config, so a click sorts by that column.
            headerView.setOnClickListener(RankSortClickListener(config,this))
        }

        updateHeaderIcons()
        adapter = QuotationAnalysisMainAdapter()
        adapter.subscribeScrollView(scrollView_main)
        adapter.setLoadMoreView(NBLoadMoreView(20))
        adapter.setEnableLoadMore(true)
        adapter.setOnLoadMoreListener(this, recycler_view_main)
        // Tapping a row opens the detail screen with a Stock built from the row's name, symbol,
        // market and exchange.
        adapter.clickListener = { itemBean ->
            val stock = Stock()
            stock.name = itemBean.name
            stock.symbol = itemBean.symbol
            stock.market = itemBean.market
            stock.exchange = itemBean.exchange
            startActivity(QuotationDetailActivity.createIntent(context, stock, "other"))
        }
        recycler_view_main.layoutManager = LinearLayoutManager(requireActivity())
        recycler_view_main.adapter = adapter
    }

    /**
     * names needs at least four entries, or indexing throws; entries 0 to 3 label rb1 to rb4.
     */
    private fun setupIndexTabs(names: Array<String>) {
        for (name in names) {
            rb1.text = names[0]
            rb2.text = names[1]
            rb3.text = names[2]
            rb4.text = names[3]
        }
        radio_group.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            @SensorsDataInstrumented
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                progressContent_main?.showProgress()
                // A new tab starts again from page 0 of the current column.
                currentConfig.rank = 0
                when (checkedId) {
                    R.id.rb1 -> {
                        // The first tab sends "all" for both HK and US.
                        marketCode = if (indexType == IndexTab.INDEXHK) {
                            "all"
                        } else {
                            "all"
                        }
                        fetchRankData(currentConfig)
                    }
                    R.id.rb2 -> {
                        marketCode = if (indexType == IndexTab.INDEXHK) {
                            "hengsheng"
                        } else {
                            "DJIA"
                        }
                        fetchRankData(currentConfig)
                    }
                    R.id.rb3 -> {
                        marketCode = if (indexType == IndexTab.INDEXHK) {
                            "guoqi"
                        } else {
                            "IXIC"
                        }
                        fetchRankData(currentConfig)
                    }
                    R.id.rb4 -> {
                        marketCode = if (indexType == IndexTab.INDEXHK) {
                            "hongchou"
                        } else {
                            "SPX"
                        }
                        fetchRankData(currentConfig)
                    }
                    else -> {
                    }
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
            }
        })
        // Checking a button in code fires the listener above, which shows progress and fetches.
        when (checkIndex) {
            0 -> {
                rb1.isChecked = true
            }
            1 -> {
                rb2.isChecked = true
            }
            2 -> {
                rb3.isChecked = true
            }
            3 -> {
                rb4.isChecked = true
            }
        }
    }

    /**
     * Builds the request from currentConfig: ASC sends order "1", DES or DEFAULT sends "0", and
     * rank with pageSize selects the page. A null or non-HK indexType goes to the US endpoint.
     */
    fun fetchRankData(config: RankSortConfig = currentConfig) {
        // A new fetch cancels the previous subscription, so an older response is not delivered
        // after a newer request.
        cancelRequest(subscription)
        val order = if (currentConfig.sortType == SortOrder.ASC) "1" else "0"
        val observable = if (indexType == IndexTab.INDEXHK) {
            HttpApiFactory.getQuoteApi().mainForceRank(marketCode, currentConfig.sortKey, order, currentConfig.rank,
                    currentConfig.pageSize)
        } else {
            HttpApiFactory.getQuoteApi().mainForceRankUs(marketCode, currentConfig.sortKey, order, currentConfig.rank,
                    currentConfig.pageSize)
        }
        subscription = observable
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : SessionEventHandler<Result<List<QuotationAnalysisListModel>>>() {
                    override fun onError(e: ApiException?) {
                        super.onError(e)
                        // A failed later page rolls rank back, so the next load-more asks for the
                        // same page again. A failed first page shows the full error view.
                        if (currentConfig.rank != currentConfig.defaultRank) {
                            currentConfig.rank--
                            adapter.loadMoreFail()
                        } else {
                            progressContent_main?.showError()
                        }
                    }

                    override fun onNext(result: Result<List<QuotationAnalysisListModel>>) {
                        progressContent_main?.showContent()
                        val dataList = result.data
                        // Empty data on a later page ends paging; on the first page it shows the
                        // empty view.
                        if (dataList != null && dataList.isNotEmpty()) {
                            updateRankList(dataList)
                        } else if (currentConfig.rank != currentConfig.defaultRank) {
                            adapter.loadMoreEnd()
                        } else {
                            progressContent_main?.showEmpty()
                        }
                    }
                })
    }

    /**
     * 更新排行列表
     */
    private fun updateRankList(dataList: List<QuotationAnalysisListModel>) {
        // The first page replaces the list and scrolls to the top; later pages append.
        if (currentConfig.rank == currentConfig.defaultRank) {
            recycler_view_main.scrollToPosition(0)
            adapter.setNewData(dataList)
        } else {
            adapter.addData(dataList)
        }
        // A short page means there is no more data. With pageSize 20, a page of 12 rows ends
        // load-more, while exactly 20 rows leave it on for rank + 1.
        if (dataList.size < currentConfig.pageSize) {
            adapter.loadMoreEnd()
        } else {
            adapter.loadMoreComplete()
        }
    }

    /**
     * 刷新排序
     */
    private fun refreshData() {
        currentConfig.resetRank()
        fetchRankData(currentConfig)
        // Runs right after the request is issued, not when the response arrives.
        refresh_layout_main.finishRefresh()
    }

    /**
     * Shows the current sort direction icon on each sortable header.
     */
    internal fun updateHeaderIcons() {
        // Inactive columns (the stock-name header here) keep whatever drawable they already had.
        headerViews.forEachIndexed { index, view ->
            if (configs[index].active) {
                val icon = when (configs[index].sortType) {
                    SortOrder.DEFAULT -> R.mipmap.icon_sort_default
                    SortOrder.ASC -> R.mipmap.icon_sort_up
                    SortOrder.DES -> R.mipmap.icon_sort_down
                }
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0)
            }
        }
    }

    private fun cancelRequest(subscription: Subscription?) {
        if (subscription != null && !subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
    }

    override fun onInvisible() {
        super.onInvisible()
        // Refresh events are handled only while the fragment is visible; events posted while it is
        // hidden are not received.
        EventBus.getDefault().unregister(this)
    }

    override fun onVisible() {
        super.onVisible()
        EventBus.getDefault().register(this)
        // Uses adapter, which initViews creates.
        adapter.saveScrollPosition()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        progressContent_main.showProgress()
        // Issues the initial request, and through cancelRequest it replaces any request that the
        // initial tab check in setupIndexTabs started.
        fetchRankData(currentConfig)
    }

    override fun onDestroyView() {
        // Stops callbacks from reaching views that are about to be released.
        cancelRequest(subscription)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        ScrollViewManager.getInstance().onDestroy()
    }

    override fun onLoadMoreRequested() {
        // Moves to the next page; onError undoes this if the page fails.
        currentConfig.rank++
        fetchRankData(currentConfig)
    }
/**
     * 触发刷新事件
     */
    @Subscribe
    fun onRefreshEvent(refreshEvent: DefaultOffWrapper) {
        // Only enabled events trigger refreshData.
        if (refreshEvent.enabled) {
            progressContent_main?.showProgress()
            refreshData()
        }
    }
}
