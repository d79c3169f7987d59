/*
 * Mutable state of the order being entered, shared by the order models that fill it and the code
 * that reads it. Price, quantity and total are kept in step: roundAndSetPrice and
 * updateOrderAmount recompute totalAmount as orderQty times limitPrice whenever both are known,
 * and isSubmittable reads that total. updateRouting derives the two routing flags from the stock
 * and orderType, so it must run after orderType is set. reset returns most fields to their
 * starting values.
 */
package com.mt.trade.base.order.place

import com.lorneza.data.Stock
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.ayers.OrderType
import com.mt.trade.base.module.portfolio.HoldingCalculator
import java.math.BigDecimal
import java.math.RoundingMode

class TradeMainStatus {
    /**
     * 根据订单类型判断是否走美股通
     */
    var isRouteUs = false
        private set
    /**
     * 是否做直连通道
     */
    var isRouteDirect = false
    var markupRate = 0.0
    var errorMessage: String? = null
    var isHasTime = false
    var isSkipRouting = false
        private set

    /**
     * The value -1 marks an unset precision. It is passed to getTickSizes when rounding prices and
     * is checked by isUnset.
     */
    var precisionIndex = -1
    var limitPrice: Double? = null
    var stopPrice: Double? = null
    var marketPrice: Double? = null
    var isPriceLocked = false
    /**
     * 交易所最小交易单位
     */
    var lotSize = 0
    var isStopTriggered = false
    var totalAmount = 0.0
        /**
         * Only changed inside this class, by the price and quantity setters and by reset.
         */
        private set
    var orderQty: Int? = null
    var clientRef: String? = null
    var isEnabled = true
    var sequence = 0
    var isUseMaxQty = false
    var isAllowShort = false
    var side: String? = null
    var isCancelable = false
    var bracket: OrderTypeItem? = null
    var isNoFraction = false
    var isDayOrder = true

    var orderType: OrderType = OrderType.L_TYPE

    /**
     * Set by the order screen: a direction fixed by the caller, the last published buy limit, the
     * price-following state, whether the user set the price, the trailing amount, the order a
     * new order replaces, a forced resubmit and the security type of the stock.
     */
    var isFixedDirection = false
    var maxBuyQty = 0
    var canFollowPrice = false
    var isFollowingPrice = false
    var isPriceSet = false
    var trailAmount: Double? = null
    var cancelOrderNo: String? = null
    var isForced = false
    var secType: SecType? = null

    val isBuy: Boolean
        get() {
            // Only the exact side "B" is a buy; null or any other value counts as a sell, which
            // checkHoldQty relies on.
            return side == "B"
        }

    /**
     * 订单数据是否未被改变过
     */
    fun isUnset(): Boolean {
        // True only while these three fields keep the values that reset gives them.
        return precisionIndex == -1 && lotSize == 0 && limitPrice == null
    }

    val isOrderTypeA: Boolean
        get() {
            return OrderType.A_TYPE == orderType
        }

    /**
     * 是否可以提交
     */
    val isSubmittable: Boolean
        get() {
            return totalAmount > 0 && !side.isNullOrEmpty() && isDayOrder
        }

    fun updatePrice(lastPrice: Double) {
        // Non-positive prices are ignored. All prices are also ignored when isNoFraction is set
        // and the order is not A-type.
        if (lastPrice > 0 && (isOrderTypeA || !isNoFraction)) {
            roundAndSetPrice(lastPrice)
        }
    }

    /**
     * Fields not listed here, such as side, orderType, secType and the order-screen fields, keep
     * their values.
     */
    fun reset() {
        precisionIndex = -1
        stopPrice = null
        isUseMaxQty = false
        isAllowShort = false
        isStopTriggered = false
        limitPrice = null
        marketPrice = null
        lotSize = 0
        totalAmount = 0.0
        orderQty = null
        clientRef = null
        isNoFraction = false
        isDayOrder = true
        isEnabled = true
        isRouteDirect = false
        isRouteUs = false
        markupRate = 0.0

        isCancelable = false
        errorMessage = null
        sequence = 0
        isSkipRouting = false
        bracket = null
        isPriceLocked = false
    }

    fun roundAndSetPrice(price: Double) {
        // Index 2 of the tick-size array gives the number of decimal places. With two places,
        // 12.345 rounds HALF_UP to 12.35, and with an orderQty of 100 the total becomes about
        // 1235.
        val minimumFractionDigits =
            HoldingCalculator.getTickSizes(precisionIndex, price)[2].toInt()
        limitPrice = BigDecimal.valueOf(price)
            .setScale(minimumFractionDigits, RoundingMode.HALF_UP).toDouble()
        orderQty?.let {
            totalAmount = it * limitPrice!!
        }
    }

    fun updateOrderAmount(amount: Int) {
        this.orderQty = amount
        // Without a limit price, the previous totalAmount is kept.
        if (limitPrice != null) {
            totalAmount = amount * limitPrice!!
        }
    }

    /**
     * Non-US stocks route direct. US stocks with SL orders clear both flags unless isFuExchange()
     * is true. A-type clears both flags. Other types set isRouteUs but leave isRouteDirect at its
     * earlier value.
     */
    fun updateRouting(stock: Stock) {
        // When isSkipRouting is set, both flags keep their values.
        if (isSkipRouting) return
        if (!stock.isUsExchange()) {
            isRouteUs = false
            isRouteDirect = true
        } else if (orderType == OrderType.SL_TYPE) {
            isRouteUs = false
            isRouteDirect = false
            if (stock.isFuExchange()) {
                isRouteDirect = true
            }
        } else {
            if (stock.isUsExchange()) {
                if (orderType == OrderType.A_TYPE) {
                    isRouteUs = false
                    isRouteDirect = false
                } else {
                    isRouteUs = true
                }
            } else if (stock.isFuExchange()) {
                if (stock.type == 6 || stock.type == 5) {
                    isRouteDirect = true
                } else {
                    isRouteUs = false
                    isRouteDirect = false
                }
            } else {
                isRouteUs = false
                isRouteDirect = false
            }
        }
    }

}
