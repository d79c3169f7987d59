/*
 * Shows up to five QuoteSnapshot rows, each pairing a stock with an hkStock, and keeps them
 * current with live quotes. When the page becomes visible it observes AHListVM's live data, fills
 * ahItems and stockList on the first emission, and on every emission queues a quote subscription
 * build on SubscribeThread. StockUpdateEvent, delivered on the main thread, patches the matching
 * row and redraws it. When the page is hidden, it leaves EventBus and cancels quotes; quoteActive,
 * read under the delegate's lock, stops a late build from staying subscribed.
 */
package com.nortevio.quotation.list.gm.function.hsgt

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.arch.lifecycle.ViewVMDelegate
import com.nortevio.quotation.R
import com.nortevio.quotation.list.gm.function.FunctionsListActivity
import com.nortevio.quotation.list.gm.function.adapter.AHListAdapter
import com.nortevio.quotation.list.model.QuoteSnapshot
import com.nortevio.quotedata.SubscribeThread
import com.nortevio.quotedata.event.StockUpdateEvent
import com.lorneza.numberformat.FdStockUtils
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.FixedRecycleView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AHListDelegate(): ViewVMDelegate<AHListVM>() {

    private var recyclerView: FixedRecycleView? = null
    /**
     * The live quote batch; it is replaced or cancelled only inside synchronized(this), and each
     * replacement cancels the previous batch first.
     */
    private var quoteSubscription: SubscriptionGroup? = null
    private lateinit var adapter: AHListAdapter
    /**
     * Two entries per row, in row order: the row's symbol, then its hkCode, so five rows give ten
     * stocks.
     */
    private val stockList: ArrayList<Stock> = arrayListOf()
    /**
     * At most five rows, fixed after the first load; onEvent changes their fields in place.
     */
    private val ahItems: ArrayList<QuoteSnapshot> = arrayListOf()
    /**
     * Cleared by the first emission, so later live data values only restart quotes and never
     * replace the rows.
     */
    private var firstLoad = true

    /**
     * True between registerQuote and unregisterQuote; refreshRunnable reads it to decide whether
     * its new batch is kept.
     */
    private var quoteActive = false

    /**
     * Lazy so that a single Runnable instance exists, which removeTask can find and drop from
     * SubscribeThread's queue.
     */
    private val refreshRunnable by lazy {
        Runnable {
            // Built outside the lock, so unregisterQuote can run meanwhile; the check below
            // handles that.
            val group = QuoteRequests.buildSubscribeBatchForList(stockList)
            // A batch built after unregisterQuote is cancelled at once rather than kept.
            synchronized(this) {
                quoteSubscription?.cancelAll()
                if (quoteActive) quoteSubscription = group else group.cancelAll()
            }
        }
    }

    /**
     * Drops any queued build, marks quotes active and cancels the old batch, then queues one new
     * build, so repeated calls leave one build queued.
     */
    fun registerQuote() {
        SubscribeThread.getInstance().removeTask(refreshRunnable)
        synchronized(this) {
            quoteActive = true
            quoteSubscription?.cancelAll()
        }
        SubscribeThread.getInstance().post(refreshRunnable)
    }

    /**
     * After this, a build already running cancels its own batch, because it finds quoteActive
     * false.
     */
    fun unregisterQuote() {
        SubscribeThread.getInstance().removeTask(refreshRunnable)
        synchronized(this) {
            quoteActive = false
            quoteSubscription?.cancelAll()
        }
    }

    override fun getLayoutId(): Int = R.layout.delegate_quote_gg_ah

    /**
     * Runs on the main thread, the same thread on which the observer fills ahItems.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(stockEvent: StockUpdateEvent) {
        val stock = stockEvent.stock
        if (stock == null) {
            return
        }
        // Stays -1 when no row matches, leaving the adapter untouched.
        var index = -1
        // 更新本地缓存及页面
        run {
            // Stops at the first row whose symbol equals the stock's symbol or whose hkCode equals
            // the stock's code; symbol is checked first for each row.
            ahItems.forEach { item ->
                if (stock.symbol.equals(item.symbol)) {
                    // Without statistics there is no previous close, so nothing is copied, yet the
                    // row is still redrawn.
                    if (stock.statistics != null) {
                        item.stock.copy(stock)
                        // currency receives the change of lastPrice against preClosePrice from
                        // getUpDropPercent.
                        item.currency = FdStockUtils.getUpDropPercent(stock.lastPrice.toFloat(), stock.statistics.preClosePrice.toFloat(), 2)
                        if (viewModel != null && viewModel?.ahDataSource != null) {
                            // volume receives the premium, recomputed from both sides whenever
                            // either side updates.
                            item.volume = viewModel?.ahDataSource!!.calcPremium(item)
                        }
                    }
                    // The loop keeps no position, so indexOf searches the list again by equality.
                    index = ahItems.indexOf(item)
                    return@run
                }
                if (stock.code.equals(item.hkCode)) {
                    if (stock.statistics != null) {
                        item.hkStock.copy(stock)
                        // date receives the hkStock side's change against its previous close.
                        item.date = FdStockUtils.getUpDropPercent(stock.lastPrice.toFloat(), stock.statistics.preClosePrice.toFloat(), 2)
                        if (viewModel != null && viewModel?.ahDataSource != null) {
                            item.volume = viewModel?.ahDataSource!!.calcPremium(item)
                        }
                    }
                    index = ahItems.indexOf(item)
                    return@run
                }
            }
        }
        if (index >= 0) {
            adapter.notifyItemChanged(index)
        }
    }

    /**
     * Stops both event delivery and the quote subscription; dispatchUserVisible restores both.
     */
    override fun dispatchUserInvisible(invisible: Boolean) {
        super.dispatchUserInvisible(invisible)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        unregisterQuote()
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        initViews(view)
    }

    private fun initViews(view: View) {
        // A header tap opens FunctionsListActivity with "ah" and records a tracking event.
        view.findViewById<View>(R.id.rl_header).setOnClickListener(AhMoreClickListener)
        recyclerView = view.findViewById(R.id.recycler_view)
        adapter = AHListAdapter()
        // With no item animator, the frequent notifyItemChanged calls redraw rows in place without
        // change animations.
        recyclerView?.itemAnimator = null
        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = LinearLayoutManager(view.context)
    }

    override fun dispatchUserVisible(visible: Boolean) {
        super.dispatchUserVisible(visible)
        if (visible) {
            // A new observer is made on each visible dispatch, and each emission, first or not,
            // calls registerQuote.
            val liveObserver = Observer<List<QuoteSnapshot>> {
                // 仅仅第一次加载的时候更新数据
                if (firstLoad) {
                    firstLoad = false
                    ahItems.clear()
                    // Keeps only the first five rows: 12 items give 5 and 3 give 3; a null list
                    // throws here.
                    if (it!!.size > 5) {
                        ahItems.addAll(it.subList(0, 5))
                    } else {
                        ahItems.addAll(it)
                    }

                    stockList.clear()
                    ahItems.forEach { item ->
                        val aStock = Stock()
                        aStock.symbol = item.symbol
                        aStock.name = item.name
                        aStock.market = item.market
                        // For both sides, exchange takes the same value as market.
                        aStock.exchange = item.market
                        stockList.add(aStock)
                        val hkStock = Stock()
                        hkStock.symbol = item.hkCode
                        hkStock.name = item.name
                        hkStock.market = item.hkMarket
                        hkStock.exchange = item.hkMarket
                        stockList.add(hkStock)
                    }
                    adapter.replaceData(ahItems)
                }
                // Runs on every emission, so quotes restart even when the rows are not rebuilt.
                registerQuote()
            }
            // A failure from requireOwner or observe is printed and is not thrown further.
            runCatching {
                viewModel?.liveData?.observe(
                    requireOwner(),
                    SafeObserverWrapper(liveObserver)
                )
            }.onFailure {
                it.printStackTrace()
            }
        }
        // Runs on every call, visible or not; the isRegistered check is needed because EventBus
        // throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Holds no state, so one shared instance serves every delegate.
     */
    private object AhMoreClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            FunctionsListActivity.start(v.context, "ah")
            SensorsDataHelper
                .SensorsDataBuilder()
                .withEventName("click_market_hsgt_ah_all")
                .track()
        }
    }
}
