/*
 * Loads orders page by page from the trade repository for a date range and a status filter, and
 * keeps each row's price and name current from quote pushes. onPageRequested builds the query with
 * lastOrderNo as the cursor and sends results through OrderListSubscriber into addData. addData
 * fills names and prices from the quote cache and subscribes every stock seen so far; onStockEvent
 * then patches matching rows and posts their index through updatedPosition. Both dates must be
 * set, for example through setDateRange, before a page is requested, because they are read with
 * !!.
 */
package com.velretro.trade.module.order.cancel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.nortevio.arch.ListViewModel
import com.nortevio.arch.lifecycle.SingleLiveData
import com.nortevio.quotedata.QuoteManager
import com.nortevio.quotedata.event.StockUpdateEvent
import com.nortevio.quotedata.rate.StockUtils
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.mt.trade.base.component.currentProvider
import com.mt.trade.base.service.order.OrderManager
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.data.entity.ayers.AyersPlaceOrder
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.util.DateUtils2
import com.mt.trade.base.util.PriceFormatter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.Date

class CancelOrderViewModel : ListViewModel<AyersOrder>() {

    /**
     * Order number of the last row loaded, sent as the paging cursor; null asks for the first
     * page.
     */
    private var lastOrderNo: String? = null

    private val fromDate = MutableLiveData<Date>()
    private val toDate = MutableLiveData<Date>()

    /**
     * Live socket subscriptions, rebuilt from stocks when a page arrives or the screen becomes
     * visible.
     */
    private var stockSubscriptions = mutableListOf<SubscriptionGroup>()

    private var updatedPosition = SingleLiveData<Int>()
    /**
     * Each distinct cached stock seen on any loaded page. It is never cleared, so later pages keep
     * the stocks of earlier pages subscribed.
     */
    private var stocks: MutableList<Stock> = mutableListOf()

    /**
     * Status code passed to orderList; it stays empty until setOrderStatusFilter runs.
     */
    private var orderStatusFilter: String = ""
    private var subscription: Subscription? = null

    override fun getStartPage(): Int = 1

    override fun getPageSize(): Int = currentProvider.getMenuModule().pageSize

    override fun onPageRequested(page: Int) {
        // The previous in-flight request is dropped, so its response cannot add rows after a newer
        // request has started.
        subscription?.unsubscribe()
        val queryStart = DateUtils2.formatDate(fromDate.value!!.time)
        val queryEnd = DateUtils2.formatDate(toDate.value!!.time)

        // Requesting the start page always resets the cursor, so a refresh does not continue after
        // the old last order.
        if (page == getStartPage()) {
            lastOrderNo = null
        }

        val observable = TradeAccountManager
                .getRepositoryOrInit()
                .getRepository()
                .orderList(
                        SecType.currentType.name,
                        orderStatusFilter,
                        queryStart,
                        queryEnd,
                        lastOrderNo,
                        getPageSize())

        // On success the rows go to addData, with null turned into an empty list; on any error the
        // page is reported as failed.
        val callbacks = CallbackHolder<TradeResult<List<AyersOrder>>>()
        callbacks.success { result ->
            val data = result.data
            addData(data.orEmpty(), page)
        }
        callbacks.error {
            onLoadFailed(page)
        }

        var request = observable
        // The threading follows the holder's flags.
        if (callbacks.subscribeOnIo) {
            request = observable.subscribeOn(Schedulers.io())
        }
        // observeOn is applied on top of the subscribeOn variant
        if (callbacks.observeOnMain) {
            request = request.observeOn(AndroidSchedulers.mainThread())
        }

        subscription = request.subscribe(OrderListSubscriber(callbacks))
    }


    override fun addData(data: List<AyersOrder>, page: Int) {

        // Socket subscriptions from the previous page are cancelled and the known stocks
        // resubscribed before this page subscribes.
        stockSubscriptions.forEach { subscription ->
            subscription.cancelAll()
        }
        stockSubscriptions.clear()
        stocks.forEach {
            stockSubscriptions.add(QuoteRequests.buildSubscribeBatch(it))
        }

        // Example: two orders on one symbol give a single subscription when the cache returns
        // equal Stock objects, because the second finds its stock already in stocks.
        for (ayersOrder in data) {

            val stock = Stock()
            stock.symbol = ayersOrder.productCode
            stock.market = ayersOrder.exchangeCode
            stock.exchange = StockUtils.normalizeMarket(ayersOrder.exchangeCode)

            val cachedStock = QuoteManager.getInstance().getCachedStock(stock)
            if (ayersOrder.productName.isNullOrEmpty()) {
                ayersOrder.productName = cachedStock.name
            }
            // execPrice is overwritten with the cached quote's formatted price instead of keeping
            // the order's own value.
            ayersOrder.execPrice = PriceFormatter.formatPrice(cachedStock)

            // A subscription is added only once for each distinct stock, judged by Stock equality.
            if (!stocks.contains(cachedStock)) {
                stocks.add(cachedStock)
                val request = QuoteRequests.buildSubscribeBatch(cachedStock)
                stockSubscriptions.add(request)
            }

        }

        // The cursor becomes the last order of this page. An empty page clears it.
        lastOrderNo = if (data.isNotEmpty()) data.last().orderNo else null
        super.addData(data, page)
    }

    fun getFromDate(): MutableLiveData<Date> {
        return fromDate
    }

    fun getToDate(): MutableLiveData<Date> {
        return toDate
    }

    fun getUpdatedPosition(): SingleLiveData<Int> {
        return updatedPosition
    }

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
    }

    override fun onDestory() {
        super.onDestory()

        // The event bus registration, the socket subscriptions and the page request are all
        // released here.
        EventBus.getDefault().unregister(this)

        stockSubscriptions.forEach { subscription ->
            subscription.cancelAll()
        }
        stockSubscriptions.clear()

        subscription?.unsubscribe()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun onStockEvent(stockEvent: StockUpdateEvent) {
        // Rows match on symbol alone, so the same code listed under two exchanges updates both
        // rows. Each matching index is posted in turn.
        val pairs = results.value

        pairs?.first?.forEachIndexed { index, ayersOrder ->
            if (ayersOrder.productCode == stockEvent.stock.symbol) {
                ayersOrder.execPrice = PriceFormatter.formatPrice(stockEvent.stock)
                if (!stockEvent.stock.name.isNullOrEmpty()) {
                    ayersOrder.productName = stockEvent.stock.name
                }
                updatedPosition.value = index
            }
        }
    }

    override fun onUserInvisible(visible: Boolean) {
        super.onUserInvisible(visible)
        // Only the socket subscriptions are cancelled; stocks is kept so onUserVisible can
        // subscribe them again.
        stockSubscriptions.forEach { subscription ->
            subscription.cancelAll()
        }
        stockSubscriptions.clear()
    }

    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)

        // While the screen is visible, each placed-order event calls finishLoading(false).
        if (visible) {
            // 监听交易成功事件
            OrderManager.placeOrderEvent.observe(owner!!, object : Observer<AyersPlaceOrder> {
                override fun onChanged(t: AyersPlaceOrder?) {
                    finishLoading(false)
                }
            })

        }

        stocks.forEach {
            val request = QuoteRequests.buildSubscribeBatch(it)
            stockSubscriptions.add(request)
        }
    }

    fun setOrderStatusFilter(pagerPosition: Int) {
        // Pager position 1 selects "4" and every other position selects "3"; the list is not
        // reloaded here.
        orderStatusFilter =
                if (pagerPosition == 1) "4" else "3"
    }

    fun setDateRange(start: Date, end: Date) {
        fromDate.value = start
        toDate.value = end
        // The cursor is cleared before finishLoading(false), so the new range starts from its
        // first order.
        lastOrderNo = null
        finishLoading(false)
    }

    /**
     * Connects TradeSubscriber to the CallbackHolder. onNext casts each emission to the order-list
     * result, and publishException runs the base handling before the error callback. A callback
     * that is null is skipped.
     */
    private class OrderListSubscriber(private val callback: CallbackHolder<TradeResult<List<AyersOrder>>>)
        : TradeSubscriber<Any?>() {

        override fun publishException(exp: TradeResultException) {
            super.publishException(exp)
            callback.onError?.invoke(exp)
        }

        @Suppress("UNCHECKED_CAST")
        override fun onNext(data: Any?) {
            val eventResult = data as TradeResult<List<AyersOrder>>
            val action = callback.onSuccess
            action?.invoke(eventResult)
        }
    }
}
