/*
 * Shows a paged ETF quote list that can be sorted by column, reading from either the Hk or the Us
 * endpoint. onCreate reads the plateCode and isHK arguments and builds one RankSortConfig per
 * header column, and onViewCreated wires the views and requests the first page. requestQuoteList
 * is the single request path: it cancels the previous subscription and sends the response to
 * deliverResult or deliverError, which compare rank with defaultRank to tell a first page from an
 * appended one. Header clicks and pull-to-refresh both post DefaultOffWrapper(true), which the
 * fragment handles only between onVisible and onInvisible by resetting the rank and reloading.
 */
package com.nortevio.quotation.list.etf

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.soltetec.android.kotlin.ext.click
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.EtfQuoteList
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.NBLoadMoreView
import com.sina.ggt.widget.ProgressContent
import com.sina.ggt.widget.ScrollViewManager
import kotlinx.android.synthetic.main.fragment_quote_etf_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * ETF列表
 */
class QuoteEtfListFragment : SimpleNBLazyFragment<LazyPresenter<*, *>>(),
    BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Created in initViews, so onVisible and every delivery callback depend on initViews having
     * run first.
     */
    lateinit var adapter: QuoteEtfListAdapter
    /**
     * Holds only the newest request; each new request replaces it, and onDestroyView cancels it.
     */
    private var requestSubscription: Subscription? = null//行情请求
    /**
     * Indexed in parallel with configs: header i shows and sorts by configs[i].
     */
    private lateinit var headerViews: List<TextView>//头部视图
    private lateinit var configs: List<RankSortConfig> //头部需要显示的信息
    /**
     * Supplies the sort direction, rank and page size for every request; a header click replaces
     * it.
     */
    private lateinit var currentConfig: RankSortConfig//当前请求设置
    private var mainTitleView: TextView? = null
    private var backIconView: ImageView? = null
    private var rightIconView: View? = null
    /**
     * Passed only to adapter.setSortType and never changed by header clicks.
     */
    private var sortKey = "pe_rate"
    private var plateCode = ""
    /**
     * Chooses between getHkETFQuoteList with HkEtfResultMapper and getUsETFQuoteList with
     * UsEtfResultMapper.
     */
    private var isHk = true

    override fun getLayoutId(): Int {
        return R.layout.fragment_quote_etf_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (requireArguments().containsKey("plateCode")) {
            plateCode = requireArguments().getString("plateCode", "")
        }
        if (requireArguments().containsKey("isHK")) {
            isHk = requireArguments().getBoolean("isHK", true)
        }
        // The order must match headerViews in initViews, because both lists are read by the same
        // index; only the change-rate entry is given SortOrder.DES explicitly.
        configs = mutableListOf(
            RankSortConfig("股票名称", false),
            RankSortConfig("最新价", true, "lastPrice", rank = 0),
            RankSortConfig("涨跌幅", true, "pxChangeRate", SortOrder.DES, 0),
            RankSortConfig("涨跌额", true, "pxChange", rank = 0),
            RankSortConfig("成交量", true, "volume", rank = 0),
            RankSortConfig("成交额", true, "amount", rank = 0)
        )
        // first { } throws if nothing matches, so at least one entry must start with a sort order
        // other than DEFAULT.
        if (configs.any { it.active }) {
            currentConfig = configs.first { it.active && it.sortType != SortOrder.DEFAULT }
        } else {
            currentConfig = configs.first { it.sortType != SortOrder.DEFAULT }
        }
    }

    override fun onDestroyView() {
        // Cancelling before the view is destroyed stops late callbacks from touching
        // progress_content or recycler_view.
        cancelRequest(requestSubscription)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        ScrollViewManager.getInstance().onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainTitleView = view.findViewById(R.id.tv_main_title)
        backIconView = view.findViewById(R.id.iv_back_icon)
        rightIconView = view.findViewById(R.id.iv_right_icon)
        initViews()
        requestQuoteList(currentConfig, true)
    }

    /**
     * Sort direction, rank and page size come from currentConfig, while the sort key and result
     * routing come from config; every caller passes currentConfig, so the two agree.
     */
    private fun requestQuoteList(config: RankSortConfig, showLoading: Boolean) {
        if (showLoading) {
            progress_content.showProgress()
        }
        // Only ASC sends 1; DES and DEFAULT both send 0.
        val isAsc = currentConfig.sortType == SortOrder.ASC
        // Without this, a slower earlier response could arrive after the new one and overwrite or
        // append to the wrong list.
        cancelRequest(requestSubscription)
        if (isHk) {
            // Results are observed on the main thread because deliverResult and deliverError
            // update views.
            requestSubscription = HttpApiFactory.getQuoteApi()
                    .getHkETFQuoteList(plateCode, config.sortKey, if (isAsc) 1 else 0, currentConfig.rank, currentConfig.pageSize)
                    .map(HkEtfResultMapper)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : NBSubscriber<List<EtfQuoteList>>() {
                        override fun onNext(result: List<EtfQuoteList>) {
                            deliverResult(config, result)
                        }

                        override fun onError(exception: ApiException?) {
                            super.onError(exception)
                            deliverError(config)
                        }
                    })
        } else {
            requestSubscription = HttpApiFactory.getQuoteApi()
                    .getUsETFQuoteList(plateCode, config.sortKey, if (isAsc) 1 else 0, currentConfig.rank, currentConfig.pageSize)
                    .map(UsEtfResultMapper)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : NBSubscriber<List<EtfQuoteList>>() {
                        override fun onNext(result: List<EtfQuoteList>) {
                            deliverResult(config, result)
                        }

                        override fun onError(exception: ApiException?) {
                            super.onError(exception)
                            deliverError(config)
                        }
                    })
        }
    }

    /**
     * At the default rank the failure was a first-page load, so the full error view is shown and
     * its click retries. Otherwise it was a load-more, so the increment from onLoadMoreRequested
     * is undone: with defaultRank 0, a failed page 1 sets rank back to 0 and the next load-more
     * asks for page 1 again.
     */
    private fun deliverError(config: RankSortConfig) {
        if (config.rank == config.defaultRank) {
            progress_content.showError()
        } else {
            config.rank = config.rank - 1
            adapter.loadMoreFail()
        }
    }

    /**
     * A first page replaces the data and scrolls to the top, and later pages are appended. A page
     * shorter than pageSize ends paging; with a page size of 20, a 12-row page calls loadMoreEnd.
     */
    private fun deliverResult(config: RankSortConfig, list: List<EtfQuoteList>) {
        progress_content.showContent()
        if (config.rank == config.defaultRank) {
            recycler_view.scrollToPosition(0)
            adapter.setNewData(list)
            if (list.size < config.pageSize) adapter.loadMoreEnd() else adapter.loadMoreComplete()
        } else {
            adapter.addData(list)
            if (list.size < config.pageSize) adapter.loadMoreEnd() else adapter.loadMoreComplete()
        }
    }

    /**
     * Arrives only while the fragment is registered, between onVisible and onInvisible; events
     * with enabled false are ignored.
     */
    @Subscribe
    fun onRefreshEvent(event: DefaultOffWrapper) {
        if (event.enabled) onRefreshRequested()
    }

    /**
     * Goes back to the first page without the full-screen spinner; finishRefresh runs at once
     * rather than when the response arrives.
     */
    private fun onRefreshRequested() {
        currentConfig.resetRank()
        requestQuoteList(currentConfig, false)
        refresh_layout.finishRefresh()
    }

    /**
     * Only active columns get an icon; inactive headers keep the drawable the layout gave them.
     */
    private fun updateHeaderSortIcons() {
        for ((index, headerTextView) in headerViews.withIndex()) {
            if (configs[index].active) {
                val icon = when (configs[index].sortType) {
                    SortOrder.DEFAULT -> R.mipmap.icon_sort_default
                    SortOrder.ASC -> R.mipmap.icon_sort_up
                    SortOrder.DES -> R.mipmap.icon_sort_down
                }
                headerTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0)
            }
        }
    }

    /**
     * Holds the fragment so a click can reset the other configs and replace currentConfig.
     */
    private class SortHeaderClickListener(private val config: RankSortConfig,
                                          private val fragment: QuoteEtfListFragment) : View.OnClickListener {

        override fun onClick(v: View?) {
            if (!config.active) return
            config.cycleSortType()
            // Resets every other column, so at most one keeps a non-default order; configs are
            // matched by name, so names must be unique.
            fragment.configs.filter { it.name != config.name }.forEach { it.reset() }
            fragment.updateHeaderSortIcons()
            // This must come before the post: EventBus calls a default-mode subscriber on the
            // posting thread, and onRefreshRequested reads currentConfig.
            fragment.currentConfig = config
            EventBus.getDefault().post(DefaultOffWrapper(true))
        }
    }

    /**
     * The parameter shadows the field, and the field is left pointing at the cancelled
     * subscription.
     */
    private fun cancelRequest(requestSubscription: Subscription?) {
        if (requestSubscription != null && !requestSubscription.isUnsubscribed) {
            requestSubscription.unsubscribe()
        }
    }

    override fun onInvisible() {
        super.onInvisible()
        // Pairs with the register call in onVisible, so events reach the fragment only while it is
        // visible.
        EventBus.getDefault().unregister(this)
    }

    override fun onVisible() {
        super.onVisible()
        EventBus.getDefault().register(this)
        adapter.saveScrollPosition()
    }

    /**
     * Must run after the view exists and before the first request, because it creates the adapter
     * that deliverResult uses.
     */
    fun initViews() {
        if (requireArguments().containsKey("title")) {
            val mTitle = requireArguments().getString("title", "ETF")
            mainTitleView?.text = mTitle
        }

        backIconView?.click {
            activity?.onBackPressed()
        }
        rightIconView?.visibility = View.GONE

        progress_content.showProgress()
        progress_content.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onEmptyClick() {
            }

            // Retries the current sort and page with the spinner shown.
            override fun onErrorClick() {
                requestQuoteList(currentConfig, true)
            }
        })
        refresh_layout.setRefreshHeader(HeaderRefreshView(context))
        // Paging is handled by the adapter's load-more, not by the refresh layout.
        refresh_layout.setEnableLoadmore(false)
        // Refresh goes through the event bus, so it takes the same reload path as a header click.
        refresh_layout.setOnRefreshListener(RefreshEventSender)

        headerViews = listOf(
                tv_name,
                tv_price,
                tv_percent,
                tv_change,
                tv_total_volume,
                tv_total_amount
        )

        configs.forEachIndexed { index, config ->
            headerViews[index].text = config.name
            // A header with an empty name is hidden, but it still gets a click listener.
            if (TextUtils.isEmpty(config.name)) {
                headerViews[index].visibility = View.GONE
            } else {
                headerViews[index].visibility = View.VISIBLE
            }
            headerViews[index].setOnClickListener(SortHeaderClickListener(config, this))
        }
        updateHeaderSortIcons()
        adapter = QuoteEtfListAdapter()
        adapter.subscribeScrollView(scroll_view)
        adapter.setSortType(sortKey)
        adapter.setLoadMoreView(NBLoadMoreView(20))
        adapter.setEnableLoadMore(true)
        adapter.setOnLoadMoreListener(this, recycler_view)
        // Builds a Stock from the tapped row's name, symbol, market and exchange, and opens its
        // detail page.
        adapter.clickListener = {
            val stock = Stock()
            stock.name = it.name
            stock.symbol = it.symbol
            stock.market = it.market
            stock.exchange = it.exchange
            RouterNavigator.jumpToQuotationDetail2(context, stock, "indexpage")
        }
        recycler_view.layoutManager = LinearLayoutManager(requireActivity())
        recycler_view.adapter = adapter
    }


    /**
     * Moves to the next page before the request; deliverResult then appends because rank differs
     * from defaultRank, and deliverError moves the rank back if the request fails.
     */
    override fun onLoadMoreRequested() {
        currentConfig.rank = currentConfig.rank + 1
        requestQuoteList(currentConfig, false)
    }
}
