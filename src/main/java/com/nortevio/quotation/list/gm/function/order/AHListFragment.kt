/*
 * Shows a list of paired A/H share quotes under sortable column headers and keeps each row live
 * through socket subscriptions and EventBus price updates. Results from the view model replace
 * items and rebuild stocks, which holds each row's A and H stock; once loading reports finished,
 * subscribeStockData posts stockRunnable on SubscribeThread, which turns stocks into one
 * SubscriptionGroup of requests. StockUpdateEvents arrive on the main thread, patch the matching
 * row in place and redraw only that position. Becoming visible registers on EventBus and loads or
 * resubscribes; becoming invisible unregisters and cancels. subscribeLock guards stocks,
 * socketListener and subscribeActive, which the main thread and SubscribeThread share.
 */
package com.nortevio.quotation.list.gm.function.order

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.ListVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.quotation.R
import com.nortevio.quotation.list.gm.function.adapter.AHListAdapter
import com.nortevio.quotation.list.model.AHRankSortConfig
import com.nortevio.quotation.list.model.QuoteSnapshot
import com.nortevio.quotation.list.model.SortOrder
import com.nortevio.quotedata.SubscribeThread
import com.nortevio.quotedata.event.StockUpdateEvent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorneza.numberformat.FdStockUtils
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.sina.ggt.widget.NBLoadMoreView
import kotlinx.android.synthetic.main.fragment_ah_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AHListFragment : ListVMFragment<QuoteSnapshot, AHListDataVM>() {
    /**
     * Positions match sortConfigs: index 0 is the name column, then H, A and premium.
     */
    private lateinit var headerViews: List<TextView>
    private lateinit var sortConfigs: Array<AHRankSortConfig>
    /**
     * Set on each header click to the config that was last cycled.
     */
    private var selectedSortConfig: AHRankSortConfig? = null

    override fun getLayoutResId(): Int = R.layout.fragment_ah_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built in onCreate, before onViewCreated reads them, and kept across view recreation, so
        // sort state outlives the header views.
        initConfigs()
    }

    private fun initConfigs() {
        // The name entry is inactive, so it gets no sort icon and its clicks do nothing.
        sortConfigs = arrayOf(
            AHRankSortConfig(name = "股票名称", active = false),
            AHRankSortConfig(name = "H股 ", active = true, sortKey = "h", rank = 1),
            AHRankSortConfig(name = "A股 ", active = true, sortKey = "a", rank = 1),
            AHRankSortConfig(name = "溢价(H/A) ", active = true, sortKey = "ha", rank = 1)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initHeaders()
    }

    private fun initHeaders() {
        headerViews = listOf(
                tv_stock_name, tv_h, tv_a, tv_h_a
        )
        // Assumes sortConfigs has no more entries than headerViews; a fifth config would index
        // past the four views and throw.
        var index = 0
        sortConfigs.forEach { filter ->
            val headerIndex = index++
            headerViews[headerIndex].text = filter.name
            headerViews[headerIndex].visibility = View.VISIBLE
            // The listener holds the same config object that sits in sortConfigs, so cycling it
            // changes what updateSortIcons reads.
            headerViews[headerIndex].setOnClickListener(SortHeaderClickListener(filter, this))
        }
        updateSortIcons()
    }

    private fun updateSortIcons() {
        // Inactive headers keep whatever drawable the layout gave them.
        headerViews.forEachIndexed { index, textView ->
            if (sortConfigs[index].active) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, when (sortConfigs[index].sortType) {
                    SortOrder.DEFAULT -> R.mipmap.icon_sort_default
                    SortOrder.ASC -> R.mipmap.icon_sort_up
                    SortOrder.DES -> R.mipmap.icon_sort_down
                }, 0)
            }
        }

    }

    /**
     * Backing list handed to the adapter; onEvent changes its rows in place.
     */
    private val items = arrayListOf<QuoteSnapshot>()
    private val stocks = arrayListOf<Stock>()

    override fun createAdapter(): BaseQuickAdapter<QuoteSnapshot, *> {
        // createRecyclerView reads listAdapter, so this must run first or the lateinit read
        // throws.
        listAdapter = AHListAdapter()
        listAdapter.setLoadMoreView(NBLoadMoreView(20))
        return listAdapter
    }

    private lateinit var listAdapter: AHListAdapter

    override fun createRecyclerView(): RecyclerView {
        recycler_view.adapter = listAdapter
        recycler_view.layoutManager = LinearLayoutManager(context)
        return recycler_view
    }


    override fun observeListData() {
        val listObserver = Observer<Pair<List<QuoteSnapshot>, Boolean>> { data ->
            if (data != null) {
                // The whole list is replaced on each emission; the Boolean in the pair is not read
                // here.
                items.clear()
                items.addAll(data.first)
                adapter.replaceData(items)
                // Rebuilt under the lock because stockRunnable copies stocks on SubscribeThread.
                // Each row adds two entries, so 10 rows give 20 stocks.
                synchronized(subscribeLock) {
                    stocks.clear()
                    items.forEach {
                        stocks.add(it.stock)
                        stocks.add(it.hkStock)
                    }
                }
            }
        }
        try {
            // A null viewModel makes !! throw; the catch only logs, leaving the list unobserved.
            this.viewModel?.results!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(listObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        val loadingObserver = Observer<Boolean> { finished ->
            if (finished) {
                subscribeStockData()
            }
        }
        try {
            this.viewModel?.loading!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(loadingObserver))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun refresh() {
        viewModel?.finishLoading(false)
    }

    private var socketListener: SubscriptionGroup? = null
    private val subscribeLock = Any()
    private var subscribeActive = false
    /**
     * Lazy so one Runnable instance is both posted and passed to removeTask.
     */
    private val stockRunnable by lazy {
        Runnable {
            // Copied under the lock, then requests are built outside it so the main thread is not
            // held while they are created.
            val snapshot: List<Stock> = synchronized(subscribeLock) { ArrayList(stocks) }
            val group = SubscriptionGroup()
            for (stock in snapshot) {
                // Two requests per stock, so 20 stocks make 40 requests in one group.
                group.add(QuoteRequests.requestStatistics(stock, false, false, null))
                group.add(QuoteRequests.requestDynamic(stock, true, false, null))
            }
            // A batch built after unsubscribeStockData is cancelled at once rather than kept; one
            // that a newer subscribe has overtaken is replaced by the run that subscribe posted.
            synchronized(subscribeLock) {
                if (subscribeActive) {
                    socketListener?.cancelAll()
                    socketListener = group
                } else {
                    group.cancelAll()
                }
            }
        }
    }

    fun subscribeStockData() {
        // Drops a queued run that has not started before posting a new one.
        SubscribeThread.getInstance().removeTask(stockRunnable)
        synchronized(subscribeLock) {
            subscribeActive = true
            // The old group is cancelled now and replaced only when the posted run finishes, so no
            // quotes stream in between.
            socketListener?.cancelAll()
        }
        SubscribeThread.getInstance().post(stockRunnable)
    }

    fun unsubscribeStockData() {
        SubscribeThread.getInstance().removeTask(stockRunnable)
        synchronized(subscribeLock) {
            // Clearing the flag makes a run already in progress cancel its own group instead of
            // storing it.
            subscribeActive = false
            socketListener?.cancelAll()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(stockEvent: StockUpdateEvent) {
        val stock = stockEvent.stock
        if (stock == null) {
            return
        }
        var index = -1
        // The labelled run lets return@loop leave forEach at the first row whose A or H code
        // matches; later matches are not touched.
        run loop@{
            items.forEach {
                if (stock.displayCode.equals(it.symbol)) {
                    // Without statistics there is no previous close, so the row is only redrawn.
                    if (stock.statistics != null) {
                        it.stock.copy(stock)
                        // The change against the previous close, with 2 decimals, is stored in
                        // currency for the A side and in date for the H side below.
                        it.currency = FdStockUtils.getUpDropPercent(stock.lastPrice.toFloat(), stock.statistics.preClosePrice.toFloat(), 2)
                        if (viewModel != null && viewModel?.dataSource != null) {
                            // The premium is recalculated from both sides whenever either side
                            // updates, and is skipped without a dataSource.
                            it.volume = viewModel?.dataSource!!.calcPremium(it)
                        }
                    }
                    // Set even when statistics are missing, so the row still redraws.
                    index = items.indexOf(it)
                    return@loop
                } else if (stock.displayCode.equals(it.hkCode)) {
                    if (stock.statistics != null) {
                        it.hkStock.copy(stock)
                        it.date = FdStockUtils.getUpDropPercent(stock.lastPrice.toFloat(), stock.statistics.preClosePrice.toFloat(), 2)
                        if (viewModel != null && viewModel?.dataSource != null) {
                            it.volume = viewModel?.dataSource!!.calcPremium(it)
                        }
                    }
                    index = items.indexOf(it)
                    return@loop
                }
            }
        }
        if (index >= 0) {
            adapter.notifyItemChanged(index)
        }
    }

    override fun onUserInvisible(isFirstInvisible: Boolean) {
        super.onUserInvisible(isFirstInvisible)
        // EventBus throws on a second register of the same subscriber, so both directions check
        // first.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        unsubscribeStockData()
    }

    override fun onUserVisible(isFirstVisible: Boolean) {
        super.onUserVisible(isFirstVisible)
        // The first time, a load runs and the loading observer subscribes once it finishes; later,
        // the existing stocks are resubscribed directly.
        if (isFirstVisible) {
            viewModel?.finishLoading(false)
        } else {
            subscribeStockData()
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    internal class SortHeaderClickListener(private val config: AHRankSortConfig, private val fragment: AHListFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            if (config.active) {
                config.cycleSortType()
                // Every other column is reset by name, so only one column is sorted at a time.
                fragment.sortConfigs.filter { it.name != config.name }.forEach {
                    it.reset()
                }
                fragment.updateSortIcons()
                fragment.selectedSortConfig = config
                // Sorting is left to the view model, which receives the clicked config.
                fragment.viewModel?.sort(fragment.selectedSortConfig ?: return)
            }
        }
    }

}
