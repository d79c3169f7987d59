/*
 * Shows one category page of stock events as a list, keeping the category, stock and date range as
 * fields that loadData passes to EventListVm. EventActivity creates it with pos, stockCode and
 * stockMarket arguments, which onViewCreated reads before the first load; later the activity sets
 * fromDate and toDate directly and calls loadData again.
 */
package com.mt.trader.app.module.quote.detail.event

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.ListVMFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mt.trader.app.R
import com.sina.ggt.httpprovider.data.quote.BigEventInfo
import com.sina.ggt.widget.NBLoadMoreView
import com.sina.ggt.widget.ProgressContent

class EventListFragment: ListVMFragment<BigEventInfo, EventListVm>() {

    private var stockCode: String = ""

    private var stockMarket: String = ""

    /**
     * Dash-form dates set by EventActivity.applyDateFilter, where empty means that side of the
     * range is unset; they are read only at the next loadData.
     */
    var fromDate: String = ""
    var toDate: String = ""

    private var pagePosition: Int = 0

    override fun createAdapter(): BaseQuickAdapter<BigEventInfo, *> {
        val adapter = BigEventListAdapter()
        adapter.setSticky(true)
        adapter.setLoadMoreView(NBLoadMoreView(20))
        return adapter
    }

    override fun createRecyclerView(): RecyclerView {
        requireView().findViewById<RecyclerView>(R.id.rv).apply {
            adapter = this@EventListFragment.adapter
            layoutManager = LinearLayoutManager(this@EventListFragment.context, RecyclerView.VERTICAL, false)
            isFocusable = false
            isFocusableInTouchMode = false
            addOnScrollListener(object : RecyclerView.OnScrollListener(){
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                }
            })
        }
        return requireView().findViewById(R.id.rv)
    }

    override fun onStatusChanged(status: Int) {
        super.onStatusChanged(status)
        // Status 2 switches the ProgressContent to its error view; any other status is handled
        // only by super.
        if(status == 2){
            requireView().findViewById<ProgressContent>(R.id.pc).showError()
        }
    }

    override fun onDataLoaded() {
        super.onDataLoaded()
    }

    fun loadData(){
        // The page index is sent as a string, so pos 3 becomes "3"; the query parameters are set
        // before finishLoading(false) is called.
        viewModel?.setQueryParams(stockCode, stockMarket, fromDate, toDate, pagePosition.toString())
        viewModel?.finishLoading(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The arguments are read only here, so stockCode and stockMarket stay empty and
        // pagePosition stays 0 until the view exists; the first load follows right after.
        stockCode = arguments?.getString("stockCode").toString()
        stockMarket = arguments?.getString("stockMarket").toString()
        pagePosition = arguments?.getInt("pos")!!
        loadData()
    }

    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_event_list
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
