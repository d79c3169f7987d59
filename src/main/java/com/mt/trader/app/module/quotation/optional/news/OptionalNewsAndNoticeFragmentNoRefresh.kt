/*
 * Shows news or announcements for up to ten stocks from the locally stored watchlist, without
 * pull-to-refresh. When the page becomes visible it reloads the stored stocks and asks the
 * presenter for a fresh page only if their market codes changed. When it becomes invisible it
 * releases its subscriptions. The presenter reports back through the OptionalNewsView callbacks,
 * which fill the adapter and toggle the footer views. A scroll listener asks for more items near
 * the end of the list, and adapter clicks are matched against optionalStocks before a detail
 * screen opens. newsType must be read in onCreateView before onViewCreated builds the adapter.
 */
package com.mt.trader.app.module.quotation.optional.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.mvp.framework.model.ObservableConverter
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.quotation.optional.hotStock.BaseSubscribeFragment
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity
import com.mt.trader.app.module.quote.optional.group.OptionalStockStore
import com.mt.trader.app.module.quote.optional.news.presenter.NewsPresenter
import com.mt.trader.app.module.quote.optional.news.adapter.OptionalNewsAndNoticeAdapter
import com.mt.trader.app.module.quote.optional.news.view.OptionalNewsView
import com.mt.trader.app.module.quote.optional.news.fragment.IntentType
import com.mt.trader.app.module.quote.optional.news.fragment.NewsType
import com.mt.trader.app.module.webview.WebViewActivityUtil
import com.sina.ggt.httpprovider.data.optional.optionalNews.OptionalNewsReponseListBean
import com.sina.ggt.widget.FixedRecycleView
import com.sina.ggt.widget.ProgressContent
import org.greenrobot.eventbus.EventBus
import java.util.Locale

/**
 * 自选股的个股新闻/公告(不带下拉刷新)
 */
class OptionalNewsAndNoticeFragmentNoRefresh : BaseSubscribeFragment<NewsPresenter>(), OptionalNewsView,
    OptionalNewsAndNoticeAdapter.OptionalNewsAndNoticeListener {
    /**
     * Set by showNoMoreView and cleared by hideNoMoreView. While it is true, appendNews discards
     * incoming items, and scrolling loads more only while the list has fewer than 21 items.
     */
    private var isNoMoreData = false
    /**
     * Set once a scroll triggers a load and cleared only in hideLoadMore, so repeated idle scroll
     * events cannot send duplicate requests.
     */
    private var isLoadMoreRequested = false
    private var newsAdapter: OptionalNewsAndNoticeAdapter? = null
    /**
     * Stays -1 until readTypeArgument replaces it with the TYPE_NAME argument. The adapter is
     * built with this value.
     */
    private var newsType = -1
    /**
     * The same list instance is returned by provideStocks and used to resolve clicks.
     * replaceOptionalStocks refills it in place, so anyone holding the reference sees the new
     * contents.
     */
    private var optionalStocks = ArrayList<Stock>()
    private val maxStockCount = 10

    /**
     * 刷新适配器和当前数据的
     */
    private fun updateAdapterStocks() {
        if (newsAdapter != null && optionalStocks != null) {
            newsAdapter?.cacheStocks(optionalStocks)
        }
    }

    /**
     * Six empty beans shown before real data arrives. setupRecyclerView passes them with the flag
     * set to true.
     */
    private fun createPlaceholderBeans(): List<OptionalNewsReponseListBean> {
        return listOf(
            OptionalNewsReponseListBean(),
            OptionalNewsReponseListBean(),
            OptionalNewsReponseListBean(),
            OptionalNewsReponseListBean(),
            OptionalNewsReponseListBean(),
            OptionalNewsReponseListBean()
        )
    }

    private fun loadLocalStocks(): ArrayList<Stock> {
        val list = arrayListOf<Stock>()
        // The !! throws if the store returns null for the all-markets key.
        val storedStocks = OptionalStockStore.loadStocks(
            OptionalStockStore.md5(OptionalStockStore.StockMarket.ALL.label),
            OptionalStockStore.getStockKey()
        )!!//全部的自选
        // Keeps the stored order and stops at maxStockCount. For example, 15 stored stocks give
        // the first 10, and 4 stored stocks give all 4.
        for (stock in storedStocks) {
            // 本地自选指最多添加10支股票
            list.add(stock)
            if (list.size == maxStockCount) {
                break
            }
        }
        return list
    }

    /**
     * The footer and the no-more container are looked up inside the recycler view. They come back
     * null when that row is not attached or the view is gone, and callers then skip the update.
     */
    private fun findRefreshFooter(): TextView? {
        return view?.findViewById<FixedRecycleView>(R.id.recycler_view_optional_news)
            ?.findViewById<TextView>(R.id.iv_refresh_foot)
    }

    private fun findNoMoreContainer(): LinearLayout? {
        return view?.findViewById<FixedRecycleView>(R.id.recycler_view_optional_news)
            ?.findViewById<LinearLayout>(R.id.ll_no_more_container)
    }

    private fun setupProgress() {
        requireView().findViewById<ProgressContent>(R.id.optional_news_progress).showProgress()
        requireView().findViewById<ProgressContent>(R.id.optional_news_progress)
            .setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
                // Retrying after an error goes through handleLoad(true, true), which calls
                // presenter.refresh(true). A click on the empty state does nothing.
                override fun onErrorClick() {
                    handleLoad(true, true)
                }
                override fun onEmptyClick() {
                }
            })
    }

    private fun setupRecyclerView() {

        requireView().findViewById<FixedRecycleView>(R.id.recycler_view_optional_news).layoutManager =
            LinearLayoutManager(activity)
        newsAdapter = OptionalNewsAndNoticeAdapter(newsType)
        requireView().findViewById<FixedRecycleView>(R.id.recycler_view_optional_news).adapter =
            newsAdapter

        // Placeholder rows fill the list until setNews replaces them.
        newsAdapter?.setNewsList(createPlaceholderBeans(), true)

        newsAdapter!!.setOnNewsAndNoticeListener(this)
        requireView().findViewById<FixedRecycleView>(R.id.recycler_view_optional_news)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Loading more needs all of these: no request already pending, at least one
                    // item in the adapter, scrolling settled to idle, and the adapter not loading.
                    if (!isLoadMoreRequested && requireView().findViewById<FixedRecycleView>(R.id.recycler_view_optional_news)
                            .adapter != null && requireView().findViewById<FixedRecycleView>(R.id.recycler_view_optional_news).adapter!!.itemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && !newsAdapter!!.isLoading()) {
                        // After showNoMoreView, loading is still allowed while the adapter holds
                        // fewer than 21 items.
                        if ((!isNoMoreData || requireView().findViewById<FixedRecycleView>(R.id.recycler_view_optional_news).adapter!!.itemCount < 21)) {
                            val lastVisibleItem =
                                (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                            // Loads when the last visible position is within 2 of the item count.
                            // For example, with 20 items and last visible position 18, 20 - 18 =
                            // 2, so handleLoad(false, false) calls presenter.loadInitial().
                            if (requireView().findViewById<FixedRecycleView>(R.id.recycler_view_optional_news).adapter!!.itemCount - lastVisibleItem <= 2) {
                                handleLoad(false, false)
                                isLoadMoreRequested = true
                            }
                        }
                    }
                }
            })
    }

    /**
     * 点击新闻
     */
    private fun openNewsDetail(optionalNewsReponseListBean: OptionalNewsReponseListBean, stock: Stock) {
        // The type string is trimmed and parsed, and toInt throws on non-numeric text. The notice
        // type opens the announcement page, the news-and-notice type opens the news page, and any
        // other value opens nothing.
        val type = optionalNewsReponseListBean.type.trim().toInt()
        if (type == NewsType.ONLY_OPTIONAL_NOTICE.value) {
            activity?.let {
                it.startActivity(
                    WebViewActivityUtil.stockAnnouncementIntent(
                        it,
                        optionalNewsReponseListBean,
                        stock
                    )
                )
            }
        } else if (type == NewsType.OPTIONAL_NEWS_AND_NOTICE.value) {
            activity?.let {
                it.startActivity(
                    WebViewActivityUtil.stockNewsDetailIntent(
                        it,
                        optionalNewsReponseListBean,
                        stock
                    )
                )
            }
        }
    }

    private fun openStockDetail(stock: Stock) {
        activity?.let {
            // Passes the literal "findoptional" along with the matched stock.
            it.startActivity(QuotationDetailActivity.createIntent(it, stock, "findoptional"))
        }
    }

    /**
     * With jump true this calls presenter.refresh(refresh). With jump false it calls
     * presenter.loadInitial() and ignores refresh.
     */
    private fun handleLoad(jump: Boolean, refresh: Boolean) {
        if (jump) requestNewsPage(refresh) else presenter.loadInitial()
    }

    private fun readTypeArgument() {
        // requireArguments throws if the fragment has no arguments. getInt yields 0 when the key
        // is absent.
        newsType = requireArguments().getInt(typeNameKey)
    }

    private fun requestNewsPage(refresh: Boolean) {
        presenter.refresh(refresh)
    }

    private fun clearLoadMoreRequested() {
        isLoadMoreRequested = false
    }

    /**
     * @return return true: 自选内容发生改变
     */
    private fun replaceOptionalStocks(): Boolean {
        // Indexes the previous list by lowercased marketCode, so a comparison ignores case.
        val map = hashMapOf<String, Stock>()
        for (i in optionalStocks.indices) {
            map.put(optionalStocks[i].marketCode.lowercase(Locale.getDefault()), optionalStocks[i])
        }
        val list = loadLocalStocks()
        // Starts as changed, so an empty old or new list, or a size difference, always reports a
        // change. For example, old [sh600000, sz000001] and new [SZ000001, sh600000] have equal
        // sizes and every code is found after lowercasing, so the result is false.
        var changed = true
        if (list.size != 0 && optionalStocks.size != 0 && list.size == optionalStocks.size) {
            changed = false
            for (i in list.indices) {
                val origin = list[i]
                if (map[origin.marketCode.lowercase(Locale.getDefault())] == null) {
                    changed = true
                    break
                }

            }
        }

        // The list is refilled in place only after the comparison has used the old contents.
        optionalStocks.clear()
        optionalStocks.addAll(list)
        return changed
    }


    override fun onInvisible() {
        super.onInvisible()
        releaseSubscription(true)
    }

    override fun onVisible() {
        super.onVisible()
        // Registers this fragment with the default EventBus each time the page becomes visible.
        EventBus.getDefault().register(this)
        val changed = replaceOptionalStocks()
        // A fresh page is requested only when the stock set changed. setStocks then hands the
        // current list to the base class either way.
        if (changed) requestNewsPage(true)
        setStocks(optionalStocks)
    }


    override fun onNewsClick(
        optionalNewsReponseListBean: OptionalNewsReponseListBean,
        optionalNewAndNoticeIntentType: IntentType
    ) {
        optionalNewsReponseListBean.stock?.let {
            // Builds the key from the trimmed market and symbol, lowercased. If the clicked item's
            // stock is not in optionalStocks, the method returns without opening anything.
            val marketCode = "${it.market.trim()}${it.symbol.trim()}".lowercase(Locale.getDefault())
            val stuSel = optionalStocks.find { current ->
                ("${current.market.trim()}${current.symbol.trim()}").lowercase(Locale.getDefault()) == marketCode
            } ?: return
            // Intent types other than these two are ignored.
            when (optionalNewAndNoticeIntentType) {
                IntentType.STOCK_DETAIL_ACTIIVTY -> {
                    openStockDetail(stuSel)
                }
                IntentType.NEW_OR_NOTICE_DETAIL -> {
                    openNewsDetail(optionalNewsReponseListBean, stuSel)

                }
                else -> {
                }
            }
        } ?: return
    }

    override fun createPresenter(): NewsPresenter {
        return NewsPresenter(ObservableConverter(), this)
    }

    /**
     * Returns the live list rather than a copy, so later replacements show through.
     */
    override fun provideStocks(): List<Stock> {
        return optionalStocks
    }

    override fun onStocksUpdated() {
        updateAdapterStocks()
    }

    override fun notifyDataChanged() {
        newsAdapter?.refresh()
    }

    /**
     * Returns early once the view is gone. Otherwise it replaces the whole list, resets the
     * no-more state, scrolls to the top and then pushes the current stocks to the base class and
     * the adapter.
     */
    override fun setNews(news: List<OptionalNewsReponseListBean>) {
        val recyclerView = view?.findViewById<FixedRecycleView>(R.id.recycler_view_optional_news) ?: return
        newsAdapter?.setNewsList(news, false)
        hideNoMoreView()
        recyclerView.scrollToPosition(0)
        updateStockInfo(optionalStocks)
        updateAdapterStocks()
    }

    override fun appendNews(news: List<OptionalNewsReponseListBean>) {
        // Pages that arrive after showNoMoreView are dropped.
        if (!isNoMoreData) newsAdapter?.appendNews(news)
    }

    override fun hideLoadMore() {
        // The flag is cleared even when the footer row is not found, so scrolling can request
        // again.
        clearLoadMoreRequested()
        val match = findRefreshFooter() ?: return
        match.visibility = View.INVISIBLE
    }

    override fun showErrorView() {
        requireView().findViewById<ProgressContent>(R.id.optional_news_progress).showError()
    }

    override fun hideNoMoreView() {
        isNoMoreData = false
        if (findNoMoreContainer() == null) {
            return
        }
        val noMoreView = findNoMoreContainer()!!
        noMoreView.visibility = View.INVISIBLE
    }

    override fun showNoMoreView() {
        isNoMoreData = true
        if (findNoMoreContainer() == null) {
            return
        }
        val noMoreView = findNoMoreContainer()
        noMoreView?.visibility = View.VISIBLE
    }

    override fun showEmptyView() {
        requireView().findViewById<ProgressContent>(R.id.optional_news_progress).showEmpty()
    }

    override fun showContentView() {
        requireView().findViewById<ProgressContent>(R.id.optional_news_progress).showContent()
    }

    override fun showLoadMore() {
        if (findRefreshFooter() == null) {
            return
        }
        val loadMoreView = findRefreshFooter()
        loadMoreView?.visibility = View.VISIBLE
    }

    companion object {
        /**
         * The arguments key that readTypeArgument reads to get newsType.
         */
        private const val typeNameKey = "TYPE_NAME"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reads the type before inflating, so newsType is set when onViewCreated creates the
        // adapter.
        readTypeArgument()
        return inflater.inflate(R.layout.fragment_optional_news_notice_no_refresh, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        setupProgress()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showProgressView(show: Boolean) {
        // Both values of show lead to the content state.
        requireView().findViewById<ProgressContent>(R.id.optional_news_progress).showContent()
    }
}
