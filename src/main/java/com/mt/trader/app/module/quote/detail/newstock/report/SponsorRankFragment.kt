/*
 * Shows a paged ranking list of TradStockbrokersRank rows whose columns can be re-sorted by
 * tapping their headers, with loading, error and empty states driven by SponsorRankVM. onCreate
 * builds one RankSortConfig per header column plus an initial currentConfig, then onViewCreated
 * wires headers, indicators, adapter and LiveData observers before requesting the first page.
 * currentConfig is the shared state: header taps swap it for the tapped column's config, load-more
 * raises its rank, and every fetch and observer reads it. The result observer replaces the list
 * when rank equals defaultRank and appends otherwise.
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
import com.mt.trader.app.R
import com.sina.ggt.httpprovider.data.TradStockbrokersRank
import com.sina.ggt.widget.NBLoadMoreView
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.fragment_sponsor_rank.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class SponsorRankFragment : BaseVMFragment<SponsorRankVM>(), BaseQuickAdapter.RequestLoadMoreListener,
    BaseQuickAdapter.OnItemClickListener {
    companion object Factory {
        fun createInstance(): SponsorRankFragment {
            return SponsorRankFragment()
        }
    }

    /**
     * Index-aligned with headerViews and indicatorViews; index 0 is the inactive name column,
     * which has no indicator.
     */
    private lateinit var configs: List<RankSortConfig>
    /**
     * Its rank works as the page number for fetches and decides whether results replace or append.
     */
    private lateinit var currentConfig: RankSortConfig
    private lateinit var headerViews: List<View>
    private lateinit var indicatorViews: List<NewStockReportSortIndicatorView?>
    private lateinit var adapter: SponsorRankQuickAdapter

    /**
     * Skips inactive configs and null indicators, so index 0 is never touched; relies on configs
     * and indicatorViews having the same length.
     */
    private fun updateIndicatorStates() {
        for ((i, individualViews) in indicatorViews.withIndex()) {
            if (configs[i].active && individualViews != null) {
                // indicator states: 1 default, 2 ascending, 3 descending
                individualViews.state = 
                    when (configs[i].sortType) {
                        SortOrder.DEFAULT -> 1
                        SortOrder.ASC -> 2
                        SortOrder.DES -> 3
                    }
                
            }
        }
    }

    private fun setupView() {
        progressContent.showProgress()
        progressContent.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onEmptyClick() {
                // Retries reuse currentConfig unchanged, including its current rank.
                viewModel?.fetchRankList(currentConfig)
            }

            override fun onErrorClick() {
                viewModel?.fetchRankList(currentConfig)
            }
        })

        // Pull gestures are off; paging runs only through the adapter's load-more footer.
        refresh_layout.setEnableLoadmore(false)
        refresh_layout.setEnableRefresh(false)
        headerViews = listOf<View>(
            tv_name,
            ll_participate,
            ll_rise_rate,
            ll_rise_number,
            ll_drop_number,
            ll_variation
        )
        indicatorViews = listOf(
            null,
            indicator_participate,
            indicator_rise_rate,
            indicator_rise_number,
            indicator_drop_number,
            indicator_variation
        )
        configs.forEachIndexed { index, rankSortConfig ->
            headerViews[index].onClick {
                if (rankSortConfig.active) {
                    rankSortConfig.cycleSortType()
                    // Other columns are matched by name and reset, so only one column shows a sort
                    // direction.
                    configs.filter { it.name != rankSortConfig.name }.forEach { it.reset() }
                    updateIndicatorStates()
                    currentConfig = rankSortConfig
                    viewModel?.fetchRankList(currentConfig)
                }
            }
        }
        // Sets the indicators before any tap so they reflect the configs' initial sortType.
        updateIndicatorStates()
        adapter = SponsorRankQuickAdapter().apply {
            subscribeScrollView(scroll_view)
            setLoadMoreView(NBLoadMoreView(20, "统计最近2年上市新股数据"))
            setEnableLoadMore(true)
            setOnLoadMoreListener(this@SponsorRankFragment, recycler_view)
            setOnItemClickListener(this@SponsorRankFragment)
        }
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = adapter
        // If viewModel is null, the !! throws, the exception is printed, and no observer is
        // attached.
        try {
            // load states: 2 loading, 1 error, 0 content
            viewModel?.loadStateLiveData!!.observe(viewLifecycleOwner, SafeObserverWrapper(Observer { loading ->
                when (loading) {
                    // The full-screen progress and error views appear only for the first page;
                    // later pages use the load-more footer.
                    2 -> if (currentConfig.rank == 1) progressContent.showProgress()
                    0 -> progressContent.showContent()
                    1 -> {
                        if (currentConfig.rank == 1) {
                            progressContent.showError()
                        }
                        // Any error stops further load-more requests until new data resets the
                        // footer.
                        adapter.loadMoreEnd()
                    }
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            viewModel?.resultLiveData!!.observe(viewLifecycleOwner, SafeObserverWrapper(Observer { result ->
                if (currentConfig.rank == currentConfig.defaultRank) {
                    recycler_view.scrollToPosition(0)
                    adapter.setNewData(result.data)
                    // With pageSize 20, a page of 20 rows calls loadMoreComplete so another page
                    // can be requested, while 12 rows calls loadMoreEnd.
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
                // The empty view shows only when the first page returns null or no rows.
                if (currentConfig.rank == 1 && (result.data == null || result.data!!.isEmpty())) {
                    progressContent.showEmpty()
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun getLayoutResId() = R.layout.fragment_sponsor_rank

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configs = listOf(
            RankSortConfig(getString(R.string.text_name), false),
            RankSortConfig(getString(R.string.participate_amount), true, "total", rank = 1, pageSize = 20),
            RankSortConfig(getString(R.string.first_day_rise_rate), true, "riseRatio", rank = 1, pageSize = 20),
            RankSortConfig(getString(R.string.first_day_rise_number), true, "up", rank = 1, pageSize = 20),
            RankSortConfig(getString(R.string.first_day_drop_number), true, "down", rank = 1, pageSize = 20),
            RankSortConfig(getString(R.string.average_first_day_variation), true, "ratio", rank = 1, pageSize = 20)
        )
        // This starting config is inactive and absent from configs, so the first fetch uses no
        // column's sort field.
        currentConfig =
            RankSortConfig("default", false, rank = 1, pageSize = 20)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
        viewModel?.fetchRankList(currentConfig)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Reads the tapped row from the fragment's own adapter; a null row or null agentCode
        // throws at the !!.
        activity?.startActivity(SponsorDetailActivity.createIntent(
            context!!, (this.adapter.getItem(position) as TradStockbrokersRank?)?.agentName,
            (this.adapter.getItem(position) as TradStockbrokersRank?)?.agentCode!!, "bjrlb"))
    }

    override fun onLoadMoreRequested() {
        // Incremented before the fetch, so the result observer sees rank differ from defaultRank
        // and appends; rank 1 becomes 2 for the second page.
        currentConfig.rank += 1
        viewModel?.fetchRankList(currentConfig)
    }

    override fun onUserVisible(isVisible: Boolean) {
        super.onUserVisible(isVisible)
        // Runs on every visibility change, visible or hidden.
        adapter.saveScrollPosition()
    }

}
