/*
 * Shows recommended hot stocks fetched over HTTP, five at a time, and lets the user add the
 * checked ones to their optional stocks. loadHotStocks fills showList, the refresh button steps
 * through it with showNextBatch, and the adapter receives either showList or a subList view of it,
 * so rows and list share the same Stock objects and checked flags. For guests the presenter
 * subscribes to live quotes for the whole list and applies each StockUpdateEvent to showList,
 * notifying only rows inside the visible slice. Adding while logged out starts the login flow and
 * completes the add in onResume.
 */
package com.mt.trader.app.module.quote.optional

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import app.login.freelogin.FreeLoginManager
import com.nortevio.mvp.framework.delegate.ViewDelegate
import com.nortevio.mvp.framework.presenter.SimplePresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.quotedata.event.StockUpdateEvent
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.mt.trader.app.R
import com.mt.trader.app.module.home.circle.HomeRefreshEvent
import com.mt.trader.app.module.main.MainActivity
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.quote.optional.group.OptionalStockStore
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.MGETFDetailResult
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.soltetec.userprovider.UserInfoHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class OptionalHotStockPresenter(val optionalFragment : OptionalFragment ) : ViewDelegate<SimplePresenter<*,*>>(){

    private lateinit var recyclerView : RecyclerView
    private lateinit var refresh: TextView
    private lateinit var addStock: LinearLayout
    private lateinit var addStockText: TextView
    private lateinit var adapter : OptionalHotStockAdapter
    /**
     * Holds the single live quote subscription; subscribeQuotes cancels the previous group before
     * replacing it.
     */
    private var quoteSubscription: SubscriptionGroup? = null
    companion object{
        /**
         * Kept in the companion object, so it is shared by every instance; it is set true when the
         * hot stock response has a non-empty list, and false on error or an empty list.
         */
        private var optionalFlag = false
        fun setOptionalFlag(flag:Boolean){
            optionalFlag = flag
        }

        fun isOptionalFlagSet():Boolean{
            return optionalFlag
        }
    }
    /**
     * Set when the add button starts the login flow, so onResume can finish the add after the user
     * returns.
     */
    private var pendingAdd = false
    /**
     * All hot stocks from the response in server order; checked flags on these objects drive both
     * the rows and what gets added.
     */
    private var showList : ArrayList<Stock> = arrayListOf()
    /**
     * Index in showList of the first visible row, used to turn a showList index into an adapter
     * position.
     */
    private var shownStart = 0
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.layout_optional_hot_stock, container,false)
    }
    /**
     * Index in showList just past the last batch shown; it equals showList.size once the end has
     * been reached.
     */
    private var selectedCount = 0

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        EventBus.getDefault().register(this)
        initViews(rootView)
        loadHotStocks()
    }

    private fun initViews(rootView:View){
        recyclerView = rootView.findViewById(R.id.recycler_view)
        refresh = rootView.findViewById(R.id.tv_refresh)
        addStock = rootView.findViewById(R.id.add_stock)
        addStockText = rootView.findViewById(R.id.tv_add_stock)
        refresh.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Once the last batch has been shown, selectedCount equals the list size, so it is
                // reset to 0 to wrap around to the first five.
                if(selectedCount != showList.size){
                    showNextBatch()
                }else{
                    selectedCount = 0
                    showNextBatch()
                }
                // A fresh batch is always checked, so the add button is re-enabled even if the
                // user had unchecked every row.
                addStock.isEnabled = true
                addStockText.isEnabled = true

                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_optional_change")
                    .track()
            }

        })

        val linearLayout = rootView.findViewById<LinearLayout>(R.id.hot_stock_root)

        adapter = OptionalHotStockAdapter()
        // The !! throws if the delegate is not attached to a context yet.
        recyclerView.setLayoutManager(LinearLayoutManager(context!!))
        (recyclerView.getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(false)
        recyclerView.setAdapter(adapter)

        addStock.setOnClickListener(
            object : View.OnClickListener{
                override fun onClick(v: View?) {
                    val userHelper = UserManager.getInstance()
                    if (!userHelper.isLoggedIn) {
                        // The context must be a MainActivity, otherwise this cast throws.
                        FreeLoginManager.getInstance()
                            .startLoginFlow(getContext() as MainActivity, "stock_add")
                        pendingAdd = true
                        SensorsDataHelper.SensorsDataBuilder()
                            .withEventName("login")
                            .withParam("source", "optional_add")
                            .track()
                        SensorsDataHelper.SensorsDataBuilder()
                            .withEventName("click_optional_add")
                            .track()
                    } else {
                        removeCheckedStocks()
                    }

                }
            }
        )

        // Enables the add button only while at least one row in the list passed by the adapter is
        // checked.
        adapter.selectionListener = {
            var count = 0
            it.map {
                if (it.checked) {
                    count++
                }
            }
            addStock.isEnabled = count != 0
            addStockText.isEnabled = count != 0
        }
    }

    /**
     * Scans the whole showList, not just the visible slice; showNextBatch unchecks everything
     * outside the current batch, so normally only the visible rows the user left checked are
     * passed on.
     */
    private fun removeCheckedStocks() {
        var arrayList = arrayListOf<Stock>()
        showList.map {
            if(it.checked){
                arrayList.add(it)
            }
        }
        OptionalStockStore.addMissingStocks(arrayList)
        optionalFragment.showHotStock()
        EventBus.getDefault().post(HomeRefreshEvent())
    }

    private fun loadHotStocks() {
        optionalFragment.setProgressVisible(true)
        // Results are observed on the main thread, so the view updates in both callbacks run
        // there.
        HttpApiFactory.getQuoteApi().getMGETFDetail("zxyrmgp")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
            object: SessionEventHandler<Result<MGETFDetailResult>>() {
                override fun onError(exception: ApiException) {
                    super.onError(exception)
                    optionalFragment.setProgressVisible(false)
                    optionalFragment.showHotStock()
                    setOptionalFlag(false)
                }
                override fun onNext(result: Result<MGETFDetailResult>) {
                    optionalFragment.setProgressVisible(false)
                    val hostStocks = result.data?.list
                    if(hostStocks != null && hostStocks.size >0){
                        setOptionalFlag(true)
                        // Each response item becomes a new Stock appended to showList.
                        hostStocks?.map { mgetfDetail->
                            var stock = Stock()
                            stock.name = mgetfDetail.name
                            stock.symbol = mgetfDetail.code
                            stock.exchange = mgetfDetail.exchange
                            stock.market = mgetfDetail.market
                            showList.add(stock)
                        }
                        // With more than five stocks, the first five start checked and
                        // selectedCount is 5, so the first refresh shows indices 5 onward.
                        if(showList.size>5){
                            var list = showList.subList(0,5)
                            list.map { it.checked = true }
                            adapter.setNewData(list)
                            selectedCount = 5
                            refresh.visibility  = View.VISIBLE
                        }else{
                            adapter.setNewData(showList)
                            selectedCount = showList.size - 1
                            // With five or fewer stocks there is no further batch, so refresh is
                            // hidden.
                            refresh.visibility  = View.INVISIBLE
                        }
                        // Only guests get a live quote subscription.
                        if(!UserManager.getInstance().isLoggedIn){
                            subscribeQuotes(showList)
                            optionalFragment.updateHotStockVisibility()
                        }else{
                            optionalFragment.showHotStock()
                        }
                    }else{
                        optionalFragment.showHotStock()
                        setOptionalFlag(false)
                    }
                }
            }
        )
    }

    // Checks and shows the next five stocks; near the end, the last five of the list
    private fun showNextBatch() {
        // Example with 12 stocks: from selectedCount 5, rest is 7, so indices 5–9 are checked and
        // shown and selectedCount becomes 10. Next, rest is 2, so the start is 10-(5-2)=7, indices
        // 7–11 are shown and selectedCount becomes 12.
        val rest = showList.size - selectedCount
        showList.forEachIndexed { index, stock ->
            if (rest > 5) {
                stock.checked = index >= selectedCount && index < (selectedCount+5)
            } else {
                stock.checked = index >= selectedCount-(5-rest) && index < showList.size
            }
        }

        if (rest > 5) {
            shownStart = selectedCount
            var list = showList.subList(selectedCount,selectedCount+5)
            adapter.setNewData(list)
            selectedCount +=5
        } else {
            // Math.max keeps the start at 0 when the list has fewer than five stocks.
            shownStart = Math.max(selectedCount-(5-rest),0)
            var lastList = showList.subList(Math.max(selectedCount-(5-rest),0),showList.size)
            adapter.setNewData(lastList)
            selectedCount = showList.size
        }
    }

    private fun subscribeQuotes(list: ArrayList<Stock>?) {
        // A null or empty list leaves any existing subscription running.
        if (list == null || list.isEmpty())
            return
        unsubscribeQuotes(quoteSubscription)
        quoteSubscription = QuoteRequests.buildSubscribeBatchForList(list)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(stockEvent: StockUpdateEvent) {
        val eventStock = stockEvent.stock
        // Events are delivered on the main thread, so showList and the adapter are changed there.
        if (showList.isEmpty() || eventStock == null) return
        val size = showList.size
        for (i in 0 until size) {
            // Symbol must match exactly but market is compared ignoring case; the loop continues
            // after a match, so duplicate entries are all updated.
            if (eventStock.symbol == (showList[i].symbol)
                && eventStock.market
                    .equals(showList[i].market, ignoreCase = true)
            ) {
                val target = showList[i]
                if (eventStock.astatic != null){
                    target.name = eventStock.astatic.name
                }
                target.dynaQuotation = eventStock.dynaQuotation
                target.statistics = eventStock.statistics
                // Only indices inside the visible slice map to a valid adapter position; others
                // update the data silently.
                if ((i - shownStart) in 0 until adapter.itemCount) adapter.notifyItemChanged(i - shownStart)
            }
        }
    }
    /**
     * The parameter shadows the field; the field is not cleared, and an already cancelled group is
     * skipped.
     */
    private fun unsubscribeQuotes(quoteSubscription: SubscriptionGroup?) {
        if (quoteSubscription != null && !quoteSubscription.isCancelled) {
            quoteSubscription.cancelAll()
        }
    }

    fun releaseQuotes(){
        unsubscribeQuotes(quoteSubscription)
    }

    /**
     * Rebuilds the quote subscription for guests after releaseQuotes or onPause has cancelled it.
     */
    fun resubscribeIfGuest(){
        val userInfoHelper = UserManager.getInstance()
        if(!userInfoHelper.isLoggedIn){
            if(showList.isNotEmpty()){
                subscribeQuotes(showList)
            }
        }
    }

    override fun onDestroy() {
        // Quotes are cancelled before the framework teardown, and the EventBus registration made
        // in onViewCreated is removed last.
        unsubscribeQuotes(quoteSubscription)
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        unsubscribeQuotes(quoteSubscription)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // After returning from the login flow, add the checked stocks once logged in
        if(pendingAdd){
            // Waits one second before checking the login state, and only then adds the checked
            // stocks.
            Handler().postDelayed({
                val userInfoHelper = UserInfoHelper.getInstance(context)
                if(userInfoHelper.isLoggedIn){
                    removeCheckedStocks()
                }
                // Cleared whether or not login succeeded, so a cancelled login never triggers a
                // later add.
                pendingAdd = false
            } , 1000 )

        }
    }
}
