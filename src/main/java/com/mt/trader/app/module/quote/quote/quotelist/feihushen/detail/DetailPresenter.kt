/*
 * Loads the stocks of mIndustry through the model, shows them, then builds live quote
 * subscriptions on the quote client's executor and patches the cached list whenever a
 * StockUpdateEvent arrives. Updates are coalesced: a matching event copies fresh data into the
 * cached Stock and arms one onRefreshTick 1200 ms later on mHandler. Every reload path (sort
 * change, refresh, kick-out, permission change) first unregisters from EventBus, drops pending
 * handler posts and cancels both SubscriptionGroups before fetching again. mIndustry must be
 * assigned before any of these run, since the request and isHkex read it.
 */
package com.mt.trader.app.module.quote.quote.quotelist.feihushen.detail

import android.os.Handler
import android.util.Log
import com.nortevio.appframework.LazyPresenter
import com.nortevio.quotedata.event.StockUpdateEvent
import com.lorneza.data.Industry
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.mt.trader.app.common.events.KickOutEvent
import com.mt.trader.app.common.events.UserStockPermissionEvent
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.ipo.TrendMode
import com.mt.trader.app.module.me.UserManager
import rx.Subscriber
import rx.Subscription
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import rx.android.schedulers.AndroidSchedulers

class DetailPresenter(model: FhsQuoteListDetailModel, view: FhsQuoteListDetailView) : LazyPresenter<FhsQuoteListDetailModel, FhsQuoteListDetailView>(model, view) {
    /**
     * Must be assigned before changeSortType, refresh or finishRefresh run, otherwise reading it
     * throws UninitializedPropertyAccessException.
     */
    lateinit  var mIndustry: Industry
    /**
     * The last non-empty result, and the same list object handed to showStocks, so in-place
     * updates reach the view. It stays null until the first load, and changeSortType does nothing
     * while it is null.
     */
    private var mStocks: List<Stock>? = null
    /**
     * Guard so a burst of stock events arms at most one pending tick.
     */
    private var mRefreshScheduled = false
    /**
     * Holds the subscribe batch: the whole list, or only its first 20 stocks in paged mode.
     */
    private var mFirstSubscription: SubscriptionGroup? = null
    /**
     * Set only in paged mode, for the stocks after the 20th.
     */
    private var mSecondSubscription: SubscriptionGroup? = null
    /**
     * The in-flight model request. fetchStocks unsubscribes it first, so only the latest response
     * reaches the view.
     */
    private var mRequestSubscription: Subscription? = null
    private val mHandler = Handler()
    private val logTag = "DetailPresenter"

    /**
     * Sent to mIndustry by resetAndReload: HighDown becomes "1", DownHigh becomes "0".
     */
    private var sortType = TrendMode.HighDown

    /**
     * The new order is the opposite of the argument, not of the current field. Passing HighDown
     * stores DownHigh, and the reload sends "0". Any other TrendMode keeps sortType but still
     * shows it and reloads.
     */
    fun changeSortType(quoteSortType: TrendMode) {
        if (mStocks == null)
            return
        when (quoteSortType){
            TrendMode.HighDown ->{
                sortType = TrendMode.DownHigh
            }
            TrendMode.DownHigh ->{
                sortType = TrendMode.HighDown
            }
            else -> {
            }
        }
        view.showSortType(sortType)
        resetAndReload()
    }

    fun isHkex(): Boolean {
        return mIndustry.exchange == "HKEX"
    }

    /**
     * isRefresh false shows the loading view. isRefresh true skips it and calls onRefreshComplete
     * after a non-empty result.
     */
    private fun fetchStocks(isRefresh: Boolean) {
        if (!isRefresh)
            view.showLoading()

        cancelRequest(mRequestSubscription)
        mRequestSubscription = model
                .requestStocks(mIndustry, 0, 50)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<List<Stock>>() {
                    override fun onCompleted() {
                    }

                    // The cached list and the existing subscriptions are left as they were.
                    override fun onError(e: Throwable?) {
                        view.showError()
                    }

                    override fun onNext(stockList: List<Stock>?) {
                        // An empty list keeps the previous mStocks and does not call
                        // onRefreshComplete. A null list takes the else branch and clears mStocks.
                        if (stockList != null && stockList.isEmpty())
                            view.showEmpty()
                        else {
                            mStocks = stockList
                            view.showStocks(stockList)
                            // Registration happens before the subscription task is posted, so
                            // updates from the new groups find the presenter listening.
                            registerEventBus()
                            // Both fields are overwritten by the posted task, so the old groups
                            // are cancelled here first.
                            cancelSubscription(mFirstSubscription)
                            cancelSubscription(mSecondSubscription)
                            // Subscriptions are built on the quote client's executor, and only
                            // while isVisible2() is false. HKEX quotes use the paged mode when
                            // UserManager is not enabled.
                            NBApplication.getInstance().quoteClient.postTask {
                                if (!isVisible2()) {
                                    if (isHkex()) {
                                        if (UserManager.getInstance().isEnabled) {
                                            // 有延时权限, 订阅实时行情
                                            subscribeWhole(mStocks)
                                        } else {
                                            // 无延时权限, 分页
                                            subscribeInPages(mStocks)
                                        }
                                    } else {
                                        // 非香港的行情, 全量订阅
                                        subscribeWhole(mStocks)
                                    }
                                }
                            }
                            if (isRefresh)
                                view.onRefreshComplete()
                        }

                    }
                })
    }

    /**
     * EventBus throws if the same subscriber registers twice, so the check is needed because this
     * runs on every load.
     */
    private fun registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }


    private fun cancelScheduledRefresh() {
        // A null token removes every pending post on mHandler, including queued showKickedOut
        // runnables, not only the refresh tick.
        mHandler.removeCallbacksAndMessages(null)
        mRefreshScheduled = false
    }

    /**
     * For example, ten updates within 1200 ms yield a single onRefreshTick. The flag is cleared
     * inside the runnable, so the next event after the tick arms a new one.
     */
    private fun scheduleRefresh() {
        if (!mRefreshScheduled) {
            mRefreshScheduled = true
            mHandler.postDelayed(object  : Runnable {
                override fun run() {
                    Log.d(logTag, "scheduleRefreshTask-----")
                    mRefreshScheduled = false
                    view.onRefreshTick()
                }
            }, 1200)
        }
    }

    /**
     * A null list leaves mFirstSubscription unchanged.
     */
    private fun subscribeWhole(stocks: List<Stock>?) {
        stocks?.let {
            mFirstSubscription = QuoteRequests.buildSubscribeBatchForList(stocks)
        }
    }

    private fun subscribeInPages(stocks: List<Stock>?) {
        if (stocks == null) {
            return
        }

        // With 35 stocks, indices 0–19 get a subscribe batch and the other 15 a refresh batch.
        // With exactly 20, the else branch runs and mSecondSubscription is not reassigned. Copying
        // into ArrayList keeps the batches off subList views of mStocks.
        if (stocks!!.size > 20) {
            val first20Stocks = ArrayList<Stock>(stocks.subList(0, 20))
            mFirstSubscription = QuoteRequests.buildSubscribeBatchForList(first20Stocks)
            // remaining more than 20
            val remainingStocks = ArrayList<Stock>(stocks.subList(20, stocks.size))
            mSecondSubscription = QuoteRequests.buildRefreshBatchForList(remainingStocks)
        } else {
            mFirstSubscription = QuoteRequests.buildSubscribeBatchForList(stocks)
        }
    }

    private fun unregisterEventBus() {
        EventBus.getDefault().unregister(this)
    }

    private fun cancelSubscription(group: SubscriptionGroup?) {
        // Null or already-cancelled groups are skipped. The cancel runs on the same quote client
        // executor that builds the groups.
        if (group != null && !group.isCancelled) {
            NBApplication.getInstance().quoteClient.postTask {
                group.cancelAll()
            }
        }
    }

    private fun cancelRequest(request: Subscription?) {
        if (request != null && !request.isUnsubscribed) {
            request.unsubscribe()
        }
    }

    /**
     * Persists the new order on mIndustry, then fetches with the loading view.
     */
    private fun resetAndReload() {
        unregisterEventBus()
        cancelScheduledRefresh()
        cancelSubscription(mFirstSubscription)
        cancelSubscription(mSecondSubscription)
        mIndustry.setUpDown("${if (sortType == TrendMode.HighDown) 1 else 0}")
        fetchStocks(false)
    }

    /**
     * The same teardown as resetAndReload, but the sort order is unchanged and fetchStocks(true)
     * reports completion instead of showing loading.
     */
    fun refresh() {
        unregisterEventBus()
        cancelScheduledRefresh()
        cancelSubscription(mFirstSubscription)
        cancelSubscription(mSecondSubscription)
        fetchStocks(true)
    }

    @Subscribe
    fun onKickOut(kickoutEvent: KickOutEvent) {
        // refresh clears mHandler before this post, so the kick-out message is not dropped by its
        // own teardown.
        refresh()
        if (isHkex()) {
            mHandler.post(object : Runnable {
                override fun run() {
                    view.showKickedOut()
                }
            })
        }
    }

    @Subscribe
    fun onStockEvent(stockEvent: StockUpdateEvent) {
        Log.d(logTag, "onStockEvent")
        // Only the first stock with the same marketCode is updated. Events for stocks not in the
        // list are ignored, and no tick is armed for them.
        mStocks?.let {
            for (stock in it) {
                if (stock.marketCode == stockEvent.stock.marketCode) {
                    stock.copy(stockEvent.stock)
                    scheduleRefresh()
                    break
                }
            }
        }
    }


    @Subscribe
    fun onUserStockPermissionEvent(stockPermission: UserStockPermissionEvent) {
        val stockPermissionManager = UserManager.getInstance()
        // Without permission, nothing is reloaded and the current subscriptions stay in place.
        if (stockPermissionManager.isEnabled) {
            refresh()
            if (isHkex()) {
                mHandler.post(object : Runnable {
                    override fun run() {
                        view.showKickedOut()
                    }
                })
            }
        } else {
            view.showPermissionDenied()
        }
    }


    override fun showProgress2() {
        super.showProgress2()

        // Unlike refresh, this also cancels the in-flight request and clears the display. mStocks
        // is kept, so finishRefresh can resubscribe without refetching.
        unregisterEventBus()
        cancelScheduledRefresh()
        cancelRequest(mRequestSubscription)
        cancelSubscription(mFirstSubscription)
        cancelSubscription(mSecondSubscription)
        view.clearDisplay()
    }

    override fun finishRefresh() {
        super.finishRefresh()

        // Fetches only when nothing was loaded yet. Otherwise it rebuilds subscriptions from the
        // cached list with the same branching as fetchStocks.
        if (mStocks == null) {
            fetchStocks(false)
        } else {
            registerEventBus()
            cancelSubscription(mFirstSubscription)
            cancelSubscription(mSecondSubscription)
            NBApplication.getInstance().quoteClient.postTask {
                if (!isVisible2()) {
                    if (isHkex()) {
                        if (UserManager.getInstance().isEnabled) {
                            // 有延时权限, 订阅实时行情
                            subscribeWhole(mStocks)
                        } else {
                            // 无延时权限, 分页
                            subscribeInPages(mStocks)
                        }
                    } else {
                        // 非香港的行情, 全量订阅
                        subscribeWhole(mStocks)
                    }
                }
            }
        }
    }
}
