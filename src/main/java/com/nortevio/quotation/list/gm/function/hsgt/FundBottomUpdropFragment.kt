/*
 * Shows a stock list for one tab, chosen by a position argument, and keeps it updated with pushed
 * quotes. Each non-empty list from FundUpdropVM is copied into the fragment's own stocks list, a
 * live quote subscription is built for it, and the adapter is refilled. Pushed StockUpdateEvents
 * replace matching entries in place and are redrawn in batches at most once per 500 ms. EventBus
 * registration and the quote subscription follow user visibility: both are set up when the tab
 * becomes visible and removed when it is hidden. A refresh event from the parent HSGTViewModel
 * re-requests data only while the tab is visible.
 */
package com.nortevio.quotation.list.gm.function.hsgt

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.nortevio.quotation.R
import com.nortevio.quotedata.event.StockUpdateEvent
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.sensorsdata.analytics.android.sdk.util.NetworkUtils
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.NBLoadMoreView
import com.sina.ggt.widget.floatview.NetworkChangeEvent
import kotlinx.android.synthetic.main.fragment_fund_bottom_updrop.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FundBottomUpdropFragment : BaseVMFragment<FundUpdropVM>() {


    /**
     * Created in setupRecyclerView; null until then, so every use goes through a safe call.
     */
    private var adapter: FundUpdropListAdapter? = null
    /**
     * The live quote subscription for the current stocks; subscribeStocks replaces it, and it is
     * cancelled when the tab is hidden.
     */
    private var subscription: SubscriptionGroup? = null

    //当前页对应的 tab 下标
    var pagePosition: Int = 0
        private set

    /**
     * Indexed by pagePosition in requestTabData and in the show-more click, so the position must
     * be 0 to 3 or those calls throw.
     */
    private val tabList = arrayListOf(
        "HGT",
        "SGT",
        "GTH",
        "GTS"
    )

    /**
     * Runs in parallel with tabList: the same index gives the title and the type passed to
     * FundUpdropActivity.
     */
    private val tabTitles: List<String> = arrayListOf("沪股通", "深股通", "港沪通", "港深通")

    override fun getLayoutResId(): Int = R.layout.fragment_fund_bottom_updrop

    // 实际显示的股票列表，与 VM 的 stocksLiveData 独立
    val stocks: ArrayList<Stock> = ArrayList()

    /**
     * True while a refreshRunnable is pending, so ten updates arriving within 500 ms produce one
     * adapter redraw.
     */
    private var refreshScheduled = false
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment.
     */
    private val handler = Handler()
    /**
     * The flag is cleared first so that an update arriving after this redraw schedules a new one.
     */
    private val refreshRunnable = Runnable {
        refreshScheduled = false
        tv_show_more.visibility = View.VISIBLE
        adapter?.replaceData(stocks)
    }

    @Subscribe
    fun networkChangeEvent(event: NetworkChangeEvent) {
        updateProgressState()
    }

    /**
     * The content state is shown whenever the network is available, even if the list is empty.
     */
    private fun updateProgressState() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            pc?.showContent()
        } else {
            pc?.showError()
        }
    }

    companion object {
        private val POSITION_KEY = "position"

        fun newInstance(position: Int): FundBottomUpdropFragment {
            return FundBottomUpdropFragment().apply {
                // Read back under the same key in onViewCreated; if missing, getInt gives 0, the
                // first tab.
                arguments = Bundle().apply { putInt(argKey, position) }
            }
        }

        val argKey: String
            get() = POSITION_KEY
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read before setupRecyclerView and any request, because both index the tab lists by it.
        arguments?.also { args -> pagePosition = args.getInt(argKey) }
        setupRecyclerView()
        bindViewModels()
    }

    private fun bindViewModels() {
        // A non-empty list resets the subscription and the adapter. An empty or null list only
        // shows the empty state and keeps the previous stocks and subscription.
        viewModel?.stocksLiveData?.observe(viewLifecycleOwner) { stockList ->
            if (stockList != null && stockList.isNotEmpty()) {
                pc?.showContent()
                setStocks(stockList as ArrayList<Stock>)
                this.stocks.clear()
                this.stocks.addAll(stockList)
                subscribeStocks(this.stocks)
                adapter?.replaceData(this.stocks)
            } else {
                pc?.showEmpty()
            }
        }

        // 监听 HSGTViewModel 的刷新事件
        val model: LifecycleViewModel? = try {
            ViewModelLookup.findFragmentViewModel(this, HSGTViewModel::class.java)
        } catch (e: Throwable) {
            null
        }
        val parentVm = model as HSGTViewModel?
        parentVm?.refreshEvent?.observe(viewLifecycleOwner, Observer<Boolean> {
            if (userVisible) {
                requestTabData()
            }
        })
    }

    override fun onDestroyView() {
        // Drops a pending redraw so the runnable never touches views after they are destroyed.
        handler.removeCallbacks(refreshRunnable)
        refreshScheduled = false
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onUserVisible(isFirstVisible: Boolean) {
        super.onUserVisible(isFirstVisible)

        // Fragment becomes visible
        if (isFirstVisible) {
            requestTabData()
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        updateProgressState()
        subscribeStocks(stocks)
    }

    override fun onUserInvisible(isFirturtherCall: Boolean) {
        super.onUserInvisible(isFirturtherCall)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // The stocks list is kept, so it can be re-subscribed on the next visibility.
        unsubscribe(subscription)
    }

    /**
     * Runs on the main thread, the same thread that reads stocks and runs the handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(stockEvent: StockUpdateEvent) {
        val stock = stockEvent.stock
        // An entry matches when both symbol and market are equal, and each match is replaced by
        // the pushed object. An update that matches nothing schedules no redraw.
        if (stocks.isNotEmpty() && stock != null) {
            var index = false
            for (i in 0 until stocks.size) {
                if (stock.symbol == stocks[i].symbol && stock.market == stocks[i].market) {
                    index = true
                    // 使用静态信息中的名称
                    val aStatic = stock.astatic
                    // The pushed stock's name is overwritten by its static info name when that
                    // info is present.
                    if (aStatic != null) stock.name = aStatic.name
                    stocks[i] = stock
                }
            }
            if (index) {
                scheduleRefresh()
            }
        }
    }

    fun scheduleRefresh() {
        if (!refreshScheduled) {
            refreshScheduled = true
            handler.postDelayed(refreshRunnable, 500)
        }
    }

    fun setStocks(list: ArrayList<Stock>) {
        // Intentionally leaves [stocks] unchanged
    }

    /**
     * An empty list leaves the existing subscription in place.
     */
    private fun subscribeStocks(list: ArrayList<Stock>) {
        if (list.isNotEmpty()) {
            unsubscribe(subscription)
            subscription = QuoteRequests.buildSubscribeBatchForList(list)
        }
    }

    /**
     * A null group or one already cancelled is left alone.
     */
    private fun unsubscribe(subscriptionGroup: SubscriptionGroup?) {
        subscriptionGroup?.apply {
            if (!this.isCancelled) {
                cancelAll()
            }
        }
    }

    private fun requestTabData() {
        viewModel?.subscribeIndustry(
            tabList[pagePosition],
            FundUpdropVM.SORT_DESC,
            9L
        )
    }

    fun setupRecyclerView() {
        adapter = FundUpdropListAdapter()
        adapter?.setLoadMoreView(NBLoadMoreView(20))
        recycler_view?.adapter = adapter
        recycler_view?.layoutManager = LinearLayoutManager(context)
        // Turning off item animation lets each replaceData redraw rows without change animations.
        recycler_view?.itemAnimator = null
        tv_show_more.setOnClickListener {
            var intent = Intent(context, FundUpdropActivity::class.java)
            intent.putExtra("title", tabTitles[pagePosition])
            intent.putExtra("type", tabList[pagePosition])
            context?.startActivity(intent)
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_market_hsgt_sn_all")
                .track()
        }
    }
}
