/*
 * Shows a list of TransRecord items from FundTransHistoryVM, with a loading, empty or error
 * placeholder and a pull-to-refresh header. The base ListVMFragment builds the list through
 * createAdapter and createRecyclerView, and the adapter is kept in a field so the RecyclerView can
 * be bound to it. Pulling down asks the view model to reload, and onStatusChanged maps each list
 * status back onto the refresh indicator and the placeholder.
 */
package com.velretro.trade.module.trans

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.ListVMFragment
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mt.trade.base.data.entity.TransRecord
import com.velretro.trade.R
import com.velretro.trade.support.widget.RefreshViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.ProgressContent

class FundTransHistoryFragment : ListVMFragment<TransRecord, FundTransHistoryVM>() {

    private lateinit var fehAdapter: FundTransHistoryAdapter

    override fun getLayoutResId() = R.layout.fragment_trade_fund_trans_history

    /**
     * Stores the adapter for createRecyclerView; if that method ran first, reading the lateinit
     * field would throw.
     */
    override fun createAdapter(): BaseQuickAdapter<TransRecord, *> {
        this.fehAdapter = FundTransHistoryAdapter()
        return fehAdapter
    }

    /**
     * The fragment's view must already exist, because requireView throws otherwise; the list
     * scrolls vertically and is not reversed.
     */
    override fun createRecyclerView(): RecyclerView {
        requireView().findViewById<RecyclerView>(R.id.rv).also {
            it.adapter = fehAdapter
            it.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        }
        return requireView().findViewById(R.id.rv)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The placeholder stays in its loading state until the first status arrives.
        requireView().findViewById<ProgressContent>(R.id.pc).showProgress()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).also {
            it.setRefreshHeader(HeaderRefreshView(context, true))
            it.setOnRefreshListener(object : OnRefreshListener {
                // Makes the same finishLoading(false) call that the view model makes when the page
                // becomes visible.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    (viewModel as FundTransHistoryVM?)?.finishLoading(false);
                }
            })
        }
    }

    override fun onStatusChanged(status: Int) {
        super.onStatusChanged(status)
        // statuses 3 and 6 leave the pull-to-refresh indicator running
        if (status != 3 && status != 6) {
            // Any failure in the lookup counts as no view model, and the refresh indicator is then
            // left running.
            val viewModel =
                    try {
                        ViewModelLookup.findFragmentViewModel(FundTransHistoryFragment@ this, RefreshViewModel::class.java)
                    } catch (e: Throwable) {
                        null
                    }
            if (viewModel != null)
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()

        }

        // Status 4 shows the empty view and status 2 the error view; every other status, 3 and 6
        // included, shows the list.
        if (status == 4)
            requireView().findViewById<ProgressContent>(R.id.pc).showEmpty()
        else if (status == 2)
            requireView().findViewById<ProgressContent>(R.id.pc).showError();
        else
            requireView().findViewById<ProgressContent>(R.id.pc).showContent()


    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
