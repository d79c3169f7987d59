/*
 * Drives the edit screen for an existing order: initReplaceOrder turns the order into a product
 * and order parameters, and later quantity and price edits go both into the shared parameters and
 * back into the same order object, which submitOrder sends for replacement. initReplaceOrder must
 * run first, because replaceOrder is lateinit and setQuantity, updatePrice and submitOrder all
 * read it.
 */
package com.velretro.trade.module.order.place

import androidx.lifecycle.MutableLiveData
import com.nortevio.quotedata.rate.StockUtils
import com.lorneza.data.Stock
import com.mt.trade.base.util.TradeUtils
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.order.place.OrderErrorCode
import com.mt.trade.base.order.place.TradeMainStatus

class ReplaceOrderViewModel : TradeViewModel() {
    lateinit var replaceOrder: AyersOrder
    val resultCode: MutableLiveData<OrderErrorCode> = MutableLiveData()

    override fun selectProduct(product: HoldProduct) {
        // Throws if the product has no stock; the type string decides whether the stock quantity
        // check below runs.
        val stock = product.stock!!
        this.productType = if (stock.isFuExchange) "fu" else "stk"
        reload(product)
    }

    override fun setQuantity(quantity: Int) {
        val status = orderParams
        status.updateOrderAmount(quantity)
        checkEnoughQuantity(status, quantity)

        // Mirrors the edit into the order being replaced as a string and refreshes its trade price
        // before observers receive the status.
        replaceOrder.qty = quantity.toString()
        replaceOrder.updateTradePrice()
        paramsLiveData.setValue(status)
    }

    override fun updatePrice(price: Double, internalUpdate: Boolean) {
        super.updatePrice(price, internalUpdate)

        replaceOrder.price = price.toString()
        replaceOrder.updateTradePrice()
    }

    fun submitOrder() {
        checkAndReplaceOrder(replaceOrder)
    }

    fun initReplaceOrder(order: AyersOrder) {
        replaceOrder = order
        val product = HoldProduct().apply {
            productName = order.productName
            code = order.productCode
            market = order.exchangeCode
            exchange = StockUtils.normalizeMarket(order.exchangeCode)
            localSymbol = order.localSymbol
            // SecType.valueOf and TradeCurrency.valueOf throw IllegalArgumentException when the
            // order carries a name the enum lacks.
            order.secType?.let { secType = SecType.valueOf(it) }
            ccy = if (order.ccy == null) null else TradeCurrency.valueOf(order.ccy!!)
            price = order.price
            // Drops any fractional part of the quantity string, e.g. "100.00" has its dot at index
            // 3, so "100" is parsed to 100; null or empty gives 0.
            qty = when {
                order.qty.isNullOrEmpty() -> 0
                order.qty!!.indexOf(".") > 0 -> order.qty!!.substring(0, order.qty!!.indexOf(".")).toLong()
                else -> order.qty!!.toLong()
            }

            stock = Stock().also {
                it.name = productName
                it.market = market
                it.exchange = exchange
                // Futures exchanges prefer the local symbol and fall back to the plain code; other
                // markets use the code.
                it.symbol = if (TradeUtils.isFuturesExchange(it.exchange)) {
                    if (localSymbol.isNullOrEmpty()) code else localSymbol
                } else {
                    code
                }
            }
        }
        // Side, limit price and amount are filled in before selectProduct triggers reload.
        orderParams.also { status ->
            status.side = order.bsFlag
            status.limitPrice = order.price?.toDouble()
            status.updateOrderAmount(TradeUtils.toInteger(order.qty))
        }
        side = order.bsFlag
        selectProduct(product)
    }

    /**
     * Only stock products are checked, and only when a limit price, a client balance and a
     * calculator value are all present; otherwise the status and resultCode stay unchanged.
     */
    private fun checkEnoughQuantity(status: TradeMainStatus, quantity: Int) {
        if (status.limitPrice == null) {
            return
        }
        val clientBalance = clientBalanceLiveData?.value ?: return
        if (productType == "stk") {
            val calculator = calculatorLiveData.value ?: return
            // Buying compares against the fee-inclusive maximum, e.g. a maximum of 200 with 300
            // requested marks the order as not a day order and posts CODE_BUY_QTY.
            val qty = if (isBuy()) calculator.getQtyFirstWithFee() else calculator.getQtyFirst()
            if (qty < quantity) {
                status.isDayOrder = false
                if (isBuy()) {
                    resultCode.setValue(OrderErrorCode.CODE_BUY_QTY)
                } else {
                    resultCode.setValue(OrderErrorCode.CODE_SELL_QTY)
                }
            } else {
                status.isDayOrder = true
                resultCode.setValue(OrderErrorCode.CODE_SUCC)
            }
        }
    }
}
