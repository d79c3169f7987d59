package com.mt.trade.base.order.place

import com.lorneza.data.Stock
import com.mt.trade.base.data.entity.ayers.OrderType
import com.mt.trade.base.module.portfolio.HoldingCalculator
import java.math.BigDecimal
import java.math.RoundingMode

class TradeMainStatus {
    private var routeUs = false
    private var routeDirect = false
    private var markupRate = 0.0
    private var errorMessage: String? = null
    private var hasTime = false
    private var skipRouting = false

    /**
     * -1 marks an unset precision; together with lotSize 0 and a null limitPrice it is what
     * isUnset() checks.
     */
    private var precisionIndex = -1
    private var limitPrice: Double? = null
    private var stopPrice: Double? = null
    private var marketPrice: Double? = null
    private var priceLocked = false
    private var lotSize = 0
    private var stopTriggered = false
    private var totalAmount = 0.0
    private var orderQty: Int? = null
    private var clientRef: String? = null
    private var enabled = true
    private var sequence = 0
    private var useMaxQty = false
    private var allowShort = false
    private var side: String? = null
    private var cancelable = false
    var bracket: OrderTypeItem? = null
    private var noFraction = false
    private var dayOrder = true

    var orderType: OrderType = OrderType.L_TYPE

    fun isNoFraction(): Boolean {
        return noFraction
    }

    /**
     * 交易所最小交易单位
     */
    fun getLotSize(): Int {
        return lotSize
    }

    fun isBuy(): Boolean {
        // Only "B" is a buy; any other value, including null, is treated as a sell by callers such
        // as checkHoldQty.
        return side == "B"
    }

    /**
     * 订单数据是否未被改变过
     */
    fun isUnset(): Boolean {
        return precisionIndex == -1 && lotSize == 0 && limitPrice == null
    }

    fun isPriceLocked(): Boolean {
        return priceLocked
    }

    fun isOrderTypeA(): Boolean {
        return OrderType.A_TYPE == orderType
    }

    fun setRouteDirect(routeDirect: Boolean) {
        this.routeDirect = routeDirect
    }

    fun setStopTriggered(stopTriggered: Boolean) {
        this.stopTriggered = stopTriggered
    }

    fun setSide(side: String?) {
        this.side = side
    }

    fun setErrorMessage(errorMessage: String?) {
        this.errorMessage = errorMessage
    }

    fun setClientRef(clientRef: String?) {
        this.clientRef = clientRef
    }

    fun setPriceLocked(priceLocked: Boolean) {
        this.priceLocked = priceLocked
    }

    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    fun setSequence(sequence: Int) {
        this.sequence = sequence
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setNoFraction(noFraction: Boolean) {
        this.noFraction = noFraction
    }

    fun setMarketPrice(marketPrice: Double?) {
        this.marketPrice = marketPrice
    }

    fun setLimitPrice(limitPrice: Double?) {
        this.limitPrice = limitPrice
    }

    fun setUseMaxQty(useMaxQty: Boolean) {
        this.useMaxQty = useMaxQty
    }

    fun setOrderQty(orderQty: Int?) {
        this.orderQty = orderQty
    }

    fun setAllowShort(allowShort: Boolean) {
        this.allowShort = allowShort
    }

    fun setHasTime(hasTime: Boolean) {
        this.hasTime = hasTime
    }

    fun setMarkupRate(markupRate: Double) {
        this.markupRate = markupRate
    }

    fun setPrecisionIndex(precisionIndex: Int) {
        this.precisionIndex = precisionIndex
    }

    /**
     * 是否可以提交
     */
    fun isSubmittable(): Boolean {
        // totalAmount is only set once both a quantity and a limit price exist, so an order
        // missing either cannot be submitted.
        return totalAmount > 0 && !side.isNullOrEmpty() && dayOrder
    }

    fun setLotSize(lotSize: Int) {
        this.lotSize = lotSize
    }

    fun setDayOrder(dayOrder: Boolean) {
        this.dayOrder = dayOrder
    }

    fun isDayOrder(): Boolean {
        return dayOrder
    }

    fun updatePrice(lastPrice: Double) {
        // Non-positive prices are ignored. A positive price is applied only for A-type orders or
        // when fractions are allowed.
        if (lastPrice > 0 && (isOrderTypeA() || !isNoFraction())) {
            roundAndSetPrice(lastPrice)
        }
    }

    /**
     * side, hasTime and orderType are not cleared here, so the chosen direction, time flag and
     * order type survive a reset.
     */
    fun reset() {
        precisionIndex = -1
        stopPrice = null
        useMaxQty = false
        allowShort = false
        stopTriggered = false
        limitPrice = null
        marketPrice = null
        lotSize = 0
        totalAmount = 0.0
        orderQty = null
        clientRef = null
        noFraction = false
        dayOrder = true
        enabled = true
        routeDirect = false
        routeUs = false
        markupRate = 0.0

        cancelable = false
        errorMessage = null
        sequence = 0
        skipRouting = false
        bracket = null
        priceLocked = false
    }

    fun roundAndSetPrice(price: Double) {
        // Element 2 of the tick-size entry gives the number of decimals. With 2 decimals, 12.345
        // becomes 12.35: BigDecimal.valueOf works from the decimal text of the double, so HALF_UP
        // sees the trailing 5.
        val minimumFractionDigits =
            HoldingCalculator.getTickSizes(precisionIndex, price)[2].toInt()
        limitPrice = BigDecimal.valueOf(price)
            .setScale(minimumFractionDigits, RoundingMode.HALF_UP).toDouble()
        // The total is recomputed only when a quantity exists, e.g. 200 × 12.35 = 2470.0.
        orderQty?.let {
            totalAmount = it * limitPrice!!
        }
    }

    /**
     * 是否做直连通道
     */
    fun isRouteDirect(): Boolean {
        return routeDirect
    }

    /**
     * 根据订单类型判断是否走美股通
     */
    fun isRouteUs(): Boolean {
        return routeUs
    }

    fun updateOrderAmount(amount: Int) {
        this.orderQty = amount
        // With no limit price yet, the quantity is stored but totalAmount keeps its previous
        // value.
        if (limitPrice != null) {
            totalAmount = amount * limitPrice!!
        }
    }

    fun getTotalAmount(): Double {
        return totalAmount
    }

    /**
     * Non-US stocks route direct. US stocks with SL orders clear both flags unless isFuExchange()
     * is true. A-type clears both flags. Other types set routeUs but leave routeDirect at its
     * earlier value.
     */
    fun updateRouting(stock: Stock) {
        if (skipRouting) return
        if (!stock.isUsExchange()) {
            routeUs = false
            routeDirect = true
        } else if (orderType == OrderType.SL_TYPE) {
            routeUs = false
            routeDirect = false
            if (stock.isFuExchange()) {
                routeDirect = true
            }
        } else {
            if (stock.isUsExchange()) {
                if (orderType == OrderType.A_TYPE) {
                    routeUs = false
                    routeDirect = false
                } else {
                    routeUs = true
                }
            } else if (stock.isFuExchange()) {
                if (stock.type == 6 || stock.type == 5) {
                    routeDirect = true
                } else {
                    routeUs = false
                    routeDirect = false
                }
            } else {
                routeUs = false
                routeDirect = false
            }
        }
    }

    fun isStopTriggered(): Boolean {
        return stopTriggered
    }

    fun setStopPrice(stopPrice: Double) {
        this.stopPrice = stopPrice
    }

    fun getSide(): String? {
        return side
    }

    fun getErrorMessage(): String? {
        return errorMessage
    }

    fun getClientRef(): String? {
        return clientRef
    }

    fun isCancelable(): Boolean {
        return cancelable
    }

    fun getSequence(): Int {
        return sequence
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    fun getMarketPrice(): Double? {
        return marketPrice
    }

    fun getLimitPrice(): Double? {
        return limitPrice
    }

    fun isUseMaxQty(): Boolean {
        return useMaxQty
    }

    fun getOrderQty(): Int? {
        return orderQty
    }

    fun isAllowShort(): Boolean {
        return allowShort
    }

    fun isHasTime(): Boolean {
        return hasTime
    }

    fun isSkipRouting(): Boolean {
        return skipRouting
    }

    fun getMarkupRate(): Double {
        return markupRate
    }

    fun getPrecisionIndex(): Int {
        return precisionIndex
    }

    fun getStopPrice(): Double? {
        return stopPrice
    }
}
