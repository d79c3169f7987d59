/*
 * Works out how many units of the held stock an order can take for each of three position kinds
 * (1, 2 and 4), and steps a quantity by whole lots. updateQuantities runs computeQty seven times
 * with the same product, balance and portfolio model, and caches the results in private fields
 * that getQtyForKind and the getters then read. Each computeQty call reads only its arguments and
 * the shared TradeMainStatus (limit price, lot size). The cached values therefore reflect that
 * status as it was at the last update, so updateQuantities must be called again after the price or
 * lot size changes.
 */
package com.mt.trade.base.order.place

import com.lorneza.numberformat.NumberFormatter
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.data.entity.ayers.AyersClientBalance
import com.mt.trade.base.module.portfolio.HoldingCalculator
import com.mt.trade.base.module.portfolio.PortfolioModel

/**
 * 下单数量总管
 */
class OrderQtyCalculator(private var tradeStatus: TradeMainStatus) {

    private var qtyFirst: Int = 0
    private var qtySecond: Int = 0
    private var qtyThird: Int = 0
    private var qtyFirstWithFee: Int = 0
    private var qtySecondWithFee: Int = 0
    private var qtyThirdWithFee: Int = 0

    private var qtyFinal: Int = 0

    /**
     * Kinds 1 and 2 map to their own pair of values; every other value, including 4, returns the
     * third pair. withFee true gives the values computed on the activation path of computeQty, and
     * false gives the values computed on the other path.
     */
    fun getQtyForKind(kind: Int, withFee: Boolean): Int {
        return when (kind) {
            KIND_ONE -> if (withFee) qtyFirstWithFee else qtyFirst
            KIND_TWO -> if (withFee) qtySecondWithFee else qtySecond
            else -> if (withFee) qtyThirdWithFee else qtyThird
        }
    }

    private fun computeQty(
        kind: Int,
        useMarketPrice: Boolean,
        useActivation: Boolean,
        holdProduct: HoldProduct?,
        balance: AyersClientBalance?,
        orderPortfolioModel: PortfolioModel,
        withFee: Boolean = true
    ): Int {
        // Both holdProduct and its stock must be non-null, otherwise this throws before
        // updateQuantities has assigned any field.
        val stock = holdProduct!!.stock!!
        val price: Double = if (useMarketPrice) HoldingCalculator.getLastPrice(holdProduct) else NumberFormatter.toDouble(tradeStatus.limitPrice)

        var qty = 0
        // The activation path returns 0 for a missing balance or a non-positive price. The other
        // path checks only the balance, and any exception from calcOrderQty leaves the result at
        // 0.
        if (useActivation) {
            if (price <= 0 || balance == null) return 0
            val balanceValue = orderPortfolioModel.getClientBalanceValue(
                balance,
                withFee
            )
            qty = HoldingCalculator.calcBuyableQty(
                stock, kind, tradeStatus.lotSize,
                price, NumberFormatter.toInt(balance.qty),
                balanceValue
            )
        } else {
            if (balance == null) return 0
            val balanceValue = orderPortfolioModel.getClientBalanceValue(
                balance,
                withFee
            )
            try {
                qty = HoldingCalculator.calcOrderQty(
                    stock, kind, tradeStatus.lotSize, price,
                    NumberFormatter.toInt(balance.qty),
                    balanceValue
                )
            } catch (e: Throwable) {
                // the quantity stays 0 when the calculation fails
            }
        }
        return qty
    }



    fun updateQuantities(
        useMarketPrice: Boolean,
        holdProduct: HoldProduct?,
        balance: AyersClientBalance?,
        portfolioModel: PortfolioModel
    ) {
        qtyFirstWithFee = computeQty(
            KIND_ONE, useMarketPrice, true,
            holdProduct, balance, portfolioModel
        )
        qtySecondWithFee = computeQty(
            KIND_TWO, useMarketPrice,
            true, holdProduct, balance, portfolioModel
        )
        qtyThirdWithFee = computeQty(
            KIND_FOUR, useMarketPrice,
            true, holdProduct, balance, portfolioModel
        )
        qtyFirst = computeQty(
            KIND_ONE, useMarketPrice, false,
            holdProduct, balance, portfolioModel
        )
        qtySecond = computeQty(
            KIND_TWO, useMarketPrice,
            false, holdProduct, balance, portfolioModel
        )
        qtyThird = computeQty(
            KIND_FOUR, useMarketPrice,
            false, holdProduct, balance, portfolioModel
        )

        // Uses the same activation path as qtyFirstWithFee, but takes the balance value with
        // withFee false.
        qtyFinal = computeQty(
            KIND_ONE, useMarketPrice, true,
            holdProduct, balance, portfolioModel,
            false
        )
    }

    fun getQtyFirst(): Int {
        return qtyFirst
    }

    fun getQtyThird(): Int {
        return qtyThird
    }

    fun getQtyThirdWithFee(): Int {
        return qtyThirdWithFee
    }

    fun getQtySecondWithFee(): Int {
        return qtySecondWithFee
    }

    fun getQtySecond(): Int {
        return qtySecond
    }

    fun getQtyFirstWithFee(): Int {
        return qtyFirstWithFee
    }

    fun getQtyFinal(): Int {
        return qtyFinal
    }

    /**
     * Steps [qty] one lot up or down; a step down stops at 0.
     */
    fun adjustQty(qty: Int, increase: Boolean): Int {
        // A lot size of 0 or less falls back to 1. With lotSize 100, a qty of 50 goes to 150 when
        // increased and to 0 when decreased.
        val lot = if (tradeStatus.lotSize > 0) tradeStatus.lotSize else 1
        return if (increase) qty + lot else maxOf(qty - lot, 0)
    }

    /**
     * Exposes the private kind codes 1, 2 and 4 to callers, which can pass them to getQtyForKind.
     */
    companion object PositionRatio {
        private val KIND_ONE = 1
        private val KIND_TWO = 2
        private val KIND_FOUR = 4

        fun getKindOne(): Int {
            return KIND_ONE
        }

        fun getKindTwo(): Int {
            return KIND_TWO
        }

        fun getKindFour(): Int {
            return KIND_FOUR
        }

    }
}
