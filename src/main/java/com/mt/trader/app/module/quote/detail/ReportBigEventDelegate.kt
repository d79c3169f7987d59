/*
 * Shows a stock's big-event list inside a detail page, backed by ReportBigEventVM. onCreate asks
 * the view model to fetch events for stockCode and stockMarket, then starts observing its
 * LiveData. A non-empty list fills the adapter and reveals allContainer, while an empty list hides
 * it. onViewCreated binds the views and makes the header open EventActivity for the same stock.
 * The stock fields must be set before onCreate, and the lateinit views can only be used after
 * onViewCreated.
 */
package com.mt.trader.app.module.quote.detail

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.arch.lifecycle.ViewVMDelegate
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.detail.event.BigEventListAdapter
import com.mt.trader.app.module.quote.detail.event.EventActivity
import com.sina.ggt.httpprovider.data.quote.BigEventInfo

/**
 * 财报大事件item代理类
 */
class ReportBigEventDelegate : ViewVMDelegate<ReportBigEventVM>() {

    val adapter = BigEventListAdapter()
    lateinit var recyclerView: RecyclerView
    lateinit var headView: TextView
    lateinit var allContainer: ConstraintLayout
    lateinit var tvShowContainer: TextView
    var stockCode = ""
    var stockMarket = ""
    var stockName = ""
    // 首次拿到数据前为 true，之后 onResume 时重新请求
    var pending = true

    override fun onCreate() {
        super.onCreate()
        // Fetching before observing still works, because LiveData hands its latest value to a
        // newly added observer, so the result is shown whether it arrives before or after the
        // observe call.
        viewModel?.fetchBigEvents(stockCode, stockMarket)
        observeBigEvents()
    }

    override fun onResume() {
        super.onResume()
        // The first request comes from onCreate; later resumes refetch only once a non-empty list
        // has arrived and cleared pending, so the list stays current after returning to the page.
        if (!pending) {
            viewModel?.fetchBigEvents(stockCode, stockMarket)
        }
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        headView = view.findViewById(R.id.event_head)
        allContainer = view.findViewById(R.id.all_container)
        tvShowContainer = view.findViewById(R.id.tv_show_container)

        headView.setOnClickListener {
            val intent = Intent(rootView!!.context, EventActivity::class.java)
            intent.putExtra("stockCode", stockCode)
            intent.putExtra("stockMarket", stockMarket)
            intent.putExtra("stockName", stockName)
            rootView!!.context.startActivity(intent)
        }

        recyclerView = view.findViewById(R.id.recy)
        adapter.setSticky(false)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(rootView!!.context, RecyclerView.VERTICAL, false)
    }

    fun observeBigEvents() {
        try {
            // The whole registration is wrapped, so if requireOwner or observe throws, the stack
            // trace is printed and the delegate simply shows no events instead of crashing.
            viewModel?.eventsLiveData?.observe(requireOwner(), SafeObserverWrapper.wrap(Observer<List<BigEventInfo>> { events ->
                if (events != null && events.isNotEmpty()) {
                    allContainer.visibility = View.VISIBLE
                    adapter.replaceData(events)
                    pending = false
                } else {
                    allContainer.visibility = View.GONE
                }
            }))
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun setTvShowVisibility(visibility: Int) {
        tvShowContainer.visibility = visibility
    }

    override fun getLayoutId(): Int {
        return R.layout.delegate_report_big_event
    }

    fun isContainerVisible(): Boolean = allContainer.visibility == View.VISIBLE
}
