/*
 * Shows the appointment history as one refreshable list driven by AppointmentHistoryViewModel. The
 * view model reports status codes, and the progress-content wrapper pc switches between content,
 * error, progress and empty views to match. A pull-to-refresh asks the view model for a reload,
 * and each status change ends the refresh animation.
 */
package com.mt.trader.app.module.quote.detail.newstock.stagging

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.ListVMFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mt.trader.app.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sina.ggt.httpprovider.data.EStaggingResult
import com.sina.ggt.widget.HeaderRefreshView
import kotlinx.android.synthetic.main.fragment_appointment_history.*

class AppointmentHistoryFragment : ListVMFragment<EStaggingResult, AppointmentHistoryViewModel>() {
    override fun getLayoutResId(): Int {
        return R.layout.fragment_appointment_history
    }

    override fun createAdapter(): BaseQuickAdapter<EStaggingResult, *> {
        return AppointmentHistoryAdapter()
    }

    override fun createRecyclerView(): RecyclerView {
        // Uses a vertical layout that is not reversed, so the records the view model sorts first
        // appear at the top.
        rv.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rv.adapter = adapter
        return rv
    }

    override fun onStatusChanged(status: Int) {
        super.onStatusChanged(status)
        // This runs for every status, so the refresh header stops spinning however the load ended,
        // whether in success, error or empty.
        refresh_layout.finishRefresh()
        when(status){
            1 -> {
                pc.showContent()
            }
            2 -> {
                pc.showError()
            }
            3 -> {
                // only show the progress view while nothing is listed yet
                if (adapter?.data?.isEmpty()!!) {
                    pc.showProgress()
                }
            }
            4 -> {
                pc.showEmpty("暂无已预约记录")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refresh_layout.apply {
            setRefreshHeader(HeaderRefreshView(activity, true))
            setEnableOverScrollBounce(false)
            setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // This is the same call the view model makes when the screen becomes visible.
                    viewModel!!.finishLoading(false)
                }
            })
        }
    }

    // Load-more is off because the view model fetches the whole history in one request.
    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
