/*
 * Stock-specific order model. refreshHoldProduct marks the product as a stock and fills the shared
 * TradeMainStatus from its quote. validatePreviewOrder adds a sell-side holding check after the
 * base checks and returns the first failing result.
 */
package com.mt.trade.base.order.place

import com.lorneza.numberformat.NumberFormatter
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.data.entity.ayers.AyersClientBalance
import com.mt.trade.base.util.PriceFormatter
import com.mt.trade.base.util.TradeUtils
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

open class STKOrderModel(tradeMainStatus: TradeMainStatus) : BaseOrderModel(tradeMainStatus) {
    override suspend fun refreshHoldProduct(holdProduct: HoldProduct): HoldProduct {
        // The value returned by super is not used; the argument itself is updated, stored and
        // returned.
        super.refreshHoldProduct(holdProduct)
        holdProduct.secType = SecType.STK
        holdProduct.stock?.let { stock ->
            holdProduct.price = PriceFormatter.formatPrice(stock)
            val order = tradeMainStatus
            order.precisionIndex = TradeUtils.getMarketType(stock)
            order.isUseMaxQty = true
            order.isAllowShort = true
            order.isStopTriggered = true
            // A trading unit of 0 becomes a lot size of 1, so the lot size is never 0 after this
            // line.
            order.lotSize = if (stock.tradingUnit != 0) stock.tradingUnit else 1
            order.updateRouting(stock)
        }
        this.holdProduct = holdProduct
        return holdProduct
    }

    override fun clear() {
        super.clear()
    }

    /**
     * 股票检查持仓数量
     */
    override suspend fun validatePreviewOrder(
            balance: AyersClientBalance?,
            order: TradeMainStatus
    ): OrderResult {
        val result = super.validatePreviewOrder(balance, order)
        if (!result.isSuccess) {
            return result
        }
        val resultHold = checkHoldQty(balance, order)
        if (!resultHold.isSuccess) {
            return resultHold
        }
        return buildSuccess(order)
    }

    open fun checkHoldQty(balance: AyersClientBalance?, tradeMainStatus: TradeMainStatus): OrderResult {
        // Only sells are checked, and orderQty must be set for a sell. A null balance counts as
        // zero held, so any positive sell quantity fails; with 300 held, selling 500 returns
        // CODE_HOLDQTY.
        val holdQty = if (balance == null) 0 else NumberFormatter.toInt(balance.qty)
        if (!tradeMainStatus.isBuy) {
            val qty = tradeMainStatus.orderQty!!
            if (qty > holdQty) {
                return OrderResult(OrderErrorCode.CODE_HOLDQTY)
            }
        }
        return OrderResult(OrderErrorCode.CODE_SUCC)
    }

    open suspend fun buildSuccess(order: TradeMainStatus): OrderResult {
        // Resumes at once with a success result, so the call does not really suspend unless a
        // subclass overrides it.
        return suspendCancellableCoroutine { continuation ->
            continuation.resume(OrderResult(OrderErrorCode.CODE_SUCC))
        }
    }


}
