/*
 * Shows a sortable, pageable ranking of stocks from the quote API, with a row of clickable column
 * headers above the list. onCreate builds the column configs and picks the one that sorts, and
 * initViews binds each header to the config at the same index. Header clicks and pull-to-refresh
 * both post a DefaultOffWrapper on EventBus, which reaches onRefreshEvent while the fragment is
 * started and reloads from the first page. loadRank fetches one page for currentConfig, converts
 * it with HotRankConverter and then either replaces or appends the adapter's rows. Load-more
 * raises the rank by one, and only one request is live at a time.
 */
package com.nortevio.quotation.list.rank

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.SimpleNBLazyFragment
import com.nortevio.quotation.R
import com.nortevio.quotation.chart.RouterNavigator
import com.nortevio.quotation.list.event.DefaultOffWrapper
import com.nortevio.quotation.list.model.RankSortConfig
import com.nortevio.quotation.list.model.SortOrder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorneza.data.Stock
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.HSHotRankQuote
import com.sina.ggt.httpprovider.data.NewHSHotRank
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.NBLoadMoreView
import com.sina.ggt.widget.NewHorizontalScrollView
import com.sina.ggt.widget.ProgressContent
import com.sina.ggt.widget.ScrollViewManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1

class HSQuoteRankFragment : SimpleNBLazyFragment<LazyPresenter<*, *>>(), BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * The request in flight; it is cancelled before each new load and when the view is destroyed,
     * so a stale response never reaches the list.
     */
    private var subscription: Subscription? = null
    /**
     * Column configs, index-aligned with headerViews, so the list must end up with exactly eleven
     * entries.
     */
    private lateinit var configs: MutableList<RankSortConfig>
    /**
     * The column that drives the request's sort key, order and page rank.
     */
    private lateinit var currentConfig: RankSortConfig
    lateinit var adapter: HSQuoteRankAdapter
    private lateinit var headerViews: List<TextView>
    /**
     * Key handed to the adapter through setSortType; it follows the argument's sort key and
     * otherwise stays "pe_rate".
     */
    private var sortKey = "pe_rate"

    override fun getLayoutId(): Int {
        return R.layout.fragment_quote_rank_hs
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        configs = mutableListOf(
            RankSortConfig("股票名称", false),
            RankSortConfig("最新价", true, "last_px", SortOrder.DES, 1),
            RankSortConfig("涨跌幅", true, "px_change_rate", rank = 1),
            RankSortConfig("涨跌额", true, "px_change", rank = 1),
            RankSortConfig("昨收", true, "preclose_px", rank = 1),
            RankSortConfig("今开", true, "open_px", rank = 1),
            RankSortConfig("最高", true, "high_px", rank = 1),
            RankSortConfig("最低", true, "low_px", rank = 1),
            RankSortConfig("成交量(手)", true, "business_amount", rank = 1),
            RankSortConfig("成交额", true, "business_balance", rank = 1)
        )
        // The list above always has active entries, so the else branch is not reached with these
        // configs.
        if (configs.any { it.active }) {
            // When the argument is present, only the matching column keeps the argument's sortType
            // and every other active column is set to DEFAULT.
            if (requireArguments().getParcelable<RankSortConfig>("sortConfig") != null) {
                arguments?.getParcelable<RankSortConfig>("sortConfig")?.let {
                    currentConfig = it
                    // The third column depends on the sort key the page was opened with
                    when (currentConfig.sortKey) {
                        "min5_chgpct" -> {
                            configs.add(2, RankSortConfig("5分钟涨速", true, "min5_chgpct", rank = 1))
                            sortKey = "min5_chgpct"
                        }
                        "turnover_ratio" -> {
                            configs.add(2, RankSortConfig("换手率", true, "turnover_ratio", rank = 1))
                            sortKey = "turnover_ratio"
                        }
                        "amplitude" -> {
                            configs.add(2, RankSortConfig("振幅", true, "amplitude", rank = 1))
                            sortKey = "amplitude"
                        }
                        "vol_ratio" -> {
                            configs.add(2, RankSortConfig("量比", true, "vol_ratio", rank = 1))
                            sortKey = "vol_ratio"
                        }
                        else -> {
                            // For any other key, an inactive column with an empty name fills index
                            // 2, so its header is hidden in initViews.
                            configs.add(2, RankSortConfig("", false, "pe_rate", rank = 1))
                            sortKey = "pe_rate"
                        }
                    }
                    configs.filter { it.active }.forEach { config ->
                        config.sortType = if (config.sortKey == currentConfig.sortKey) {
                            currentConfig.sortType
                        } else {
                            SortOrder.DEFAULT
                        }
                    }
                }
            } else {
                // With no argument the placeholder column is still inserted so that indexes line
                // up with the eleven header views.
                configs.add(2, RankSortConfig("", false, "pe_rate", rank = 1))
            }
            // Reassigns currentConfig to the list's own entry, so later rank changes mutate the
            // object that the headers hold. If no active column has a non-DEFAULT sortType, first
            // throws.
            currentConfig = configs.first { it.active && it.sortType != SortOrder.DEFAULT }
        } else {
            currentConfig = configs.first { it.sortType != SortOrder.DEFAULT }
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        initViews()
        loadRank(showLoading = true)
    }

    /**
     * Cancelling here stops a late response from calling requireView on a view that no longer
     * exists.
     */
    override fun onDestroyView() {
        cancelSubscription(subscription)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        ScrollViewManager.getInstance().onDestroy()
    }

    fun initViews() {
        requireView().findViewById<ProgressContent>(R.id.progress_content).showProgress()
        requireView().findViewById<ProgressContent>(R.id.progress_content)
            .setProgressItemClickListener(object: ProgressContent.OnProgressItemClickListener {
                override fun onEmptyClick() {}

                // Retrying from the error state shows the progress view again while the reload
                // runs.
                override fun onErrorClick() {
                    loadRank(showLoading = true)
                }
            })
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setRefreshHeader(HeaderRefreshView(context))
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadmore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(RefreshListener)
        headerViews = listOf<AutoFontTextView>(
            requireView().findViewById(R.id.tv_name),
            requireView().findViewById(R.id.tv_price),
            requireView().findViewById(R.id.tv_dynamic),
            requireView().findViewById(R.id.tv_percent),
            requireView().findViewById(R.id.tv_change),
            requireView().findViewById(R.id.tv_prev_close),
            requireView().findViewById(R.id.tv_open),
            requireView().findViewById(R.id.tv_high),
            requireView().findViewById(R.id.tv_low),
            requireView().findViewById(R.id.tv_total_volume),
            requireView().findViewById(R.id.tv_total_amount)
        )
        // Header i is bound to configs[i]; an empty name hides that header.
        configs.forEachIndexed { i, config ->
            headerViews[i].text = config.name
            if (TextUtils.isEmpty(config.name)) {
                headerViews[i].visibility = View.GONE
            } else {
                headerViews[i].visibility = View.VISIBLE
            }
            headerViews[i].setOnClickListener(ConfigClickListener(config, this))
        }
        updateSortIcons()
        adapter = HSQuoteRankAdapter().apply {
            subscribeScrollView(requireView().findViewById<NewHorizontalScrollView>(R.id.scroll_view))
            setSortType(sortKey)

            setLoadMoreView(NBLoadMoreView(20))
            setEnableLoadMore(true)
            setOnLoadMoreListener(this@HSQuoteRankFragment, requireView().findViewById(R.id.recycler_view))

            // A row tap opens the detail page for a Stock built from the row's name, code and
            // exchange.
            clickListener = {
                val stock = Stock().apply {
                    name = it.name
                    symbol = it.code
                    market = it.exchange
                }
                RouterNavigator.jumpToQuotationDetail2(this@HSQuoteRankFragment.context, stock, "indexpage")
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    }

    /**
     * The rank acts as the page number; the request reads it from currentConfig.
     */
    override fun onLoadMoreRequested() {
        currentConfig.rank = currentConfig.rank + 1
        loadRank(currentConfig)
    }

    /**
     * The request itself always uses currentConfig; the config parameter only decides whether the
     * response is a first page and what page size to compare against.
     */
    private fun loadRank(config: RankSortConfig = currentConfig, showLoading: Boolean = false) {
        if (showLoading) {
            requireView().findViewById<ProgressContent>(R.id.progress_content).showProgress()
        }
        // Only ASC maps to 0; DES and DEFAULT both request order 1.
        val order = if (currentConfig.sortType == SortOrder.ASC) 0 else 1
        cancelSubscription(subscription)
        subscription = HttpApiFactory.getQuoteApi().getNewHSHotRank(
                "XSHG.ESA,XSHE.ESA,XSHG.KSH",
                currentConfig.sortKey, order, currentConfig.rank, currentConfig.pageSize
            )
            .map(HotRankConverter)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NBSubscriber<List<HSHotRankQuote>>() {
                override fun onNext(result: List<HSHotRankQuote>) {
                    requireView().findViewById<ProgressContent>(R.id.progress_content).showContent()
                    // The first page replaces the list, later pages are appended
                    if (config.rank == config.defaultRank) {
                        requireView().findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
                        adapter.setNewData(result)
                        if (result.size < config.pageSize) {
                            adapter.loadMoreEnd()
                        } else {
                            adapter.loadMoreComplete()
                        }
                    } else {
                        adapter.addData(result)
                        if (result.size < config.pageSize) {
                            adapter.loadMoreEnd()
                        } else {
                            adapter.loadMoreComplete()
                        }
                    }
                }

                override fun onError(c: ApiException?) {
                    super.onError(c)
                    requireView().findViewById<ProgressContent>(R.id.progress_content).showError()
                }
            })
    }

    private fun refreshData() {
        // Resetting the rank first makes the response count as a first page, so it replaces the
        // list instead of appending to it.
        currentConfig.resetRank()
        loadRank()
        // The refresh header is closed right away, without waiting for the response.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
    }

    private fun updateSortIcons() {
        // Inactive columns keep whatever drawable they already had.
        headerViews.forEachIndexed { i, tv ->
            if (configs[i].active) {
                val sortIcon = when (configs[i].sortType) {
                    SortOrder.ASC -> R.mipmap.icon_sort_up
                    SortOrder.DEFAULT -> R.mipmap.icon_sort_default
                    SortOrder.DES -> R.mipmap.icon_sort_down
                }
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, sortIcon,0)
            }
        }
    }

    private fun cancelSubscription(subscription: Subscription?) {
        if (subscription != null && !subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
    }

    /**
     * Delivered only between onStart and onStop, because registration is tied to those callbacks.
     * Events from any poster on the default bus reach it too.
     */
    @Subscribe
    fun onRefreshEvent(event: DefaultOffWrapper) {
        if (event.enabled) {
            refreshData()
        }
    }

    override fun onStop() {
        super.onStop()
        // Unregistering here balances the register call in onStart.
        EventBus.getDefault().unregister(this)
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
        // The adapter is assigned in initViews, which runs from onViewCreated before onStart.
        adapter.syncScrollPosition()
    }

    private class ConfigClickListener(
        private val config: RankSortConfig,
        private val fragment: HSQuoteRankFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (config.active) {
                // The clicked column moves on to its next sort order, and every column with a
                // different name is reset, so at most one header shows a direction.
                config.cycleSortType()
                fragment.configs.filter { it.name != config.name }.forEach { it.reset() }
                fragment.updateSortIcons()

                fragment.currentConfig = config
                // Goes through the event bus rather than calling refreshData directly, so the
                // reload only runs while the fragment is registered.
                EventBus.getDefault().post(DefaultOffWrapper(true))
            }
        }
    }

    private object RefreshListener : OnRefreshListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            EventBus.getDefault().post(DefaultOffWrapper(true))
        }
    }

    private object HotRankConverter : Func1<Result<NewHSHotRank>, List<HSHotRankQuote>> {
        override fun call(result: Result<NewHSHotRank>?): List<HSHotRankQuote> {
            // A null, failed or empty response becomes an empty list, which on a first page clears
            // the rows and ends load-more.
            if (result == null || !result.isSuccess || result.data == null || result.data.Stocks == null || result.data.Stocks.isEmpty()) {
                return emptyList()
            }
            val list = mutableListOf<HSHotRankQuote>()
            result.data.Stocks.forEach {
                // The row code joins Exchange_Symbol and Market_Symbol with no separator.
                list.add(
                    HSHotRankQuote(
                        it.Exchange_Symbol + it.Market_Symbol,
                        it.Prod_name,
                        it.Last_px,
                        it.High_px,
                        it.Low_px,
                        it.Open_px,
                        it.Preclose_px,
                        it.Px_change_rate,
                        it.Px_change,
                        it.Business_amount,
                        it.Business_balance,
                        it.Turnover_ratio,
                        it.Min5_chgpct,
                        it.Amplitude,
                        it.Vol_ratio
                    )
                )
            }
            return list
        }
    }
}
