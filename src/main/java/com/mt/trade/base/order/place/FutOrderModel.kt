/*
 * Prepares and checks futures orders on top of the shared order-model base. refreshHoldProduct
 * looks the stock up in ContractDetailCache, copies its name and symbol onto the product and
 * writes futures trading flags into the shared TradeMainStatus. findContractDetail stores the
 * fetched contract detail, and buildOrder attaches it to the order. loadStockAsync and clear()
 * reset that detail, so it is only attached after a successful lookup that follows the last
 * refresh. checkOrderParams adds hold-quantity checks after the base checks pass.
 */
package com.mt.trade.base.order.place

import com.nortevio.nbframework.extensions.subscribeBy
import com.lorneza.numberformat.NumberFormatter
import com.lorneza.data.Stock
import com.mt.trade.base.util.PriceFormatter
import com.mt.trade.base.util.TradeUtils
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.ContractDetail
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.data.entity.ayers.AyersClientBalance
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.stock.ContractDetailCache
import kotlinx.coroutines.suspendCancellableCoroutine
import rx.Observable
import rx.Subscription
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 描述:期货下单数据对象
 */
class FutOrderModel(tradeMainStatus: TradeMainStatus) : BaseOrderModel(tradeMainStatus) {

    /**
     * Kept so that a new lookup, coroutine cancellation or clear() can unsubscribe the previous
     * stock subscription.
     */
    private var stockSubscription: Subscription? = null
    private var contractSubscription: Subscription? = null
    /**
     * Contract detail from the last findContractDetail call, copied into each built order; it is
     * null until that call succeeds.
     */
    private var contractDetail2: ContractDetail? = null

    private fun fillProductFromStock(holdProduct: HoldProduct, stock: Stock) {
        holdProduct.price = PriceFormatter.formatPrice(stock)
        tradeMainStatus.precisionIndex = TradeUtils.getMarketType(stock)
        tradeMainStatus.isUseMaxQty = true
        tradeMainStatus.isAllowShort = true//是否支持空单
        tradeMainStatus.isStopTriggered = true//是否支持触发单
        // A trading unit of 0 falls back to a lot size of 1, so the lot size is never zero.
        tradeMainStatus.lotSize = if (stock.tradingUnit != 0) stock.tradingUnit else 1
        tradeMainStatus.updateRouting(stock) //初始化路由
    }

    /**
     * Limits apply to the combined absolute quantity of all held and pending contracts of that
     * type; with the strict > check below, a total of 49 passes and 50 fails.
     */
    private val holdQtyLimitType3 = 49//类型3的持仓上限
    private val holdQtyLimitType4 = 24//类型4的持仓上限

    override suspend fun checkOrderParams(balance: AyersClientBalance?, tradeMainStatus: TradeMainStatus): OrderResult {
        val result = super.checkOrderParams(balance, tradeMainStatus)
        if (!result.isSuccess) return result

        val buyPwr = balance?.buyPwr ?: "0"
        NumberFormatter.parseGroupedDouble(buyPwr)
        // A null balance gives 0, which skips both opposite-side checks further down.
        val balanceQty = if (balance == null) 0 else NumberFormatter.toInt(balance.qty)

        // currentHoldQty is signed, for this contract only; otherHoldQty sums absolute quantities
        // of the other contracts of the same type.
        var currentHoldQty = 0
        var otherHoldQty = 0
        //持仓
        val portfolioModel = TradeAccountManager.getRepositoryOrInit().getPortfolioByType(SecType.FUT.name)
        val holdList = portfolioModel.holdProducts
        for (item in holdList) {
            val stock = item.stock ?: continue
            // Only positions whose stock type equals precisionIndex count toward the limit.
            if (stock.type != tradeMainStatus.precisionIndex) {
                continue
            }
            if (item.localSymbol == holdProduct?.localSymbol) {
                currentHoldQty = item.qty.toInt()
            } else {
                otherHoldQty = otherHoldQty + Math.abs(item.qty.toInt())
            }
        }
        //挂单
        val journalOrdersLiveData = portfolioModel.journalOrdersLiveData
        var orderList: List<AyersOrder>? = null
        if (journalOrdersLiveData != null) {
            val tempList = journalOrdersLiveData.value
            if (tempList != null) {
                orderList = ArrayList()
                //过滤掉已完成与已取消的订单
                for (item in tempList) {
                    // Only orders of the same futures type with status NEW, WA, PRO, Q or SUB are
                    // kept, and they count as if already filled.
                    if ((TradeUtils.getFuturesTypeCode(item.localSymbol) == tradeMainStatus.precisionIndex && listOf("NEW", "WA", "PRO", "Q", "SUB").contains(item.orderStatus ?: ""))) {
                        orderList.add(item)
                    }
                }
            }
        }
        if (orderList != null) {
            for (order in orderList) {
                if (order.localSymbol == holdProduct?.localSymbol) {
                    // tradeQty is added with its sign, so pending orders can offset the current
                    // position.
                    currentHoldQty = currentHoldQty + order.tradeQty
                } else {
                    otherHoldQty += Math.abs(order.tradeQty)
                }
            }
        }

        // When the existing position is on the other side, the order may not exceed it; for
        // example, balanceQty -3 with a buy of 5 returns CODE_HOLDQTY. orderQty must be non-null
        // here.
        if (tradeMainStatus.isBuy) {
            if (balanceQty < 0 && tradeMainStatus.orderQty!! > Math.abs(balanceQty)) {
                return OrderResult(OrderErrorCode.CODE_HOLDQTY)
            }
        } else {
            if (balanceQty > 0 && tradeMainStatus.orderQty!! > Math.abs(balanceQty)) {
                return OrderResult(OrderErrorCode.CODE_HOLDQTY)
            }
        }
        // This is the projected position: other 20, current 3, buy 2 gives 5 and a total of 25,
        // which fails for type 4 (limit 24). Other precisionIndex values have no limit.
        currentHoldQty = if (tradeMainStatus.isBuy) currentHoldQty + tradeMainStatus.orderQty!! else currentHoldQty - tradeMainStatus.orderQty!!
        val totalqty = otherHoldQty + Math.abs(currentHoldQty)
        if (tradeMainStatus.precisionIndex == 3) {
            if (totalqty > holdQtyLimitType3)
                return OrderResult(OrderErrorCode.CODE_HOLDQTY_LIMIT)
        } else if (tradeMainStatus.precisionIndex == 4) {
            if (totalqty > holdQtyLimitType4)
                return OrderResult(OrderErrorCode.CODE_HOLDQTY_LIMIT)
        }
        return result
    }

    /**
     * Suspends until the cache emits; a product without a stock is returned at once, unchanged.
     */
    private suspend fun loadStockAsync(holdProduct: HoldProduct): HoldProduct {
        this.contractDetail2 = null//清空原来数据
        val stock = holdProduct.stock ?: return holdProduct
        return suspendCancellableCoroutine { continuation ->
            stockSubscription?.unsubscribe()
            // 注册取消回调
            continuation.invokeOnCancellation {
                stockSubscription?.unsubscribe()
            }
            // onNext writes the name and symbol into both the product and its stock, fills the
            // trading flags and makes this product the model's current one before resuming.
            stockSubscription = ContractDetailCache.findStockFromCache(stock).subscribeBy {
                onNext {
                    holdProduct.productName = it.name
                    stock.name = holdProduct.productName
                    holdProduct.code = it.symbol
                    holdProduct.localSymbol = it.symbol
                    stock.symbol = it.symbol
                    fillProductFromStock(holdProduct, stock)
                    this@FutOrderModel.holdProduct = holdProduct
                    continuation.resume(holdProduct)
                }
                onError {
                    continuation.resumeWithException(it!!)
                }
            }
        }
    }

    override suspend fun refreshHoldProduct(holdProduct: HoldProduct): HoldProduct {
        // The base refresh runs first, and secType is set before the stock lookup.
        super.refreshHoldProduct(holdProduct)
        holdProduct.secType = SecType.FUT
        return loadStockAsync(holdProduct)
    }

    override suspend fun findContractDetail(stock: HoldProduct): Pair<OrderErrorCode, ContractDetail?> {
        return suspendCancellableCoroutine { cont ->
            contractSubscription?.unsubscribe()
            // 取消协程时，取消订阅
            cont.invokeOnCancellation {
                contractSubscription?.unsubscribe()
            }
            // The product must carry a stock, or this throws.
            val stock2 = stock.stock!!
            val observable: Observable<ContractDetail> = ContractDetailCache.getContractDetailAsync(stock2)
            contractSubscription = observable.subscribeBy {
                onNext {
                    this@FutOrderModel.contractDetail2 = it
                    // The detail is returned with either code; CODE_TRADE_DATE only flags that a
                    // trade tip should be shown.
                    val errorCode = if (ContractDetailCache.shouldShowTradeTip(it)) OrderErrorCode.CODE_TRADE_DATE else OrderErrorCode.CODE_SUCC
                    cont.resume(Pair(errorCode, it))
                }
                onError {
                    cont.resumeWithException(it!!)
                }
            }
        }
    }

    override fun clear() {
        super.clear()
        this.contractDetail2 = null
        stockSubscription?.unsubscribe()
        contractSubscription?.unsubscribe()
    }


    /**
     * contractDetail2 is null unless findContractDetail succeeded after the last refresh.
     */
    override fun buildOrder(balance: AyersClientBalance?): AyersOrder {
        val order = super.buildOrder(balance)
        order.contractDetail = contractDetail2
        return order
    }

}
