/*
 * Runs the order preview request and publishes its outcome to the dialog through LiveData.
 * loadPreview sets status 2, cancels the previous request and subscribes to
 * OrderManager.previewOrder2. The subscriber forwards to CallbackHolder callbacks, which post
 * status 0 with the order or status 1. onCreate emits dismissEvent when the account logs out, and
 * onDestory cancels the outstanding request.
 */
package com.velretro.trade.module.order.dialog

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.SingleLiveData
import com.mt.trade.base.service.order.OrderManager
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.component.observeTradeAccount
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class OrderPreviewViewModel : LifecycleViewModel() {

    /**
     * This must be set before loadPreview is called; the fragment sets it in onCreate.
     */
    lateinit var orderInfo: AyersOrder

    private var subscription: Subscription? = null

    // 0 成功, 1 失败, 2 加载中
    val statusEvent = SingleLiveData<Int>()
    val orderLiveData = MutableLiveData<AyersOrder>()
    /**
     * statusEvent and dismissEvent fire once per value, while orderLiveData keeps the last order
     * for redelivery.
     */
    val dismissEvent = SingleLiveData<Boolean>()

    fun loadPreview() {

        statusEvent.value = 2

        // Cancelling here stops a slower earlier request from overwriting the result of a newer
        // one.
        subscription?.unsubscribe()

        val observable = OrderManager.previewOrder2(orderInfo)

        val callback = CallbackHolder<TradeResult<AyersOrder>>()
        callback.onSuccess = { result: TradeResult<AyersOrder> ->
            if (result.isSuccess()) {
                statusEvent.value = 0
                // The request's contract detail is copied onto the returned order because the
                // controller reads it for the last trade date. If data is null, the copy is
                // skipped and null is posted.
                result.data?.contractDetail = orderInfo.contractDetail

                orderLiveData.value = result.data
            } else {
                statusEvent.value = 1
            }
        }
        callback.onError = {
            statusEvent.value = 1
        }

        var observer = observable
        // Threading depends on the holder's flags. With both flags off, the request runs and
        // reports on the subscribing thread.
        if (callback.subscribeOnIo) observer = observable.subscribeOn(Schedulers.io())
        if (callback.observeOnMain) observer = observer.observeOn(AndroidSchedulers.mainThread())

        subscription = observer.subscribe(OrderPreviewSubscriber(callback))
    }

    override fun onCreate() {
        super.onCreate()

        observeTradeAccount()
                .observe(owner!!, Observer {
                    // Only a logged-out account state closes the dialog. owner must already be
                    // bound, or the !! throws.
                    if (!it.isLogin())
                        dismissEvent.value = true
                })
    }

    override fun onDestory() {
        super.onDestory()

        subscription?.unsubscribe()
    }

    class OrderPreviewSubscriber internal constructor(private val holder: CallbackHolder<TradeResult<AyersOrder>>) : TradeSubscriber<TradeResult<AyersOrder>>() {

        override fun publishException(exp: TradeResultException) {
            super.publishException(exp)
            // The exception is forwarded to onError, which posts status 1.
            holder.onError?.let { it(exp) }
        }

        override fun onNext(aBoolean: TradeResult<AyersOrder>?) {
            // A null result makes the !! throw instead of reaching onSuccess.
            holder.onSuccess?.let { it(aBoolean!!) }
        }
    }
}
