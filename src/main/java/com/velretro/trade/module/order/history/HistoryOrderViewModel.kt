/*
 * Pages the order history for a date range through the trade repository. It uses the orderNo of
 * the first order returned as the cursor for the next request. Results go to the list base class
 * after StockCache has updated holders and published any changed row positions. A placed order
 * also triggers finishLoading(false). Requests are scheduled as the CallbackHolder flags say and
 * are tied to the owner's lifecycle.
 */
package com.velretro.trade.module.order.history

import androidx.lifecycle.Observer
import com.nortevio.arch.ListViewModel
import com.nortevio.arch.lifecycle.LiveEvent
import com.nortevio.nbframework.extensions.SubscriptionManager
import com.mt.trade.base.util.PriceFormatter
import com.mt.trade.base.component.currentProvider
import com.mt.trade.base.service.order.OrderManager
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.StockCache
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.data.entity.ayers.AyersPlaceOrder
import com.mt.trade.base.module.account.TradeAccountManager
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class HistoryOrderViewModel : ListViewModel<AyersOrder>() {
    override fun getStartPage(): Int = 1
    /**
     * The page size is read from the menu module on each call, not cached.
     */
    override fun getPageSize(): Int = currentProvider.getMenuModule().pageSize
    /**
     * Only whether this equals 1 matters: 1 sends isS "2", and any other value, including the
     * default 0, sends "1".
     */
    private var page = 0
    private var startDate: String? = null
    private var endDate: String? = null
    /**
     * Set to null on a date change, on a request for the start page, and when a page comes back
     * empty.
     */
    private var lastOrderNo: String? = null

    val changedPositions = LiveEvent<List<Int>>()

    fun setPage(page: Int) {
        this.page = page
    }

    fun setDateRange(pair: Pair<String, String>) {
        this.startDate = pair.first
        this.endDate = pair.second
        // Clears the cursor so the next request starts from the beginning of the new range.
        lastOrderNo = null
    }

    override fun onCreate() {
        super.onCreate()
        observePlaceOrder()
    }

    override fun onDestory() {
        super.onDestory()
    }

    private fun observePlaceOrder() {
        // Without an owner, placed orders trigger no reload.
        if (owner == null) {
            return
        }
        OrderManager.placeOrderEvent.observe(owner!!, Observer<AyersPlaceOrder> { finishLoading(false) })
    }

    override fun onPageRequested(pageIndex: Int) {
        val isS = if (page == 1) "2" else "1"
        // A request for the start page (1) drops the cursor, so a refresh always begins from the
        // top.
        if (pageIndex == startPage) {
            lastOrderNo = null
        }
        val observable = TradeAccountManager.getRepositoryOrInit().getRepository()
            .orderList(SecType.currentType.name, isS, startDate, endDate, lastOrderNo, pageSize)
        val lifecycleOwner = owner
        val holder = CallbackHolder<TradeResult<List<AyersOrder>>>()
        // A failed result still reaches addData, as an empty list if data is null. A toast is
        // shown only when a message is present.
        holder.onSuccess = { result ->
            lastOrderNo = if (result.data.isNullOrEmpty()) null else result.data!!.first().orderNo
            if (!result.isSuccess()) {
                if (!result.message.isNullOrEmpty()) {
                    PriceFormatter.showToast(result.message!!)
                }
            }

            addData(result.data ?: emptyList(), pageIndex)
        }
        // Any error shows a fixed network-error toast and reports the page as failed.
        holder.onError = {
            PriceFormatter.showToast("网络错误")
            onLoadFailed(pageIndex)
        }
        // The threads are chosen by the holder's flags. With both flags off, work and callbacks
        // run on the subscribing thread.
        var scheduled = observable
        if (holder.subscribeOnIo) {
            scheduled = observable.subscribeOn(Schedulers.io())
        }
        if (holder.observeOnMain) {
            scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
        }
        val subscription = scheduled.subscribe(CallbackSubscriber(holder))
        // With no owner, the subscription is not registered under "orderList" and is not tied to a
        // lifecycle.
        if (lifecycleOwner != null) {
            SubscriptionManager.subscribe(lifecycleOwner, subscription, "orderList")
        }
    }

    override fun addData(data: List<AyersOrder>, pageIndex: Int) {
        // Holders are updated before the base class adds the rows. Changed positions are posted,
        // so observers receive them asynchronously.
        StockCache.updateHolders(data, object : StockCache.PositionListener {
            override fun onPositionsChanged(pos: List<Int>) {
                changedPositions.postValue(pos)
            }
        })
        super.addData(data, pageIndex)
    }
}
