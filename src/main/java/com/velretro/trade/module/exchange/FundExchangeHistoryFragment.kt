/*
 * Shows the exchange-history list in a fragment, using FundExchangeHistoryAdapter and a list view
 * model. Loading is started by calling finishLoading(false) on the view model at three points: on
 * view creation, from the error view, and from pull-to-refresh. Status callbacks then end the
 * refresh animation and switch the ProgressContent between error, empty and content.
 */
package com.velretro.trade.module.exchange

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.ListVMFragment
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mt.trade.base.interceptor.TradeClient
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.velretro.trade.R
import com.velretro.trade.support.widget.RefreshViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.ProgressContent

class FundExchangeHistoryFragment : ListVMFragment<AyersOrder, FundExchangeHistoryVM>() {
    companion object {
        fun newInstance() = FundExchangeHistoryFragment()
    }

    /**
     * createAdapter assigns this field and createRecyclerView reads it. The adapter must therefore
     * be created first, or the lateinit access throws.
     */
    private lateinit var fehAdapter: FundExchangeHistoryAdapter
    override fun createAdapter(): BaseQuickAdapter<AyersOrder, *> {
        fehAdapter = FundExchangeHistoryAdapter()
        return fehAdapter
    }

    override fun createRecyclerView(): RecyclerView {
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = fehAdapter
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        return requireView().findViewById(R.id.rv)
    }

    override fun onStatusChanged(status: Int) {
        super.onStatusChanged(status)
        // For every status except 3 and 6, the refresh animation is stopped, but only when a
        // RefreshViewModel can be found for this fragment. A lookup that throws is treated the
        // same as not finding one.
        if (status != 3 && status != 6) {
            when (val vm =
                (try {
                    ViewModelLookup.findFragmentViewModel(this, RefreshViewModel::class.java)
                } catch (e: Throwable) {
                    null
                }) as RefreshViewModel?) {
                null -> {
                }
                else -> {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        .finishRefresh()
                }
            }

        }
        // Status 2 shows the error view and 4 shows the empty view. Every other status, including
        // 3 and 6, shows the list content.
        if (status == 2) {
            requireView().findViewById<ProgressContent>(R.id.pc).showError()
        } else if (status == 4) {
            requireView().findViewById<ProgressContent>(R.id.pc).showEmpty()
        } else {
            requireView().findViewById<ProgressContent>(R.id.pc).showContent()
        }
    }

    override fun getLayoutResId() = R.layout.fragment_trade_fund_exchange_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The progress view is shown before the first load request, so it stays up until
        // onStatusChanged replaces it.
        requireView().findViewById<ProgressContent>(R.id.pc).showProgress()
        viewModel?.finishLoading(false)
        requireView().findViewById<ProgressContent>(R.id.pc)
            .setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
                override fun onErrorClick() {
                    viewModel?.finishLoading(false)
                }

                // The empty view sends code 21 through TradeClient, only while the fragment is
                // still attached to a context.
                override fun onEmptyClick() {
                    if (context != null) {
                        TradeClient.send(
                            requireActivity(),
                            21
                        )
                    }
                }
            })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setRefreshHeader(HeaderRefreshView(context, true))
        // Pulling to refresh repeats the same finishLoading(false) request used for the first
        // load.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener {
                viewModel?.finishLoading(false)
            }
    }
}
