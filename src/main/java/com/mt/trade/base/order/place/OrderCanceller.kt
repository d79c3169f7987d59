/*
 * Stops a new order while an earlier one is still being cancelled: process reads the earlier order
 * number kept in the status's errorMessage, queries that order, and suspends until the reply. Only
 * an order reported as in cancel gives CODE_IN_CANCEL; any other reply clears the number and gives
 * CODE_SUCC.
 */
package com.mt.trade.base.order.place

import com.mt.trade.base.service.order.OrderManager
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.HolderSubscriber
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import rx.schedulers.Schedulers

/**
 * 撤单检查（有单号时先查询该单，若正在撤单则返回撤单中）
 */
class OrderCanceller : OrderProcessor {
    private var subscription: rx.Subscription? = null
    override suspend fun process(chain: OrderProcessChain): OrderResult {
        return suspendCancellableCoroutine { cont ->
            val status = chain.orderModel.tradeMainStatus
            // Any query left from an earlier call is dropped before the early return can skip it.
            subscription?.unsubscribe()
            if (status.errorMessage.isNullOrEmpty() || status.isHasTime) { //无order单号，直接进入下单
                cont.resume(OrderResult(OrderErrorCode.CODE_SUCC))
                return@suspendCancellableCoroutine
            }

            // Registered only after the early-return check, so cancelling the coroutine also stops
            // the query.
            cont.invokeOnCancellation { subscription?.unsubscribe() }
            val obs = OrderManager.getSingleOrder(status.errorMessage ?: "", "", "")
            val holder = CallbackHolder<TradeResult<AyersOrder>>().apply {
                onSuccess = {
                    if(it.data?.isInCancel() == true){
                        cont.resume(OrderResult(OrderErrorCode.CODE_IN_CANCEL))
                    }else{
                        status.errorMessage = null
                        cont.resume(OrderResult(OrderErrorCode.CODE_SUCC))
                    }
                }
                // A failed query does not block ordering: the stored number is cleared and the
                // chain goes on.
                onError = {
                    status.errorMessage = null
                    cont.resume(OrderResult(OrderErrorCode.CODE_SUCC))
                }
            }
            var mObs = obs
            // Threads depend on the holder flags: io for subscribing only if isHandled,
            // main-thread delivery only if isEnabled.
            if (holder.isHandled) {
                mObs = obs.subscribeOn(Schedulers.io())
            }
            if (holder.isEnabled) {
                mObs = mObs.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            }
            subscription = mObs.subscribe(HolderSubscriber(holder))
        }
    }

    /**
     * Stops the query started by the latest process call, through the shared subscription field.
     */
    override fun clear() {
        subscription?.unsubscribe()
    }
}
