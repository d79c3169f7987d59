/*
 * Holds the state of one IPO subscription and works out how much money is available for a chosen
 * subscription type. cashPrice and marginPrice start at negative infinity to mean "not set yet":
 * hasPrices checks for that value and setPrices replaces both at once. availableAmount picks
 * between the two prices from the type and from whether the current trade account is a margin
 * account.
 */
package com.velretro.trade.module.ipo

import com.mt.trade.base.component.getTradeAccount
import com.mt.trade.base.data.entity.IpoApply
import com.mt.trade.base.data.entity.IpoReleasedInfo
import com.mt.trade.base.data.entity.IpoReserveInfo
import com.mt.trade.base.util.TradeUtils

/**
 * IPO 申购相关的账户状态。
 */
class IpoAccountState {

    /**
     * Negative infinity means the price has not been loaded; hasPrices compares against exactly
     * this value.
     */
    private var cashPrice: Double = Double.NEGATIVE_INFINITY
    private var marginPrice: Double = Double.NEGATIVE_INFINITY
    var cashLimit: Double = 0.0
    var annualRate: Double = 0.0
    var lowerBound: Double? = null
    var upperBound: Double? = null
    var days: Double = 0.0
    var marginCap: Double = 0.0
    var cashCap: Double = 0.0
    var marginEnabled: Boolean = false
    var confirmed: Boolean = false
    var priceLoaded: Boolean = false
    var autoFill: Boolean = false
    var reserveInfo: IpoReserveInfo? = null
    var releasedInfo: IpoReleasedInfo? = null

    /**
     * Converted from releasedInfo's minQty with TradeUtils.toInteger, which is passed null while
     * releasedInfo is unset.
     */
    val minQty: Int
        get() = TradeUtils.toInteger(releasedInfo?.minQty)

    /**
     * CASH always uses cashPrice. ONE_HAND_LOAN subtracts releasedInfo's cushion, defaulting to
     * 0.0 when releasedInfo is null. For example, a margin account with marginPrice 10000 and
     * cushion "500" gives 9500.
     */
    fun availableAmount(type: IpoApply.TYPE): Double {
        val isMargin = getTradeAccount().isMarginAcc()
        return when (type) {
            IpoApply.TYPE.CASH -> cashPrice
            IpoApply.TYPE.ONE_HAND_LOAN -> {
                if (isMargin) {
                    marginPrice - TradeUtils.toDoubleOrDefault(releasedInfo?.cushion, 0.0)
                } else {
                    cashPrice - TradeUtils.toDoubleOrDefault(releasedInfo?.cushion, 0.0)
                }
            }
            else -> if (isMargin) marginPrice else cashPrice
        }
    }

    /**
     * Returns true once either price differs from the unset marker.
     */
    fun hasPrices(): Boolean = cashPrice != Double.NEGATIVE_INFINITY || marginPrice != Double.NEGATIVE_INFINITY

    fun setPrices(cash: Double, margin: Double) {
        cashPrice = cash
        marginPrice = margin
    }

    fun resetAllotType(type: IpoApply.TYPE?) {
    }

    fun clearBuyLimit(limit: Double) {
    }
}
