/*
 * Shows a five-row sponsor ranking with two sortable column headers, and lets the user open the
 * full list or one sponsor's detail page. The headers, their sort configs and their indicator
 * views are three parallel lists matched by index. Tapping an active header changes its sort
 * order, resets the other config and reloads through the ViewModel. The `result` LiveData fills
 * the adapter, and the `state` LiveData switches the progress view between content, error and
 * loading.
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
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sina.ggt.httpprovider.data.TradStockbrokersRankResult
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.ProgressContent

import kotlinx.android.synthetic.main.fragment_new_stock_report_sponsor_rank.*

import org.jetbrains.anko.sdk27.coroutines.onClick

@NBSInstrumented
class NewStockReportSponsorRankFragment : BaseVMFragment<NewStockReportSponsorRankViewModel>(),
    View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    override fun getLayoutResId(): Int = R.layout.fragment_new_stock_report_sponsor_rank

    private lateinit var adapter: SponsorRankAdapter
    private lateinit var configs: List<RankSortConfig>
    private lateinit var headerViews: List<View>
    private lateinit var indicatorViews: List<NewStockReportSortIndicatorView>
    private lateinit var currentConfig: RankSortConfig

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rl_see_all.setOnClickListener(this)
        val manager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        progressContent.showProgress()
        recycler_view.layoutManager = manager
        adapter = SponsorRankAdapter()
        recycler_view.adapter = adapter
        adapter.onItemClickListener = this
        // Each config's position must match its header in `headerViews` and its indicator in
        // `indicatorViews`, because all three are read by the same index. Both configs ask for the
        // first five rows.
        configs = listOf(
            RankSortConfig(getString(R.string.participate_amount), true, "total", rank = 1, pageSize = 5),
            RankSortConfig(getString(R.string.first_day_rise_rate), true, "riseRatio", rank = 1, pageSize = 5)
        )
        // The first request and any retry before a header tap use this inactive placeholder, so
        // neither column sort is applied at first.
        currentConfig = RankSortConfig("default", active = false, rank = 1, pageSize = 5)
        headerViews = listOf(ll_participate, ll_rise)
        indicatorViews = listOf(indicator_participate, indicator_rise)
        progressContent.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onErrorClick() {
                // Retries from the error or empty view resend `currentConfig`, so they repeat the
                // last requested sort.
                viewModel?.loadRank(currentConfig)
            }

            override fun onEmptyClick() {
                viewModel?.loadRank(currentConfig)
            }
        })
        configs.forEachIndexed { index, config ->
            headerViews[index].onClick {
                // Only an active config changes on tap. A tapped header cycles its own sort and
                // becomes `currentConfig`.
                if (config.active) {
                    config.cycleSortType()
                    // Other configs are found by display name, so two configs sharing a name would
                    // not reset each other.
                    configs.filter { it.name != config.name }.forEach { it.reset() }
                    // The indicators are redrawn before the request starts, so the arrow changes
                    // at once rather than waiting for the response.
                    updateIndicators()
                    currentConfig = config
                    viewModel?.loadRank(currentConfig)
                }
            }
        }
        updateIndicators()

        try {
            // If `viewModel` is null, `!!` throws, the catch logs it, and the list is never bound.
            viewModel?.result!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<TradStockbrokersRankResult> {
                adapter.setNewData(it.data)
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            viewModel?.state!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(Observer<Int> {
                // The codes follow the ViewModel: 0 is content, 1 is error and 2 is loading. Any
                // other value leaves the view as it is.
                when (it) {
                    0 -> progressContent.showContent()
                    1 -> progressContent.showError()
                    2 -> progressContent.showProgress()
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // 首次加载
        viewModel?.loadRank(currentConfig)
    }

    /**
     * Maps each active config's sort order to an indicator state: DEFAULT is 1, ASC is 2 and DES
     * is 3. For example, a config in ASC sets its indicator to 2. Indicators of inactive configs
     * keep their previous state.
     */
    private fun updateIndicators() {
        indicatorViews.forEachIndexed { index, indicator ->
            if (configs[index].active) {
                val newState = when (configs[index].sortType) {
                    SortOrder.DEFAULT -> 1
                    SortOrder.ASC -> 2
                    SortOrder.DES -> 3
                }
                indicator?.state = newState
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            rl_see_all.id -> {
                activity?.startActivity(SponsorRankActivity.createIntent(requireActivity()))
                SensorsDataHelper.SensorsDataBuilder().withEventName("click_IPObg_bjr_allbutton").track()
            }
        }
    }

    override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The row's `agentName` and `agentCode` are passed with the source tag "IPObg". If
        // `getItem` returns null, both values are null.
        activity?.startActivity(
            SponsorDetailActivity.createIntent(
                context!!,
                adapter.getItem(position)?.agentName,
                adapter.getItem(position)?.agentCode,
                "IPObg"
            )
        )
        SensorsDataHelper.SensorsDataBuilder().withEventName("click_IPObg_bjr_name").track()
    }
}
