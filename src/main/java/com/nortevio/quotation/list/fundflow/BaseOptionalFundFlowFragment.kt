/*
 * Shows a sortable fund-flow ranking for the HS-market stock list that RouterNavigator returns,
 * loading lazily once the fragment first becomes visible. Every reload goes through loadData,
 * which clears stockChanged, shows loading and calls requestFundFlow; that call cancels any
 * pending subscription, builds one request bean per stock and, on the main thread, fills the
 * adapter or shows the empty or error state. Reloads come from header clicks, pull-to-refresh,
 * error taps, the QuotationUtils event while visible, and onVisible after a BareWrapper event.
 * buildStockBeans fills stockMap, which onItemClick later uses to turn a clicked row back into a
 * Stock.
 */
package com.nortevio.quotation.list.fundflow

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.SimpleNBLazyFragment
import com.nortevio.quotation.QuotationFlags
import com.nortevio.quotation.QuotationUtils
import com.nortevio.quotation.R
import com.nortevio.quotation.chart.RouterNavigator
import com.nortevio.quotation.list.event.BareWrapper
import com.lorneza.data.Stock
import com.soltetec.superstar.routerService.AppOptionalService
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.optional.fundFlow.OptionalFundFlowRequestBean
import com.sina.ggt.httpprovider.data.optional.fundFlow.OptionalFundFlowResponseBean
import com.sina.ggt.httpprovider.data.optional.optionalNews.OptionalNewsStockBean
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.ProgressContent
import com.sina.ggt.widget.ScrollViewManager
import kotlinx.android.synthetic.main.fragment_fund_base.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
*自选资金流向排单
*/
class BaseOptionalFundFlowFragment : SimpleNBLazyFragment<LazyPresenter<*, *>>(), View.OnClickListener,
        BaseOptionalFundFragmentAdapter.OnItemClickListener {

    /**
     * Sort headers keyed by their view id, five entries after initSortViews; switchSort looks up
     * the clicked header here.
     */
    private val sortItems = hashMapOf<Int, OptionalRankSortHeader>()

    /**
     * Starts as its own MainIn/DES instance, separate from the map entry; after the first header
     * click it points to an entry in sortItems.
     */
    private var currentSort: OptionalRankSortHeader? = null

    /**
     * Set by the BareWrapper event and cleared at the start of every loadData, so onVisible
     * reloads at most once per change.
     */
    private var stockChanged: Boolean = false

    private var adapter: BaseOptionalFundFragmentAdapter? = null

    private var subscription: Subscription? = null

    /**
     * Keys are trimmed, lowercased market + symbol + name, written by buildStockBeans on each
     * request.
     */
    private var stockMap: HashMap<String, Stock> = hashMapOf()

    /**
     * Becomes true on the first non-empty result and is not reset here, so later failures keep the
     * old rows visible instead of the error view.
     */
    private var hasNews = false //是否有新数据

    /**
     * True only between onVisible and onInvisible; gates the QuotationUtils refresh event.
     */
    private var resumed3 = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_fund_base, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initSortViews()
        initRecyclerView()
        initRefreshLayout()
        initProgress()
        EventBus.getDefault().register(this)
    }

    private fun initSortViews() {
        // Main inflow starts descending and the other four headers start at DEFAULT, matching the
        // icons drawn by the loop below.
        currentSort = OptionalRankSortHeader(stock_main_inflow_tv, SortOrder.DES, OptionalSortKey.MainIn)
        sortItems[R.id.stock_main_inflow_tv] = OptionalRankSortHeader(stock_main_inflow_tv, SortOrder.DES, OptionalSortKey.MainIn)
        sortItems[R.id.stock_main_outflow_tv] = OptionalRankSortHeader(stock_main_outflow_tv, SortOrder.DEFAULT, OptionalSortKey.MainOut)
        sortItems[R.id.stock_main_net_inflow_tv] = OptionalRankSortHeader(stock_main_net_inflow_tv, SortOrder.DEFAULT, OptionalSortKey.NetMainIn)
        sortItems[R.id.stock_large_single_net_tv] = OptionalRankSortHeader(stock_large_single_net_tv, SortOrder.DEFAULT, OptionalSortKey.NetMaxOrd)
        sortItems[R.id.stock_up_down_percentage_tv] = OptionalRankSortHeader(stock_up_down_percentage_tv, SortOrder.DEFAULT, OptionalSortKey.PlateRate)

        stock_main_inflow_tv.setOnClickListener(this)
        stock_main_outflow_tv.setOnClickListener(this)
        stock_main_net_inflow_tv.setOnClickListener(this)
        stock_large_single_net_tv.setOnClickListener(this)
        stock_up_down_percentage_tv.setOnClickListener(this)

        for ((_, item) in sortItems) {
            updateSortIcon(item.textView, item.rankType)
        }
    }

    private fun initProgress() {
        optional_news_progress.emptyImageView.setImageResource(R.mipmap.empty_logo_no_optional_stock)
        // Tapping the error view reloads without the full-screen progress; tapping the empty view
        // opens search.
        optional_news_progress.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onErrorClick() {
                loadData(currentSort, false)
            }

            override fun onEmptyClick() {
                RouterNavigator.jumpToSearch2(activity)
            }
        })
    }

    private fun initRecyclerView() {
        recycler_view_optional_news!!.layoutManager = LinearLayoutManager(activity)
        adapter = BaseOptionalFundFragmentAdapter()
        adapter!!.apply {
            setItemClickListener(this@BaseOptionalFundFlowFragment)
        }
        recycler_view_optional_news!!.adapter = adapter
        adapter!!.subscribeScrollView(scroll_view)
    }

    private fun initRefreshLayout() {
        optional_news_refresh.setRefreshHeader(HeaderRefreshView(activity))
        optional_news_refresh.setEnableLoadmore(false)
        optional_news_refresh.setOnRefreshListener {
            loadData(currentSort, false)
        }
    }

    @Subscribe
    fun optionalStockChangeEvent(optionalStockChangeEvent: BareWrapper) {
        stockChanged = true
    }


    /**
     * sort must be non-null because of the !! below; every caller passes currentSort, which
     * initSortViews has already set.
     */
    private fun requestFundFlow(sort: OptionalRankSortHeader?) {
        // Drops the previous response so a slower, older request cannot overwrite the result of a
        // newer sort.
        cancelRequest(subscription)
        // The cast holds because buildStockBeans fills every array slot, so no null element
        // remains.
        val bean = OptionalFundFlowRequestBean(sort!!.sortKey.value, sort.rankType.value, buildStockBeans() as Array<OptionalNewsStockBean>)
        val api = HttpApiFactory.getQuoteListApi().getOptionalFundFlow(bean)
        // Callbacks run on the main thread because they touch views directly.
        subscription = api.observeOn(AndroidSchedulers.mainThread()).subscribe(object : NBSubscriber<Result<List<OptionalFundFlowResponseBean>>>() {

            override fun onNext(result: Result<List<OptionalFundFlowResponseBean>>?) {
                optional_news_refresh.finishRefresh()
                // Paired with the QuotationFlags(true) posted in showLoading, so listeners see the
                // loading flag go off on both success and error.
                EventBus.getDefault().post(QuotationFlags(false))
                showContentState()
                val listResult = result?.data
                // A null body and an empty list are treated alike: rows are cleared and the empty
                // view is shown.
                if (listResult == null || listResult.isEmpty()) {
                    clearAdapter()
                    showEmptyState()
                } else {
                    hasNews = true
                    setNewsData(listResult)
                }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                optional_news_refresh.finishRefresh()
                EventBus.getDefault().post(QuotationFlags(false))
                if (!hasNews) {//显示错误的前提是没有缓存数据
                    showErrorState()
                } else {
                    showContentState()
                }
            }
        })
    }

    fun clearAdapter() {
        adapter?.apply {
            refresh()
        }
    }

    /**
     * One bean per stock, carrying only market and symbol; an empty stock list yields a
     * zero-length array.
     */
    private fun buildStockBeans(): Array<OptionalNewsStockBean?> {
        val list = RouterNavigator.getStockListByType(AppOptionalService.MarketType.HS)
        val beans: Array<OptionalNewsStockBean?> = arrayOfNulls(list.size)
        for (i in list.indices) {
            val bean = OptionalNewsStockBean()
            // For market "SH", symbol "600000" and name "Abc" the key is "sh600000abc", the form
            // onItemClick rebuilds.
            val securityCode = StringBuilder()
                    .append(list[i].market.trim().toLowerCase())
                    .append(list[i].symbol.trim().toLowerCase())
                    .append(list[i].name.trim().toLowerCase())
                    .toString()
            stockMap[securityCode] = list[i]
            bean.market = list[i].market
            bean.symbol = list[i].symbol
            beans[i] = bean
        }
        return beans
    }

    private fun cancelRequest(subscription: Subscription?) {
        if (subscription != null && !subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
    }

    override fun onVisible() {
        super.onVisible()
        // Scroll position is saved each time the page becomes visible, and data reloads with the
        // progress view only after a stock-change event.
        adapter?.saveScrollPosition()
        resumed3 = true
        if (stockChanged) {
            loadData(currentSort, true)
        }
    }

    /**
     * Picks the icon for the order and draws it to the right of the header text.
     */
    private fun updateSortIcon(tv: TextView?, rankType: SortOrder) {
        var sortIcon: Drawable? = null
        when (rankType) {
            SortOrder.DEFAULT -> {
                sortIcon = resources.getDrawable(R.mipmap.ic_sort_default)
            }

            SortOrder.ASC -> {
                sortIcon = resources.getDrawable(R.mipmap.ic_sort_ascending)
            }

            SortOrder.DES -> {
                sortIcon = resources.getDrawable(R.mipmap.ic_sort_descending)
            }
        }
        // setCompoundDrawables needs explicit bounds, so the drawable is sized to its minimum
        // width and height first.
        sortIcon!!.setBounds(0, 0, sortIcon.minimumWidth, sortIcon.minimumHeight)
        if (tv != null) tv.setCompoundDrawables(null, null, sortIcon, null)
    }

    override fun onInvisible() {
        super.onInvisible()
        resumed3 = false
    }

    /**
     * Cycles the clicked header, resets every other header, redraws all five icons and reloads
     * with the new sort.
     */
    private fun switchSort(tvResId: Int) {
        val tag = sortItems[tvResId]
        tag!!.cycleRankType()
        for ((key, value) in sortItems) {
            if (key != tvResId) value.resetRankType()
            updateSortIcon(value.textView, value.rankType)
        }
        // From here currentSort is the map entry itself, so later cycles of this header change the
        // sort that is sent.
        currentSort = sortItems[tvResId]
        loadData(currentSort, false)
    }


    /**
     * isForeLoading is true only for the first load and the onVisible reload; refresh, error retry
     * and sort changes rely on the refresh header instead.
     */
    internal fun loadData(sort: OptionalRankSortHeader?, isForeLoading: Boolean) {
        stockChanged = false
        showLoading(isForeLoading)
        requestFundFlow(sort)
    }

    fun showLoading(isForeLoading: Boolean) {
        if (isForeLoading) optional_news_progress.showProgress()
        // Posted on every load, including background refreshes.
        EventBus.getDefault().post(QuotationFlags(true))
    }

    fun showEmptyState() {
        optional_news_progress.showEmpty()
    }

    fun showErrorState() {
        optional_news_progress.showError()
    }

    fun showContentState() {
        optional_news_progress.showContent()
    }

    fun setNewsData(news: List<OptionalFundFlowResponseBean>) {
        // The synthetic view can be null once the view is gone, so late responses are ignored.
        if (recycler_view_optional_news == null) return
        adapter?.let {
            adapter!!.setData(news.toMutableList())
        }
        // Jumps back to the first row so a new sort is shown from the top.
        recycler_view_optional_news?.scrollToPosition(0)
    }

    override fun onItemClick(position: Int) {
        // Rebuilds the stockMap key from the response code and name, lowercased; the lookup
        // matches only when securityCode equals market + symbol, and otherwise the stock passed on
        // is null.
        val bean = adapter!!.getItem(position) as OptionalFundFlowResponseBean
        val securityCode = StringBuilder()
                .append(bean.securityCode.trim())
                .append(bean.securityName)
                .toString()
        val stock = stockMap[securityCode.toLowerCase()]
        RouterNavigator.jumpToQuotationDetail2(activity, stock, "optional")
    }

    override fun onClick(v: View?) {
        // Only the five sort headers register this listener, so every handled click becomes a sort
        // change.
        when (v!!.id) {
            R.id.stock_main_inflow_tv, R.id.stock_main_outflow_tv, R.id.stock_main_net_inflow_tv, R.id.stock_large_single_net_tv, R.id.stock_up_down_percentage_tv -> {
                switchSort(v.id)
            }

        }
    }

    override fun onFirstVisible() {
        super.onFirstVisible()
        // The first data load happens here, with the full progress view, not in onViewCreated.
        loadData(currentSort, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the register in onViewCreated; the pending request is cancelled so its callbacks
        // cannot reach destroyed views.
        EventBus.getDefault().unregister(this)
        cancelRequest(subscription)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared ScrollViewManager singleton when the fragment itself is destroyed.
        ScrollViewManager.getInstance().onDestroy()
    }

    @Subscribe
    fun onFundFlowRefreshEvent(fundFlowRefreshEvent: QuotationUtils) {
        // Ignored while hidden; a hidden page only reloads on onVisible when stockChanged is set.
        if (resumed3) {
            loadData(currentSort, false)
        }
    }
}
