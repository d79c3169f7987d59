/*
 * Shows a paged, column-sortable list of hot new-stock subscriptions for one time type taken from
 * the fragment arguments. onCreate builds one sort config per table column, and setupView ties
 * header views and sort indicators to those configs by list index. setupView also observes the
 * view model's load-state and result LiveData, so onViewCreated calls it before asking for the
 * first page. Header taps replace currentConfig and reload, while load-more raises
 * currentConfig.rank. The result observer then either replaces or appends rows, depending on
 * whether rank equals defaultRank.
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
import com.sina.ggt.httpprovider.data.HotHKNewIPOResult
import com.sina.ggt.widget.NBLoadMoreView
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.fragment_hot_subscribe_page.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class HotSubscribePageFragment :
    BaseVMFragment<HotSubscribePageVM>(),
    BaseQuickAdapter.RequestLoadMoreListener,
    BaseQuickAdapter.OnItemClickListener {

    companion object {
        /**
         * Stores timeType under "time_type", the key onCreate reads back with a default of -1.
         */
        fun newInstance(timeType: Int): HotSubscribePageFragment {
            val fragment = HotSubscribePageFragment()
            val bundle = Bundle()
            bundle.putInt("time_type", timeType)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var adapter: HotSubscribeQuickAdapter
    /**
     * Stays -1 until onCreate reads the arguments; any value of 0 or below skips config setup,
     * view setup and loading.
     */
    private var timeType: Int = -1
    /**
     * Holds one entry per header column, in on-screen order; headerViews and indicatorViews must
     * keep the same order and length because all three lists are matched by index.
     */
    private lateinit var configs : List<RankSortConfig>
    private lateinit var currentConfig : RankSortConfig
    private lateinit var headerViews: List<View>
    /**
     * Holds null at the positions of the two inactive columns, stock name and industry, so the
     * safe calls in updateIndicatorStates skip them.
     */
    private lateinit var indicatorViews: List<NewStockReportSortIndicatorView?>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        timeType = requireArguments().getInt("time_type", -1)

        // When this is false, configs and currentConfig stay uninitialized; onViewCreated checks
        // the same condition so they are never read.
        if (timeType > 0) {
            configs = listOf(
                RankSortConfig(name = getString(R.string.text_optional_stock_setting_stock), active = false),
                RankSortConfig(name = getString(R.string.first_day_price_variation), active = true, sortKey = "closepx", rank = 1, pageSize = 20),
                RankSortConfig(name = getString(R.string.one_lot_win_rate), active = true, sortKey = "oneLotWinningRate", rank = 1, pageSize = 20),
                RankSortConfig(name = getString(R.string.fundraise_total_amount), active = true, sortKey = "totalproceeds", sortType = SortOrder.DES, rank = 1, pageSize = 20),
                RankSortConfig(name = getString(R.string.subscribe_people), active = true, sortKey = "publicOfferApplNum", rank = 1, pageSize = 20),
                RankSortConfig(name = getString(R.string.subscribe_multiple), active = true, sortKey = "overAllotApplMul", rank = 1, pageSize = 20),
                RankSortConfig(name = getString(R.string.newest_price), active = true, sortKey = "lastestPx", rank = 1, pageSize = 20),
                RankSortConfig(name = getString(R.string.variation), active = true, sortKey = "lastestRatio", rank = 1, pageSize = 20),
                RankSortConfig(name = getString(R.string.issue_price), active = true, sortKey = "issuePrice", rank = 1, pageSize = 20),
                RankSortConfig(name = getString(R.string.industry), active = false),
                RankSortConfig(name = getString(R.string.listing_date), active = true, sortKey = "listedDate", rank = 1, pageSize = 20)
            )

            // Takes the first active config whose sort type is not DEFAULT. The fundraise column
            // sets DES explicitly, so the starting column depends on the other configs' default
            // sortType; first throws if no config matches.
            currentConfig = if (configs.any { it.active }) {
                configs.first { it.active && it.sortType != SortOrder.DEFAULT }

            } else {
                configs.first { it.sortType != SortOrder.DEFAULT }
            }
        }
    }

    private fun updateIndicatorStates() {
        // Redraws the indicators of active columns from their current sort type: DEFAULT maps to
        // 1, ASC to 2 and DES to 3.
        configs.forEachIndexed { i, config ->
            if (config.active) {
                indicatorViews[i]?.state = 
                    when(config.sortType) {
                        SortOrder.DEFAULT -> 1
                        SortOrder.ASC -> 2
                        SortOrder.DES -> 3
                    }
                
            }
        }
    }

    private fun setupView() {
        progressContent.showProgress()
        progressContent.setProgressItemClickListener(object: ProgressContent.OnProgressItemClickListener {
            override fun onErrorClick() {
                // Retries with whatever currentConfig is now, including its current rank.
                viewModel?.loadHotIpos(currentConfig, timeType)
            }

            override fun onEmptyClick() {
                viewModel?.loadHotIpos(currentConfig, timeType)
            }
        })
        // Turns off the refresh layout's own refresh and load-more, so paging comes only from the
        // adapter's load-more listener.
        refresh_layout.setEnableLoadmore(false)
        refresh_layout.setEnableRefresh(false)

        headerViews = listOf(
            tv_name,
            ll_first_day_price_variation,
            ll_one_hand,
            ll_fundraise,
            ll_people,
            ll_multiple,
            ll_newest_price,
            ll_variation,
            ll_issue_price,
            ll_industry,
            ll_date
        )

        indicatorViews = listOf(
            null,
            indicator_first_day_price_variation,
            indicator_one_hand,
            indicator_fundraise,
            indicator_people,
            indicator_multiple,
            indicator_newest_price,
            indicator_variation,
            indicator_issue_price,
            null,
            indicator_date
        )

        // Only active columns respond to taps. A tap cycles that column's sort, resets every
        // config with a different name, makes the tapped column current and reloads. Column names
        // must be unique, because matching is done by name.
        configs.forEachIndexed { i, config ->
            headerViews[i].onClick {
                if (config.active) {
                    config.cycleSortType()
                    configs.filter { it.name != config.name }
                        .forEach { it.reset() }
                    updateIndicatorStates()
                    currentConfig = config
                    viewModel?.loadHotIpos(currentConfig, timeType)
                }
            }
        }

        updateIndicatorStates()

        adapter = HotSubscribeQuickAdapter()
        adapter.subscribeScrollView(scroll_view)
        // Passes the same page size of 20 used by every active config.
        adapter.setLoadMoreView(NBLoadMoreView(20, context?.resources?.getString(R.string.no_more_text)))
        adapter.setEnableLoadMore(true)
        adapter.setOnLoadMoreListener(this, recycler_view)
        adapter.onItemClickListener = this
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = adapter

        // load state: 2 = loading, 1 = error, 0 = content
        val loadStateObserver = Observer<Int> { state ->
            state?.let {
                when (state) {
                    2 -> {
                        // Shows the full-screen spinner only for the first page, so loading
                        // further pages does not hide rows already shown.
                        if (currentConfig.rank == 1) { progressContent.showProgress() }
                    }
                    0 -> {
                        progressContent.showContent()
                    }
                    1 -> {
                        if (currentConfig.rank == 1) {
                            progressContent.showError()
                        }
                        // Ends load-more on any error, so a failed page is not requested again on
                        // its own.
                        adapter.loadMoreEnd()
                    }
                }
            }
        }

        try {
            // If viewModel is null, the !! throws; the catch prints the error and lets setup go on
            // without this observer.
            viewModel?.loadStateLiveData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(loadStateObserver))
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        val resultObserver = Observer<HotHKNewIPOResult> { result ->
            if (currentConfig.rank == currentConfig.defaultRank) {
                recycler_view.scrollToPosition(0)
                adapter.setNewData(result.data)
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
            if (currentConfig.rank == 1 &&
                (result.data == null || result.data!!.isEmpty())
            ) {
                progressContent.showEmpty()
            }
        }

        try {
            viewModel?.resultLiveData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(resultObserver))
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = this.adapter.getItem(position)
        item?.let {
            // Uses stockMarket for both exchange and market, and passes an empty string as the
            // third argument to createIntent.
            val stock = Stock().apply {
                name = item.stockName
                symbol = item.stockCode
                exchange = item.stockMarket
                market = item.stockMarket
            }
            activity?.startActivity(QuotationDetailActivity.createIntent(context, stock, ""))
        }
    }

    override fun onLoadMoreRequested() {
        // Raising rank before the request is what makes the result observer append rows instead of
        // replacing them.
        currentConfig.rank += 1
        viewModel?.loadHotIpos(currentConfig, timeType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (timeType > 0) {
            setupView()
            // Runs after setupView so the observers are attached before the first result arrives.
            viewModel?.loadHotIpos(currentConfig, timeType)
        }
    }

    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        // Called on every visibility change; the adapter was tied to scroll_view in setupView.
        adapter.updateLastXPosition()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_hot_subscribe_page

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
