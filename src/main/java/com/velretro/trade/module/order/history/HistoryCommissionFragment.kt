/*
 * Shows the commission history list by attaching a HistoryCommissionAdapter to the layout's
 * RecyclerView and loading through HistoryOrderViewModel. On activity creation it starts at page 0
 * with the date range held by TradeHisotryVM. It reloads whenever that model or RefreshViewModel
 * signals a refresh, and it clears the refresh indicator on every status change except 3 and 6.
 */
package com.velretro.trade.module.order.history

import android.os.Bundle
import com.nortevio.arch.lifecycle.extension.viewModel
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.ListVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.velretro.trade.R
import com.velretro.trade.support.widget.RefreshViewModel
import kotlinx.android.synthetic.main.fragment_history_commission.*

/**
 * @Package: com.velretro.trade.module.order.history
 */
class HistoryCommissionFragment : ListVMFragment<AyersOrder, HistoryOrderViewModel>() {

    override fun getLayoutResId(): Int {
        return R.layout.fragment_history_commission
    }

    override fun createRecyclerView(): RecyclerView {
        // This reads the lateinit adapter, so createAdapter must have run first or the access
        // throws.
        rv.adapter = historyCommissionAdapter
        rv.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        return rv
    }

    private lateinit var historyCommissionAdapter: HistoryCommissionAdapter

    override fun createAdapter(): BaseQuickAdapter<AyersOrder, *> {
        historyCommissionAdapter = HistoryCommissionAdapter()
        return historyCommissionAdapter
    }


    override fun onStatusChanged(status: Int) {
        super.onStatusChanged(status)
        if (status != 3 && status != 6) {
            viewModel<RefreshViewModel>()?.let { it.refreshing.value = false }
        }
        // Status 1 shows the content and 4 the empty view; other statuses leave the page container
        // as it is.
        when (status) {
            1 -> pc.showContent()
            4 -> pc.showEmpty()
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel?.setPage(0)

        // The !! throws if viewModel<TradeHisotryVM>() returns null.
        viewModel?.setDateRange(viewModel<TradeHisotryVM>()!!.dateRange)

        viewModel<TradeHisotryVM>()?.refreshEvent?.observe(viewLifecycleOwner, Observer {
            // Only the value 0 triggers a reload: the current date range is copied, and
            // finishLoading(false) runs 200 ms later on the view model's handler.
            if (it == 0) {
                val dateRange = viewModel<TradeHisotryVM>()!!.dateRange
                viewModel?.setDateRange(dateRange)
                viewModel?.uiHandler?.postDelayed(Runnable { viewModel?.finishLoading(false) }, 200)
            }
        })
        viewModel<RefreshViewModel>()?.let {
            it.refreshEvent.observe(viewLifecycleOwner, RefreshObserver<Boolean>(it, this))
        }

        // Each emission redraws the whole list, and the changed positions themselves are ignored.
        // The try block also catches the exception thrown when changedPositions is null.
        val positionsObserver = Observer<List<Int>> { adapter.notifyDataSetChanged() }
        try {
            viewModel?.changedPositions!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(positionsObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onUserVisible(isVisible: Boolean) {
        super.onUserVisible(isVisible)
        // Each time the page becomes visible, the list reloads.
        if (isVisible) {
            viewModel?.finishLoading(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
