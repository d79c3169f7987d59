/*
 * Shows one page of historical deals. The date range comes from a shared TradeHisotryVM and is
 * loaded through HistoryOrderViewModel. The fragment reloads when the shared refresh event fires
 * and when it becomes visible. It redraws rows when the view model reports changed positions, and
 * maps load statuses to the refresh indicator and to the content or empty state.
 */
package com.velretro.trade.module.order.history

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.ListVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.arch.lifecycle.extension.viewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.velretro.trade.R
import com.velretro.trade.support.widget.RefreshViewModel
import kotlinx.android.synthetic.main.fragment_history_deal.*

class HistoryDealFragment : ListVMFragment<AyersOrder, HistoryOrderViewModel>() {
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Page 1 makes the view model send "2" as the isS argument to orderList.
        viewModel?.setPage(1)
        // dateRange uses !! on both dates, so TradeHisotryVM must already hold fromDate and
        // toDate, or this throws.
        viewModel?.setDateRange(viewModel<TradeHisotryVM>()!!.dateRange)
        // Only event value 1 applies the new range. The reload is posted 200 ms later.
        viewModel<TradeHisotryVM>()?.refreshEvent?.observe(viewLifecycleOwner, Observer<Int> { event ->
            if (event != null && event == 1) {
                val dateRange = viewModel<TradeHisotryVM>()!!.dateRange
                viewModel?.setDateRange(dateRange)
                viewModel?.uiHandler?.postDelayed({ viewModel?.finishLoading(false) }, 200)
            }
        })
        viewModel<RefreshViewModel>()?.let { refreshViewModel ->
            refreshViewModel.refreshEvent.observe(viewLifecycleOwner, RefreshObserver<Boolean>(refreshViewModel, this))
        }
        val changedObserver = Observer<List<Int>> {
            adapter.notifyDataSetChanged()
        }
        try {
            // The !! throws if viewModel is null. The catch only logs that, so row redraws are
            // then never observed.
            viewModel?.changedPositions!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(changedObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // Assigned in createAdapter, which must run before createRecyclerView reads it.
    private lateinit var dealAdapter: HistoryDealAdapter

    override fun getLayoutResId() = R.layout.fragment_history_deal

    override fun createAdapter(): BaseQuickAdapter<AyersOrder, *> {
        dealAdapter = HistoryDealAdapter()
        return dealAdapter
    }

    override fun createRecyclerView(): RecyclerView {
        // rv comes from the synthetic layout binding, so the view must already be inflated.
        rv.adapter = dealAdapter
        rv.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        return rv
    }

    override fun onStatusChanged(status: Int) {
        super.onStatusChanged(status)
        // Statuses 3 and 6 leave the refresh indicator as it is. Every other status stops it.
        if (status != 3 && status != 6) {
            viewModel<RefreshViewModel>()?.refreshing?.value = false
        }
        // Only statuses 1 and 4 change the pc view. Other statuses leave it showing whatever it
        // showed before.
        if (status == 1) {
            pc.showContent()
        } else if (status == 4) {
            pc.showEmpty()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        if (visible) {
            // Each time the fragment becomes visible it calls finishLoading(false), so the list
            // reloads on every return to view.
            viewModel?.finishLoading(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
