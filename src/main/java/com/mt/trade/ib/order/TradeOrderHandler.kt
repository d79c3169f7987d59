/*
 * Prepares stock orders, with special handling for HKD products that are not SL orders.
 * buildSuccess suspends until an asynchronous HKSE trade-date check answers, and buildResult maps
 * its code to an OrderResult. prepareOrder uses the order's auctionStatus to set the time in
 * force, and during the closing auction it also sets the LOC or MOC type. ResultSubscriber relays
 * the outcome to the CallbackHolder callbacks that resume the coroutine.
 */
package com.mt.trade.ib.order

import com.mt.trade.base.order.place.OrderErrorCode
import com.mt.trade.base.order.place.OrderResult
import com.mt.trade.base.order.place.STKOrderModel
import com.mt.trade.base.order.place.TradeMainStatus
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.data.entity.ayers.OrderType
import com.mt.trade.base.module.account.TradeAccountManager
import rx.Subscription
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import rx.schedulers.Schedulers

class TradeOrderHandler(tradeMainStatus: TradeMainStatus) : STKOrderModel(tradeMainStatus) {
    /**
     * Holds the pending trade-date check. Only one is kept, because each new check, a coroutine
     * cancellation and clear all unsubscribe it.
     */
    private var subscription3: Subscription? = null

    override suspend fun buildSuccess(tradeMainStatus: TradeMainStatus): OrderResult =
        suspendCancellableCoroutine { cont ->
            subscription3?.unsubscribe()
            // This throws if no product is set; the product's currency decides whether the date
            // check runs.
            val holdProduct: HoldProduct = this.holdProduct!!

            //america - 美股不做交易日检测
            if ((holdProduct.ccy == TradeCurrency.HKD && tradeMainStatus.orderType != OrderType.SL_TYPE)) {
                // Cancelling the coroutine also drops the Rx subscription, so the check stops
                // delivering results to a caller that is gone.
                cont.invokeOnCancellation { subscription3?.unsubscribe() }

                val care = TradeAccountManager.getRepositoryOrInit().getRepository()
                    .checkTradeDate("HKSE", tradeMainStatus.orderType.type)

                val callbackHolder = CallbackHolder<TradeResult<Any>>()
                callbackHolder.onSuccess =
                    { stateInfoBeanTradeResult: TradeResult<Any> ->
                        val result: OrderResult = buildResult(stateInfoBeanTradeResult)
                        cont.resume(result)
                    }
                // A failed check does not block the order: it resumes with CODE_SUCC, the same as
                // code 100.
                callbackHolder.onError = {
                    cont.resume(OrderResult(OrderErrorCode.CODE_SUCC))
                }
                // Threading follows the holder flags: isHandled moves the work to the io
                // scheduler, and isEnabled delivers results on the Android main thread. With
                // neither flag set, the observable runs as returned.
                var stockObservable = care
                if (callbackHolder.isHandled) {
                    stockObservable = care.subscribeOn(Schedulers.io())
                }
                if (callbackHolder.isEnabled) {
                    stockObservable = stockObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                }
                subscription3 =
                    stockObservable.subscribe(ResultSubscriber(callbackHolder))
            } else {
                // USD products and SL orders skip the date check and succeed at once.
                cont.resume(OrderResult(OrderErrorCode.CODE_SUCC))
            }
        }

    // Maps the trade date status code (100 trading, 101 opening auction, 102 closing auction) to an order result
    private fun buildResult(result: TradeResult<Any>): OrderResult {
        if (result.code == 100) {
            return OrderResult(OrderErrorCode.CODE_SUCC)
        } else if (result.code == 101) {
            return OrderResult(OrderErrorCode.CODE_OPEN_AUCTION)
        } else if (result.code == 102) {
            return OrderResult(OrderErrorCode.CODE_CLOSE_AUCTION)
        } else {
            // Example: code 103 with a null message gives CODE_NOT_INTRADE's code and its default
            // message; a non-null message replaces the default.
            return OrderResult(OrderErrorCode.CODE_NOT_INTRADE.code, (if (result.message != null) result.message!! else OrderErrorCode.CODE_NOT_INTRADE.message))
        }
    }

    /**
     * Stops the pending check before the base state is cleared.
     */
    override fun clear() {
        if (subscription3 != null) {
            subscription3!!.unsubscribe()
        }
        super.clear()
    }


    override suspend fun prepareOrder(order: AyersOrder): AyersOrder {

        val orderTypeStr = order.orderType
        // The type is read from the incoming code before any rewrite below, and a null or unknown
        // code throws.
        val type: OrderType = OrderType.typeOf(orderTypeStr!!)!!
        val holdProduct: HoldProduct = this.holdProduct!!

        if ((holdProduct.ccy == TradeCurrency.HKD && type != OrderType.SL_TYPE)) {
            val auctionStatus = order.auctionStatus
            if ((auctionStatus == null) || auctionStatus != OrderErrorCode.CODE_OPEN_AUCTION.code) {  //not equal 开市前时段
                if ((auctionStatus == null) || auctionStatus != OrderErrorCode.CODE_CLOSE_AUCTION.code) { //not equal 收市前时段
                    order.timeInForce = "DAY"
                } else  // is 收市前时段
                {
                    if (type == OrderType.L_TYPE) { //限价单
                        // During the closing auction, a limit order becomes LOC and any other
                        // order becomes MOC, both valid for the day.
                        order.orderType = "LOC"
                        order.timeInForce = "DAY"
                    } else  //市价单
                    {
                        order.orderType = "MOC"
                        order.timeInForce = "DAY"
                    }
                }
            } else  //is 开市前时段
            {
                // During the opening auction, limit orders stay DAY and other orders use OPG,
                // keeping their type.
                if (type == OrderType.L_TYPE) { //限价单
                    order.timeInForce = "DAY"
                } else  //市价单
                {
                    order.timeInForce = "OPG"
                }
            }
        } else {
            // Other products and SL orders use the base preparation; either way the same order
            // object is returned.
            super.prepareOrder(order)
        }
        return order
    }


    /**
     * Bridges Rx callbacks to the CallbackHolder that buildSuccess sets up.
     */
    class ResultSubscriber :
        TradeSubscriber<Any?> {
        private val holder: CallbackHolder<TradeResult<Any>>

        internal constructor(holder: CallbackHolder<TradeResult<Any>>) : super() {
            this.holder = holder
        }

        /**
         * Base handling runs first, and then the error reaches onError if one is set.
         */
        override fun publishException(exp: TradeResultException) {
            super.publishException(exp)
            if (this.holder.onError != null) {
                this.holder.onError!!.invoke(exp)
            }
        }

        /**
         * Each value is cast to TradeResult and handed to onSuccess, which may be unset.
         */
        public override fun onNext(o: Any?) {
            this.holder.onSuccess?.invoke(o as TradeResult<Any>)
        }
    }
}
