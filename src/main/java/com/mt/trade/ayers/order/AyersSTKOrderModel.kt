/*
 * Applies broker-specific rules to the shared stock order flow: whether a stock can trade now,
 * whether the quantity fits buying power or holdings, which order types to offer, and extra checks
 * around placing an order. The order-type lists are built once from OrderKind and chosen by the
 * held product's market and currency. buildSuccess turns an Rx trade-date check into a suspending
 * result and keeps its subscription in subscription2, which a repeat call, cancellation or clear()
 * unsubscribes. prepareOrder and buildSuccess need tradeMainStatus.bracket set, and buildSuccess
 * needs holdProduct set.
 */
package com.mt.trade.ayers.order

import com.nortevio.quotedata.MarketStatus
import com.nortevio.quotedata.rate.StockUtils
import com.lorneza.numberformat.NumberFormatter
import com.lorneza.data.Stock
import com.mt.trade.base.data.TradeEnv
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.ayers.AyersClientBalance
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.data.entity.ayers.OrderType
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.order.place.OrderErrorCode
import com.mt.trade.base.order.place.OrderResult
import com.mt.trade.base.order.place.OrderTypeItem
import com.mt.trade.base.order.place.STKOrderModel
import com.mt.trade.base.order.place.TradeMainStatus
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber
import rx.Subscription
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import rx.schedulers.Schedulers

/**
 * AYERS STK下单模型
 */

class AyersSTKOrderModel(tradeMainStatus: TradeMainStatus) : STKOrderModel(tradeMainStatus) {

    /**
     * Holds the pending trade-date request from buildSuccess so it can be unsubscribed before the
     * next request, on cancellation and in clear().
     */
    private var subscription2: Subscription? = null

    private val allOrderTypes: List<OrderTypeItem> =
        listOf(
            OrderKind.E.toOrderInfo(),
            OrderKind.M.toOrderInfo(),
            OrderKind.SL.toOrderInfo(),
            OrderKind.I.toOrderInfo(),
            OrderKind.A.toOrderInfo()
        )

    private val slOrderTypes: List<OrderTypeItem> =
        listOf(
            OrderKind.E.toOrderInfo(),
            OrderKind.M.toOrderInfo(),
            OrderKind.SL.toOrderInfo()
        )

    private val limitOrderTypes: List<OrderTypeItem> =
        listOf(
            OrderKind.PL.toOrderInfo(),
            OrderKind.M.toOrderInfo()
        )

    /**
     * HK exchange stocks, and all stocks when there is no trade-time limit, can always trade.
     * Otherwise pre- and post-market trading needs a direct route, and only IN_TRADE is open.
     * Example: a non-HK stock in PRE with isRouteDirect false is not tradable.
     */
    override fun isStockTradable(stock: Stock): Boolean = when {
        stock.isHkExchange -> true
        !TradeEnv.tradeTimeLimit -> true
        else -> when (MarketStatus.fromStatus(true, stock.status)) {
            MarketStatus.POST, MarketStatus.PRE -> tradeMainStatus.isRouteDirect
            MarketStatus.IN_TRADE -> true
            else -> false
        }
    }

    override fun checkHoldQty(
        balance: AyersClientBalance?,
        tradeMainStatus: TradeMainStatus
    ): OrderResult {
        // A null balance counts as zero shares held, so any sell with a positive quantity fails.
        val holdQty: Int = if (balance == null) 0 else NumberFormatter.toInt(balance.qty)
        if (tradeMainStatus.isBuy) {
            val buyPower = tradeMainStatus.maxBuyQty
            // orderQty must be set before this check; if it is null, the !! throws.
            val orderQty = tradeMainStatus.orderQty!!
            // For buys, the quantity that the buying power affords is the limit.
            if (orderQty > buyPower) {
                return OrderResult(OrderErrorCode.CODE_BUYPWR)
            }
        }

        // Sells are limited by the quantity held: selling 500 with 300 held returns CODE_HOLDQTY.
        if (!tradeMainStatus.isBuy) {
            val orderQty = tradeMainStatus.orderQty!!
            if (orderQty > holdQty) {
                return OrderResult(OrderErrorCode.CODE_HOLDQTY)
            }
        }
        return OrderResult(OrderErrorCode.CODE_SUCC)
    }

    override suspend fun prepareOrder(order: AyersOrder): AyersOrder {
        // Copies the selected bracket's type onto the order; bracket must be non-null.
        order.orderType = tradeMainStatus.bracket!!.type
        return order
    }

    override suspend fun buildSuccess(tradeMainStatus: TradeMainStatus): OrderResult =
        suspendCancellableCoroutine { cont ->
            subscription2?.unsubscribe()
            // USD holdings skip the trade-date check and succeed at once.
            if (holdProduct!!.ccy == TradeCurrency.USD) {
                cont.resume(OrderResult(OrderErrorCode.CODE_SUCC))
            } else {
                // Registered before subscribing, so cancelling the coroutine stops the request.
                cont.invokeOnCancellation { subscription2?.unsubscribe() }
                val tradeDateObservable = TradeAccountManager.getRepositoryOrInit().getRepository()
                    .checkTradeDate("HKEX", tradeMainStatus.bracket!!.type)
                val holder = CallbackHolder<TradeResult<Any>>()
                // The server code is mapped through ErrorCodeMapper, and the reply's own message
                // takes precedence over the mapped default.
                holder.onSuccess = {
                    val codeInfo = ErrorCodeMapper.fromCode(it.code)
                    val message = it.message ?: codeInfo.message
                    cont.resume(OrderResult(codeInfo.code, message))
                }
                // A failed check does not block the order; it resolves as success.
                holder.onError = {
                    cont.resume(OrderResult(OrderErrorCode.CODE_SUCC))
                }
                // The io and main-thread schedulers are added only when the holder's isHandled and
                // isEnabled flags are set.
                var target = tradeDateObservable
                if (holder.isHandled) {
                    target = target.subscribeOn(Schedulers.io())
                }
                if (holder.isEnabled) {
                    target = target.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                }
                subscription2 = target.subscribe(object : TradeSubscriber<TradeResult<Any>>() {
                    override fun onNext(data: TradeResult<Any>) {
                        holder.onSuccess?.invoke(data)
                    }
                    // The base handling runs first, and then the failure is passed to the holder's
                    // error callback.
                    override fun publishException(exp: TradeResultException) {
                        super.publishException(exp)
                        holder.onError?.invoke(exp)
                    }
                })
            }
        }

    override suspend fun checkOrderType(orderType: OrderType): OrderResult {
        // For stop-loss orders, any protocol data returned yields CODE_SL_NOTIFICATION instead of
        // the base check. If the lookup throws, the exception is ignored and the base check runs.
        if (orderType == OrderType.SL_TYPE) {
            try {
                val entity =
                    TradeAccountManager.getRepositoryOrInit().getRepository().getProtocolInfo("1", "v1.0.0")
                if (entity?.data != null) {
                    return OrderResult(OrderErrorCode.CODE_SL_NOTIFICATION)
                }
            } catch (ignored: Throwable) {
            }
        }
        return super.checkOrderType(orderType)
    }

    override suspend fun refreshHoldProduct(product: HoldProduct): HoldProduct {
        val first = super.refreshHoldProduct(product)
        return first
    }

    /**
     * Cancels any pending trade-date request before the base clear.
     */
    override fun clear() {
        subscription2?.unsubscribe()
        super.clear()
    }

    /**
     * With no held product, every type is offered. Markets matching isHkQzMarket get E, M and SL.
     * HKD holdings get all five types, and anything else, such as USD, gets only PL and M. The
     * held product's stock must be non-null.
     */
    override fun getOrderTypes(): List<OrderTypeItem> = when {
        holdProduct == null -> allOrderTypes
        StockUtils.isHkQzMarket(holdProduct!!.stock!!.market) -> slOrderTypes
        holdProduct!!.ccy == TradeCurrency.HKD -> allOrderTypes

        else -> limitOrderTypes
    }
}
