/*
 * Shows a paged list of news and notices for the user's watchlist stocks and acts as the view of a
 * NewsPresenter. Each time the fragment becomes visible it rebuilds a cache of up to ten watchlist
 * stocks. It then asks the presenter for a forced refresh if that cache changed, or if ten minutes
 * passed since the last visible check while the presenter is on page 0. The presenter answers
 * through setNews, appendNews and the show/hide callbacks, and reaching the end of the list
 * requests the next page. Clicks are matched back to a cached stock before opening a news, notice
 * or stock detail screen. A HomeRefreshEvent, a tap on the error view, or a username change seen
 * after the first onVisible also refreshes the list.
 */
package com.mt.trader.app.module.quote.optional.news.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.home.circle.HomeRefreshEvent
import com.mt.trader.app.module.quotation.optional.hotStock.BaseSubscribeFragment
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity
import com.mt.trader.app.module.quote.optional.group.OptionalStockStore
import com.mt.trader.app.module.quote.optional.news.adapter.OptionalNewsAndNoticeQuickAdapter
import com.mt.trader.app.module.quote.optional.news.presenter.NewsPresenter
import com.nortevio.mvp.framework.model.ObservableConverter
import com.mt.trader.app.module.quote.optional.news.view.OptionalNewsView
import com.mt.trader.app.module.webview.WebViewActivityUtil
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.soltetec.userprovider.UserInfoHelper
import com.sina.ggt.httpprovider.data.User
import com.sina.ggt.httpprovider.data.optional.optionalNews.OptionalNewsReponseListBean
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.FixedRecycleView
import com.sina.ggt.widget.NBLoadMoreView
import com.sina.ggt.widget.ProgressContent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@NBSInstrumented
class OptionalNewsAndNoticeFragment : BaseSubscribeFragment<NewsPresenter>(), OptionalNewsView,
        OptionalNewsAndNoticeQuickAdapter.OptionalNewsAndNoticeListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * NewsType value read from the arguments in onCreateView, and -1 until then; the adapter is
     * built with it.
     */
    private var newsType: Int = -1

    /**
     * Cached watchlist stocks, at most pageSize entries, used by the adapter, by provideStocks and
     * by click lookup.
     */
    private var optionalStocks = ArrayList<Stock>()

    /**
     * Kept beside the base presenter so getPresenterPage can read its page; null until
     * createPresenter runs.
     */
    private var optionalNewsPresenter: NewsPresenter? = null
    /**
     * Set at the end of onVisible; the user observer ignores emissions until then, and because
     * currentUsername starts null, the first later emission with a username forces a refresh.
     */
    private var loaded: Boolean = false
    private var currentUsername: String? = null

    /**
     * Time in ms of the last onVisible check; 0 means the fragment has not been visible yet.
     */
    private var lastRefreshTime: Long = 0L

    private val pageSize: Int = 10

    private var adapter: OptionalNewsAndNoticeQuickAdapter? = null

    /**
     * When true, appendNews drops incoming pages.
     */
    private var loadMoreBlocked: Boolean = false

    /**
     * Reloads the cache and reports a change when the new list is empty, the old list is empty,
     * the sizes differ, or any new stock's lowercased marketCode is missing from the old list.
     * Example: old [a, b] and new [b, c] is a change because c is missing, while the same stocks
     * in another order are not. Two empty lists also count as a change.
     */
    private fun refreshOptionalStocks(): Boolean {
        val old = optionalStocks.associateBy { stock -> stock.marketCode.toLowerCase() }
        val found = loadTopOptionalStocks()
        val changed = found.size == 0
                || optionalStocks.size == 0
                || found.size != optionalStocks.size
                || found.any { stock -> old[stock.marketCode.toLowerCase()] == null }
        // Replaces the contents in place, so the field keeps the same list object.
        optionalStocks.clear()
        optionalStocks.addAll(found)
        return changed
    }

    private fun updateAdapterStocks() {
        adapter?.apply {
            setStockList(optionalStocks)
        }

    }

    /**
     * Walks the stored watchlist for the ALL market key in order and keeps stocks whose
     * isFuExchange is false, stopping once pageSize are kept. Example: 15 stored stocks with 3
     * flagged among the first 12 give the first 10 unflagged ones. The !! throws if loadStocks
     * returns null.
     */
    private fun loadTopOptionalStocks(): ArrayList<Stock> {
        val rs = ArrayList<Stock>()
        val key: String = OptionalStockStore.md5(OptionalStockStore.StockMarket.ALL.label)
        val all = OptionalStockStore.loadStocks(key, OptionalStockStore.getStockKey())!!
        var i = 0
        val size = all.size
        while (i < size) {
            all[i].run {
                if (!this.isFuExchange) {
                    rs.add(all[i])
                }
            }
            if (rs.size == pageSize) {
                break
            }
            i++
        }
        return rs
    }

    /**
     * Looked up again on each access; null when the fragment has no view or the footer is not
     * found under the recycler view.
     */
    private val refreshFootView: TextView?
        get() {
            val view = view?.let { view ->
                view.findViewById<FixedRecycleView>(R.id.recycler_view_optional_news)?.let {
                    val footView = it.findViewById<TextView>(R.id.iv_refresh_foot)
                    return@let footView
                }
            }
            return view
        }

    private val noMoreContainer: LinearLayout?
        get() {
            val view = view?.let { view ->
                view.findViewById<FixedRecycleView>(R.id.recycler_view_optional_news)?.let {
                    val footView = it.findViewById<LinearLayout>(R.id.ll_no_more_container)
                    return@let footView
                }
            }
            return view
        }

    private fun initProgressContent() {
        // An error tap forces a network refresh, and an empty tap does nothing.
        view!!.findViewById<ProgressContent>(R.id.optional_news_progress).setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onErrorClick() {
                loadNews(fetchFromNetwork = true, force = true)
            }

            override fun onEmptyClick() {
            }
        })
    }

    /**
     * The adapter needs newsType, so readArguments in onCreateView must have run before this.
     * Load-more is bound to this recycler, and item clicks come back through onItemClick.
     */
    private fun initRecyclerView() {
        view!!.findViewById<FixedRecycleView>(R.id.recycler_view_optional_news).also {
            it.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            adapter = OptionalNewsAndNoticeQuickAdapter(newsType)
            it.adapter = adapter
            it.setHasFixedSize(true)
            adapter?.setLoadMoreView(NBLoadMoreView(20))
            adapter?.setEnableLoadMore(true)
            adapter?.setOnLoadMoreListener(this, it)
            adapter!!.setListener(this)
        }
    }

    private fun openNewsDetail(newsBean: OptionalNewsReponseListBean, stock: Stock) {
        SensorsDataHelper.SensorsDataBuilder()
                .withEventName("view_article")
                .withParam("title", newsBean.title)
                .withParam("news_id", newsBean.news_id.toString())
                .withParam("column_name", "")
                .withParam("column_id", "")
                .withParam("subject_name", "自选")
                .withParam("subject_id", "")
                .withParam("source", "find_optional")
                .track()

        // Routes on the trimmed type string parsed as an int: 2 opens the announcement page and 1
        // opens the news detail page. Any other number opens nothing, and a non-numeric type
        // throws NumberFormatException after the event is already tracked.
        val type: Int = newsBean.type.trim().toInt()
        when (type) {
            NewsType.ONLY_OPTIONAL_NOTICE.value -> {
                activity?.apply {
                    startActivity(WebViewActivityUtil.stockAnnouncementIntent(this, newsBean, stock))
                }
            }

            NewsType.OPTIONAL_NEWS_AND_NOTICE.value -> {
                activity?.apply {
                    startActivity(WebViewActivityUtil.stockNewsDetailIntent(this, newsBean, stock))
                }
            }
        }
    }

    private fun openStockDetail(bean: Stock) {
        activity?.let {
            it.startActivity(QuotationDetailActivity.createIntent(activity, bean, "optional"))
        }
    }

    /**
     * 加载快讯
     * @param fetchFromNetwork true 强制服务端获取
     */
    private fun loadNews(fetchFromNetwork: Boolean, force: Boolean) {
        // The network path calls refresh(force); the other path calls loadInitial, which is also
        // what the end-of-list callback uses.
        if (fetchFromNetwork) {
            fetchNews(force)
        } else {
            presenter.loadInitial()
        }
    }

    private fun fetchNews(force: Boolean) {
        presenter.refresh(force)
    }


    private fun readArguments() {
        // Throws if the fragment was created without arguments; newInstance supplies them.
        newsType = requireArguments().getInt(TYPE_NAME_KEY)
    }

    private fun resetLoadMoreState() {
    }

    private fun initListeners() {
    }

    /**
     * Delivered only after onVisible has registered this fragment with EventBus, and it triggers a
     * non-forced refresh.
     */
    @Subscribe
    fun homeRefreshEvent(homeRefreshEvent: HomeRefreshEvent) {
        fetchNews(false)
    }


    override fun onInvisible() {
        super.onInvisible()
        releaseSubscription(true)
    }


    override fun onVisible() {
        super.onVisible()
        EventBus.getDefault().register(this)

        // A changed stock cache forces an immediate refresh.
        var refreshList: Boolean = refreshOptionalStocks()
        if (refreshList) {
            fetchNews(true)
        }

        // lastRefreshTime is set to now in every branch, so the ten-minute gap (600,000 ms) is
        // measured between visible checks, not fetches. Example: visible at t, again at t+9 min
        // (no fetch, timer reset), again at t+18 min (a 9 min gap, still no fetch).
        if (lastRefreshTime != 0L) {
            val t: Long = System.currentTimeMillis()
            if (t - lastRefreshTime >= 600 * 1000 && getPresenterPage() == 0) {
                // Avoids a second forced refresh when the stock change already triggered one.
                if (!refreshList) {
                    fetchNews(true)
                }
                lastRefreshTime = t
            } else {
                lastRefreshTime = t
            }
        } else {
            lastRefreshTime = System.currentTimeMillis()
        }
        setStocks(optionalStocks)
        // Enables the username observer from here on.
        loaded = true
    }


    /**
     * Builds the code as trimmed market plus trimmed symbol and compares it case-insensitively
     * with the cache; for example, " SH" and "600000 " give "sh600000". Items without a stock, or
     * whose stock is not among the cached ones, are ignored.
     */
    override fun onItemClick(newsBean: OptionalNewsReponseListBean, intentType: IntentType) {
        if (newsBean.stock == null) {
            return
        }
        val stockCode: String = newsBean.stock!!.market.trim() + newsBean.stock!!.symbol.trim()
        val stock: Stock? = optionalStocks.find {
            stockCode.toLowerCase() ==
                    it.market.trim().plus(it.symbol.trim()).toLowerCase()
        }

        if (stock == null) {
            return
        }
        when (intentType) {
            IntentType.STOCK_DETAIL_ACTIIVTY -> {
                openStockDetail(stock)
            }
            IntentType.NEW_OR_NOTICE_DETAIL -> {
                openNewsDetail(newsBean, stock)
            }
        }
    }


    /**
     * Returns the live cache, not a snapshot.
     */
    override fun provideStocks(): List<Stock> {
        return optionalStocks
    }

    override fun showEmptyView() {
        view!!.findViewById<ProgressContent>(R.id.optional_news_progress).showEmpty(true, true)
    }

    override fun onStocksUpdated() {
        updateAdapterStocks()
    }

    override fun showErrorView() {
        view!!.findViewById<ProgressContent>(R.id.optional_news_progress).showError()
    }


    /**
     * Also stored in optionalNewsPresenter so getPresenterPage can read its page.
     */
    override fun createPresenter(): NewsPresenter {
        optionalNewsPresenter = NewsPresenter(ObservableConverter(), this)
        return optionalNewsPresenter as NewsPresenter
    }

    override fun showContentView() {
        view!!.findViewById<ProgressContent>(R.id.optional_news_progress).showContent()
    }

    override fun showLoadMore() {
        refreshFootView?.run {
            visibility = View.VISIBLE
        }
    }


    override fun hideNoMoreView() {
        noMoreContainer?.run {
            visibility = View.INVISIBLE
        }
    }

    /**
     * loadMoreComplete lets the adapter ask for the next page again.
     */
    override fun appendNews(news: List<OptionalNewsReponseListBean>) {
        if (loadMoreBlocked) {
            return
        } else {
            adapter?.addData(news)
            adapter?.loadMoreComplete()
        }
    }


    /**
     * Calls the reset hook before hiding the footer.
     */
    override fun hideLoadMore() {
        resetLoadMoreState()
        refreshFootView?.run {
            visibility = View.INVISIBLE
        }
    }


    /**
     * loadMoreEnd stops further end-of-list requests until new data is set.
     */
    override fun showNoMoreView() {
        adapter?.loadMoreEnd()
        noMoreContainer?.run {
            visibility = View.VISIBLE
        }
    }

    override fun notifyDataChanged() {
        adapter?.notifyDataSetChanged()
    }


    /**
     * readArguments runs here so newsType is ready before onViewCreated builds the adapter.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(
            OptionalNewsAndNoticeFragment::class.java.name,
            "com.mt.trader.app.module.quote.optional.news.fragment.OptionalNewsAndNoticeFragment",
            container)
        readArguments()
        val inflate: View =
            inflater.inflate(R.layout.fragment_optional_news_notice, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(
            OptionalNewsAndNoticeFragment::class.java.name,
            "com.mt.trader.app.module.quote.optional.news.fragment.OptionalNewsAndNoticeFragment")
        return inflate
    }

    /**
     * End-of-list callback; uses the non-network path.
     */
    override fun onLoadMoreRequested() {
        loadNews(fetchFromNetwork = false, force = false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        initListeners()
        initProgressContent()
        // Bound to viewLifecycleOwner, so the observer stops when the view is destroyed.
        UserInfoHelper.getInstance(activity).userLiveData.observe(viewLifecycleOwner, Observer<User> { user ->
            if (loaded && currentUsername != user.username) {
                currentUsername = user.username
                presenter.refresh(true)
            }
        })
    }

    /**
     * Runs only while the recycler view exists. It refreshes the stock cache first so the
     * adapter's stocks match the new page, then replaces the data, scrolls to the top and passes
     * the cache to updateStockInfo.
     */
    override fun setNews(news: List<OptionalNewsReponseListBean>) {
        view?.findViewById<FixedRecycleView>(R.id.recycler_view_optional_news)?.run {
            refreshOptionalStocks()
            updateAdapterStocks()
            this@OptionalNewsAndNoticeFragment.adapter?.setNewData(news)
            scrollToPosition(0)
            updateStockInfo(optionalStocks)
        }
    }

    /**
     * Returns 0 before the presenter exists, which lets the ten-minute refresh rule apply.
     */
    fun getPresenterPage(): Int {
        return optionalNewsPresenter?.page ?: 0
    }

    /**
     * Passing false does nothing; the content, empty and error calls replace the progress state.
     */
    override fun showProgressView(show: Boolean) {
        if (show) {
            view!!.findViewById<ProgressContent>(R.id.optional_news_progress).showProgress()
        }
    }

    companion object {

        val TYPE_NAME_KEY: String = "TYPE_NAME"
        /**
         * Stores the type's value under TYPE_NAME_KEY, where readArguments reads it.
         */
        fun newInstance(optionalNewsType: NewsType): OptionalNewsAndNoticeFragment {
            val args = Bundle()
            args.putInt(TYPE_NAME_KEY, optionalNewsType.value)
            val fragment = OptionalNewsAndNoticeFragment()
            fragment.arguments = args
            return fragment
        }
    }

     /**
      * These lifecycle overrides wrap each super call with NBS trace and session calls, with
      * begin/start calls before super and end calls after.
      */
     override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(OptionalNewsAndNoticeFragment::class.java.getName());
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(OptionalNewsAndNoticeFragment::class.java.getName());
    }

     override fun onDestroyView() {
        super.onDestroyView();
    }

     override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(OptionalNewsAndNoticeFragment::class.java.getName(), this.isVisible());
        super.onPause();
    }

     override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(OptionalNewsAndNoticeFragment::class.java.getName(), "com.mt.trader.app.module.quote.optional.news.fragment.OptionalNewsAndNoticeFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(OptionalNewsAndNoticeFragment::class.java.getName(), "com.mt.trader.app.module.quote.optional.news.fragment.OptionalNewsAndNoticeFragment");
    }

     override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(OptionalNewsAndNoticeFragment::class.java.getName(), "com.mt.trader.app.module.quote.optional.news.fragment.OptionalNewsAndNoticeFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(OptionalNewsAndNoticeFragment::class.java.getName(), "com.mt.trader.app.module.quote.optional.news.fragment.OptionalNewsAndNoticeFragment");
    }

     override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser,OptionalNewsAndNoticeFragment::class.java.getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
