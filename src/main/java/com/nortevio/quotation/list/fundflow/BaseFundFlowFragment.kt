/*
 * Shows a paged, sortable ranking of fund-flow rows (BKFinance) for the plate kind passed in the
 * arguments, and opens a component ranking screen when a row is tapped. Tapping a column header
 * changes the sort, and the list reloads through FundFlowListPresenter, which reports back through
 * the FundFlowListView callbacks below. Paging comes from a scroll listener, not from the refresh
 * layout; the loadingMore flag blocks duplicate page requests until hideLoading clears it. Around
 * each load, QuotationFlags(true) and then QuotationFlags(false) are posted on EventBus. A
 * QuotationUtils event triggers a reload only while the fragment is visible and registered.
 */
package com.nortevio.quotation.list.fundflow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.mvp.framework.model.ObservableConverter
import com.nortevio.nbframework.SimpleNBLazyFragment
import com.nortevio.quotation.QuotationFlags
import com.nortevio.quotation.QuotationUtils
import com.nortevio.quotation.R
import com.nortevio.quotation.list.model.PlateType as RankPageType
import com.nortevio.quotation.list.rank.QuoteRankActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sina.ggt.httpprovider.data.BKFinance
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.ProgressContent
import com.sina.ggt.widget.ScrollViewManager
import kotlinx.android.synthetic.main.fragment_fund_base.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

class BaseFundFlowFragment : SimpleNBLazyFragment<FundFlowListPresenter>(), FundFlowListView, View.OnClickListener, FundFlowFragmentAdapter.ItemClickListener {

    private var adapter: FundFlowFragmentAdapter? = null
    /**
     * Gates both paging: while false, appendData appends and the scroll listener may request pages
     * at any list length; once true, appendData drops pages and scroll paging continues only while
     * fewer than 21 items are loaded.
     */
    private var isFirstPageLoaded: Boolean = false
    private var loadingMore = false
    private var plateType: Int? = null
    /**
     * True from onVisible until onInvisible, so event-driven reloads skip a hidden page.
     */
    private var resumed2: Boolean = false
    private var currentSortItem: RankSortHeader? = null
    /**
     * Keyed by header view ID, so onClick can pass v.id straight to selectSortItem.
     */
    private val sortItems: HashMap<Int, RankSortHeader> = HashMap()

    private fun loadPlateType() {
        // getInt returns 0 when the key is absent, so plateType is non-null after this call.
        plateType = requireArguments().getInt("PLAT_TYPE")
    }

    private fun findRefreshFootView() = recycler_view_optional_news?.findViewById<TextView>(R.id.iv_refresh_foot)

    private fun findNoMoreContainer() = recycler_view_optional_news?.findViewById<LinearLayout>(R.id.ll_no_more_container)

    private fun initSortViews() {
        // This is a separate object from the map entry for the same header, so the first tap
        // cycles the map entry and then repoints currentSortItem into the map.
        currentSortItem = RankSortHeader(stock_main_inflow_tv, SortOrder.DES, RankKind.MainIn)
        sortItems[R.id.stock_main_inflow_tv] = RankSortHeader(stock_main_inflow_tv, SortOrder.DES, RankKind.MainIn)
        sortItems[R.id.stock_main_outflow_tv] = RankSortHeader(stock_main_outflow_tv, SortOrder.DEFAULT, RankKind.MainOut)
        sortItems[R.id.stock_main_net_inflow_tv] = RankSortHeader(stock_main_net_inflow_tv, SortOrder.DEFAULT, RankKind.NetMainIn)
        sortItems[R.id.stock_large_single_net_tv] = RankSortHeader(stock_large_single_net_tv, SortOrder.DEFAULT, RankKind.NetMaxOrd)
        sortItems[R.id.stock_up_down_percentage_tv] = RankSortHeader(stock_up_down_percentage_tv, SortOrder.DEFAULT, RankKind.PlateRate)
        stock_main_inflow_tv.setOnClickListener(this)
        stock_main_outflow_tv.setOnClickListener(this)
        stock_main_net_inflow_tv.setOnClickListener(this)
        stock_large_single_net_tv.setOnClickListener(this)
        stock_up_down_percentage_tv.setOnClickListener(this)
        // Paints the starting state: a down arrow on main inflow and the default icon on the other
        // four headers.
        sortItems.forEach {
            updateSortIcon(it.value.textView, it.value.rankType)
        }
        // Compares against the fundflow PlateType values; any other value, including the 0
        // default, falls back to the stock-list label.
        val stockNameTypeName = when (plateType) {
            PlateType.INDUSTRY.value -> { //行业
                "行业名称"
            }
            PlateType.AREA.value -> { //地区
                "地区名称"
            }
            PlateType.CONCEPT.value -> { //概念
                "概念名称"
            }
            else -> {
                "沪深股票"
            }
        }
        stock_name_tv.text = stockNameTypeName

    }

    private fun initProgressListener() {
        optional_news_progress.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onErrorClick() {
                // Retry passes refreshing = false, while onFirstVisible passes true.
                presenter?.refresh(header = currentSortItem, plateType = plateType, refreshing = false)
            }

            override fun onEmptyClick() {
            }
        })
    }

    private fun initRecyclerView() {
        recycler_view_optional_news.layoutManager = LinearLayoutManager(activity)
        adapter = FundFlowFragmentAdapter()
        recycler_view_optional_news.adapter = adapter
        adapter?.setItemClickListener(this)
        adapter?.subscribeScrollView(scroll_view)

        recycler_view_optional_news.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Set after loadMore is requested and cleared in hideLoading, so a second idle
                // scroll cannot send a duplicate page request.
                if (loadingMore)
                    return
                recycler_view_optional_news.adapter?.let { adapter ->
                    if (adapter.itemCount <= 0) return
                    // Load the next page when scrolling stops near the end of the list
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                            (!isFirstPageLoaded || adapter.itemCount < 21)) {
                        val layoutManager = recyclerView!!.layoutManager as LinearLayoutManager
                        val lastItemPosition = layoutManager.findLastVisibleItemPosition()
                        // The position is zero-based, so with 20 items and item 18 last visible
                        // this gives 2, which requests a page; with item 17 last visible it gives
                        // 3, which does not.
                        val unshowItemCount = (adapter.itemCount - lastItemPosition)
                        if (unshowItemCount <= 2) {
                            presenter.loadMore(currentSortItem, plateType)
                            loadingMore = true
                        }
                    }
                }
            }
        })
    }

    private fun initRefreshLayout() {
        optional_news_refresh.setRefreshHeader(HeaderRefreshView(activity))
        // Pull-to-load is off because the scroll listener above does the paging.
        optional_news_refresh.setEnableLoadmore(false)
        optional_news_refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout?) {
                presenter.refresh(currentSortItem, plateType, false)
            }
        })
    }

    private fun resetLoadingMore() {
        loadingMore = false
    }

    private fun updateSortIcon(view: TextView?, sortOrder: SortOrder) {
        val drawable = when (sortOrder) {
            SortOrder.DES -> {
                resources.getDrawable(R.mipmap.icon_sort_down)
            }
            SortOrder.ASC -> {
                resources.getDrawable(R.mipmap.icon_sort_up)
            }
            SortOrder.DEFAULT -> {
                resources.getDrawable(R.mipmap.icon_sort_default)
            }
        }
        // setCompoundDrawables uses the drawable's own bounds, so without this the arrow would be
        // drawn at zero size.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        view?.setCompoundDrawables(null, null, drawable, null)
    }

    private fun selectSortItem(sortTextViewID: Int) {
        // The `!!` holds because onClick only forwards the five IDs put into sortItems; the tapped
        // header cycles first, and the loop skips it so it keeps the new order.
        sortItems[sortTextViewID]!!.cycleRankType()
        sortItems.forEach {
            if (it.key != sortTextViewID) {
                it.value.resetRankType()
            }
            // Every header is repainted, so exactly one shows a non-default arrow after a tap,
            // assuming resetRankType returns a header to DEFAULT.
            updateSortIcon(it.value.textView, it.value.rankType)
        }
        currentSortItem = sortItems[sortTextViewID]
        presenter.refresh(currentSortItem, plateType, false)
    }

    /**
     * The only refresh call that passes true, which lets setRefreshing show the full-page progress
     * view on first display.
     */
    override fun onFirstVisible() {
        super.onFirstVisible()
        presenter.refresh(currentSortItem, plateType, true)
    }

    override fun onInvisible() {
        super.onInvisible()
        resumed2 = false

    }

    override fun onVisible() {
        super.onVisible()
        adapter?.saveScrollPosition()
        resumed2 = true
    }

    override fun createPresenter(): FundFlowListPresenter = FundFlowListPresenter(ObservableConverter(), this)

    override fun onItemClick(position: Int) {
        // RankPageType is the list.model PlateType alias, which is a different type from the
        // fundflow PlateType held in plateType.
        val newsItem = adapter!!.getNewsItem(position) as BKFinance
        requireActivity().startActivity<QuoteRankActivity>("title" to newsItem.securityName, "rankPage" to RankPageType.BK_PLATE_COMPONENT, "extra" to newsItem.securityCode)
    }

    override fun showEmpty2() {
        optional_news_progress.showEmpty()
    }

    override fun showError2() {
        optional_news_progress.showError()
    }

    override fun showContent2() {
        optional_news_progress.showContent()
    }

    /**
     * findViewById only searches rows currently attached to the RecyclerView, so this returns
     * null, and nothing changes, when the footer row is not on screen.
     */
    override fun showLoadMoreLoading() {
        if (findRefreshFootView() == null) {
            return
        }
        findRefreshFootView()?.visibility = View.VISIBLE
    }

    override fun hideLoadMoreError() {
        if (findNoMoreContainer() == null) {
            return
        }
        // INVISIBLE keeps the container's space in the footer layout, unlike GONE.
        findNoMoreContainer()?.visibility = View.INVISIBLE
    }

    override fun appendData(news: List<BKFinance>) {
        if (!isFirstPageLoaded) {
            adapter?.appendNews(news)
        }
    }

    override fun hideLoading() {
        optional_news_refresh.finishRefresh()
        // Pairs with the QuotationFlags(true) posted in setRefreshing.
        EventBus.getDefault().post(QuotationFlags(false))
        // Cleared before the footer check, so paging is re-enabled even when the footer row is not
        // attached.
        resetLoadingMore()
        if (findRefreshFootView() == null) {
            return
        }
        findRefreshFootView()?.visibility = View.INVISIBLE
    }

    override fun showNoMore() {
        if (findNoMoreContainer() == null) {
            return
        }
        findNoMoreContainer()?.visibility = View.VISIBLE
    }

    override fun showLoadMoreError() {
        adapter?.refresh()
    }

    override fun setData(news: List<BKFinance>) {
        recycler_view_optional_news?.apply {
            // Replaces the whole list, then jumps to the top so a re-sort is seen from its first
            // row.
            this@BaseFundFlowFragment.adapter?.setNews(news)
            scrollToPosition(0)
        }
    }

    override fun setRefreshing(refreshing: Boolean) {
        if (refreshing) {
            optional_news_progress.showProgress()
        }
        // Posted on every refresh; the full progress view is shown only when refreshing is true.
        EventBus.getDefault().post(QuotationFlags(true))
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.stock_main_inflow_tv, R.id.stock_main_outflow_tv, R.id.stock_main_net_inflow_tv, R.id.stock_large_single_net_tv, R.id.stock_up_down_percentage_tv -> {
                selectSortItem(v.id)
            }
        }
    }

    companion object {
        fun newInstance(plateType: PlateType) = BaseFundFlowFragment().apply {
            // Stored under the same key that loadPlateType reads.
            arguments = Bundle().apply { putInt("PLAT_TYPE", plateType.value) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ScrollViewManager.getInstance().onDestroy()
    }

    @Subscribe
    fun onFundFlowRefreshEvent(fundFlowRefreshEvent: QuotationUtils) {
        // Registration happens only between onResume and onPause, and resumed2 adds a visibility
        // check, so a hidden page ignores the event.
        if (resumed2) {
            presenter?.refresh(currentSortItem, plateType, false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Must run before onViewCreated, because initSortViews picks the name-column label from
        // plateType.
        loadPlateType()
        return inflater.inflate(R.layout.fragment_fund_base, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets currentSortItem and the header icons before the list, refresh and retry listeners
        // exist that pass it to the presenter.
        initSortViews()
        initRecyclerView()
        initRefreshLayout()
        initProgressListener()
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

}
