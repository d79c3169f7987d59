/*
 * Shows a paged, sortable list of newly listed stocks in a RecyclerView, with one column header
 * per sort option, for the time range given by the time_type argument. onCreate builds twelve
 * RankSortConfig entries and picks the starting one. onViewCreated wires the headers, their sort
 * indicators, the adapter and two LiveData observers, then asks the view model for the first page.
 * Header clicks, retries and load-more requests all call loadHotNewIpos with the shared mutable
 * currentConfig. The result observer uses that config's rank to decide whether to replace or
 * append rows.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.quotation.list.model.RankSortConfig
import com.nortevio.quotation.list.model.SortOrder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity
import com.sina.ggt.httpprovider.data.HotHKNewIPO
import com.sina.ggt.httpprovider.data.HotHKNewIPOResult
import com.sina.ggt.widget.NBLoadMoreView
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.fragment_first_day_pay_page.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class FirstDayPayPageFragment : BaseVMFragment<FirstDayPayPageVM>(), BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Stays -1 when the argument is missing. With any value of zero or less the lateinit fields
     * are never set and no list is built.
     */
    private var timeType = -1
    private lateinit var configs: List<RankSortConfig>
    private lateinit var currentConfig: RankSortConfig
    private lateinit var headerViews: List<View>
    private lateinit var indicatorViews: List<NewStockReportSortIndicatorView?>

    private lateinit var adapter: FirstDayPayQuickAdapter

    override fun getLayoutResId() = R.layout.fragment_first_day_pay_page

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        timeType = requireArguments().getInt("time_type", -1)
        if (timeType > 0) {
            configs = listOf(
                    RankSortConfig(getString(R.string.text_optional_stock_setting_stock), false),
                    RankSortConfig(getString(R.string.first_day_price_variation), true, "closepx", SortOrder.DES, 1, 20),
                    RankSortConfig(getString(R.string.first_day_pay), true, "reward", defaultRank = 1, pageSize = 20),
                    RankSortConfig(getString(R.string.one_lot_win_rate), true, "oneLotWinningRate", defaultRank = 1, pageSize = 20),
                    RankSortConfig(getString(R.string.fundraise_total_amount), true, "totalproceeds", defaultRank = 1, pageSize = 20),
                    RankSortConfig(getString(R.string.subscribe_people), true, "publicOfferApplNum", defaultRank = 1, pageSize = 20),
                    RankSortConfig(getString(R.string.subscribe_multiple), true, "overAllotApplMul", defaultRank = 1, pageSize = 20),
                    RankSortConfig(getString(R.string.newest_price), true, "lastestPx", defaultRank = 1, pageSize = 20),
                    RankSortConfig(getString(R.string.variation), true, "lastestRatio", defaultRank = 1, pageSize = 20),
                    RankSortConfig(getString(R.string.issue_price), true, "issuePrice", defaultRank = 1, pageSize = 20),
                    RankSortConfig(getString(R.string.industry), false),
                    RankSortConfig(getString(R.string.listing_date), true, "listedDate", defaultRank = 1, pageSize = 20)
            )
            // Picks the first active config whose sort order isn't DEFAULT. If no config
            // qualifies, first throws NoSuchElementException.
            currentConfig = if (configs.any { it.active }) {
                configs.first {
                    it.active && it.sortType != SortOrder.DEFAULT
                }
            } else {
                configs.first { it.sortType != SortOrder.DEFAULT }
            }
        }
    }

    override fun onUserVisible(isVisible: Boolean) {
        super.onUserVisible(isVisible)
        // The adapter only exists after setupView has run, and setupView only runs for a positive
        // timeType, so this check keeps the call from throwing.
        if (::adapter.isInitialized) {
            adapter.saveScrollPosition()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (timeType > 0) {
            setupView()
            viewModel?.loadHotNewIpos(currentConfig, timeType)
        }
    }

    private fun setupView() {
        progressContent.showProgress()
        progressContent.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onEmptyClick() {
                viewModel?.loadHotNewIpos(currentConfig, timeType)
            }

            override fun onErrorClick() {
                viewModel?.loadHotNewIpos(currentConfig, timeType)
            }
        })
        refresh_layout.setEnableLoadmore(false)
        refresh_layout.setEnableRefresh(false)
        // headerViews, indicatorViews and configs are matched by index, so all three lists must
        // keep the same order and length (twelve each).
        headerViews = listOf(tv_name, ll_first_day_price_variation, ll_pay, ll_one_hand, ll_fundraise, ll_people, ll_multiple, ll_newest_price,
            ll_variation, ll_issue_price, ll_industry, ll_date)
        // The name and industry columns have no indicator, so their slots are null; those configs
        // are built with active set to false.
        indicatorViews = listOf(
                null, indicator_first_day_price_variation, indicator_pay,
                indicator_one_hand, indicator_fundraise, indicator_people,
                indicator_multiple, indicator_newest_price, indicator_variation,
                indicator_issue_price, null, indicator_date
        )
        configs.forEachIndexed { index, rankSortConfig ->
            headerViews[index].onClick {
                // Clicks on inactive columns do nothing. The clicked config steps to its next sort
                // order, and every other config, matched by name, is reset, so only one column
                // shows a sort at a time.
                if (rankSortConfig.active) {
                    rankSortConfig.cycleSortType()
                    configs.filter { it.name != rankSortConfig.name }.forEach { it.reset() }
                    updateIndicatorStates()

                    currentConfig = rankSortConfig
                    viewModel?.loadHotNewIpos(currentConfig, timeType)
                }
            }
        }
        updateIndicatorStates()

        // 列表
        adapter = FirstDayPayQuickAdapter()
        adapter.subscribeScrollView(scroll_view)
        adapter.setLoadMoreView(NBLoadMoreView(20, this@FirstDayPayPageFragment.context?.resources?.getString(R.string.no_more_text)))
        adapter.setEnableLoadMore(true)
        adapter.setOnLoadMoreListener(this@FirstDayPayPageFragment, recycler_view)
        adapter.setOnItemClickListener(this@FirstDayPayPageFragment)
        recycler_view.layoutManager = LinearLayoutManager(this@FirstDayPayPageFragment.context)
        recycler_view.adapter = adapter
        // end 列表

        // 加载状态: 2 loading, 1 error, 0 succeeded
        try {
            // If viewModel or loadingState is null, the !! throws. The catch only prints it, and
            // the screen then never leaves the progress state set above.
            viewModel?.loadingState!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer { state: Int? ->
                when (state) {
                    2 -> {
                        // Only the first page drives the full-screen progress and error views, so
                        // a failed load-more leaves the rows already shown on screen.
                        if (currentConfig.rank == 1) {
                            progressContent.showProgress()
                        }
                    }
                    1 -> {
                        if (currentConfig.rank == 1) {
                            progressContent.showError()
                        }
                        // Ending load-more on error stops the footer from requesting pages without
                        // end; the user retries through the error view instead.
                        adapter.loadMoreEnd()
                    }
                    0 -> {
                        progressContent.showContent()
                    }
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        try {
            viewModel?.resultLiveData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<HotHKNewIPOResult> { result ->
                if (currentConfig.rank == currentConfig.defaultRank) {
                    recycler_view.scrollToPosition(0)
                    adapter.setNewData(result.data)
                    // A short page ends paging. For example, 12 rows with pageSize 20 shows the
                    // no-more footer, while exactly 20 rows lets the next scroll request rank + 1.
                    if ((result.data?.size ?: 0) < currentConfig.pageSize) {
                        adapter.loadMoreEnd()
                    } else {
                        adapter.loadMoreComplete()
                    }
                } else {
                    result.data?.let { adapter.addData(it) }
                    if ((result.data?.size ?: 0) < currentConfig.pageSize) {
                        adapter.loadMoreEnd()
                    } else {
                        adapter.loadMoreComplete()
                    }
                }

                // The empty view appears only when the first page is null or empty; an empty later
                // page just ends paging.
                if (currentConfig.rank == 1 && (result.data == null || result.data!!.isEmpty())) {
                    progressContent.showEmpty()
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun updateIndicatorStates() {
        indicatorViews.forEachIndexed { index, view ->
            if (configs[index].active) {
                // Indicator states: 1 for DEFAULT, 2 for ASC and 3 for DES. Null indicators are
                // skipped, and inactive configs leave their indicator untouched.
                view?.state = when (configs[index].sortType) {
                    SortOrder.DEFAULT -> 1
                    SortOrder.ASC -> 2
                    SortOrder.DES -> 3
                }
            }
        }
    }

    override fun onLoadMoreRequested() {
        // Mutates the shared config in place, for example rank 1 to 2. The result observer then
        // sees a rank other than defaultRank and appends the rows.
        currentConfig.rank = currentConfig.rank + 1
        viewModel?.loadHotNewIpos(currentConfig, timeType)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        (this.adapter.getItem(position) as HotHKNewIPO?)?.let { data ->
            val stock = Stock().apply {
                name = data.stockName
                symbol = data.stockCode
                // stockMarket fills both exchange and market on the Stock passed to the detail
                // screen.
                exchange = data.stockMarket
                market = data.stockMarket
            }
            activity?.startActivity(QuotationDetailActivity.createIntent(context, stock, ""))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The key written here must match the one onCreate reads. A non-positive timeType yields a
         * fragment that shows no list.
         */
        fun newInstance(timeType: Int): FirstDayPayPageFragment {
            val fragment = FirstDayPayPageFragment()
            val arguments = Bundle()
            arguments.putInt("time_type", timeType)
            fragment.arguments = arguments
            return fragment
        }
    }
}
