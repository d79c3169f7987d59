/*
 * Fetches a single order by orderNo through OrderManager.getSingleOrder, publishes it to
 * orderLiveData and sets loading to true before the request and to false when it ends. A
 * CallbackHolder carries the success and error lambdas, and OrderDetailSubscriber routes onNext to
 * the first and published trade errors to the second. secType is lateinit and must be assigned
 * before loadOrderDetail runs. The single subscription field is unsubscribed before each new
 * request and again in onDestory.
 */
package com.velretro.trade.module.order

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.SingleLiveData
import com.mt.trade.base.service.order.OrderManager
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.StockCache
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.ayers.AyersOrder
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class OrderDetailVM : LifecycleViewModel() {
    lateinit var secType: String
    var orderNo: String? = null
    var sourceType: String? = null
    private var subscription: Subscription? = null

    val emptyOrder = AyersOrder()

    val orderLiveData = MutableLiveData<AyersOrder>()
    var loading = SingleLiveData<Boolean>()
        private set


    fun loadOrderDetail() {
        if (TextUtils.isEmpty(orderNo)) {
            return
        }
        // Cancels any request still in flight so that an older result cannot land after a newer
        // one.
        subscription?.unsubscribe()
        loading.value = true
        val observable = OrderManager.getSingleOrder(orderNo!!, secType, sourceType)
        val callback = CallbackHolder<TradeResult<AyersOrder>>()
        // The expiry label is overwritten before anything is published. The plain order (or
        // emptyOrder when data is null) is set at once with setValue. The holder from StockCache
        // arrives through postValue, which delivers later on the main thread, so it replaces the
        // value set below.
        callback.onSuccess = {
            it.data?.orderExpiryDate = "当日有效"
            it.data?.let { orderDetail ->
                //异步刷新UI
                StockCache.updateHolder(orderDetail, object : StockCache.HolderListener {
                    override fun onHolder(holder: StockCache.StockHolder2) {
                        // The cast assumes StockCache hands back the same AyersOrder type it was
                        // given.
                        orderLiveData.postValue(holder as AyersOrder)
                    }
                })

            }
            orderLiveData.value = it.data ?: emptyOrder
            loading.setValue(false)
        }
        callback.onError = {
            loading.setValue(false)
        }

        // Threading comes from the CallbackHolder flags. If both flags are false, the request runs
        // and delivers on the thread that called loadOrderDetail.
        var scheduled = observable
        if (callback.subscribeOnIo) {
            scheduled = observable.subscribeOn(Schedulers.io())
        }
        if (callback.observeOnMain) {
            scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
        }
        subscription = scheduled.subscribe(OrderDetailSubscriber(callback))
    }

    override fun onDestory() {
        super.onDestory()
        subscription?.unsubscribe()
    }

    private class OrderDetailSubscriber(private val callback: CallbackHolder<TradeResult<AyersOrder>>) : TradeSubscriber<TradeResult<AyersOrder>>() {
        override fun publishException(exp: TradeResultException) {
            super.publishException(exp)
            callback.onError?.invoke(exp)
        }

        override fun onNext(result: TradeResult<AyersOrder>) {
            callback.onSuccess?.invoke(result)
        }
    }
}
