/*
 * Holds the order-entry state for one held product and turns it into checked and submitted orders.
 * updateStock and refreshHoldProduct feed quote and product data into the shared TradeMainStatus.
 * buildOrder reads that state into an AyersOrder, and checkOrderParams checks either that state or
 * one rebuilt from an existing order by validateOrder. placeOrder sends the order through
 * OrderManager and suspends until the Rx stream answers. The submitting flag and the current
 * subscription are shared by submitOrder, placeOrder and clear, so a placeOrder made while one is
 * pending returns at once, and clear cancels the pending one.
 */
package com.mt.trade.base.order.place

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.nortevio.nbframework.formatFixed
import com.nortevio.quotedata.MarketStatus
import com.lorneza.data.Stock
import com.lorneza.numberformat.NumberFormatter
import com.mt.trade.base.service.order.OrderManager
import com.mt.trade.base.data.TradeEnv
import com.mt.trade.base.data.entity.ContractDetail
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.ayers.AyersClientBalance
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.data.entity.ayers.AyersPlaceOrder
import com.mt.trade.base.data.entity.ayers.OrderType
import com.mt.trade.base.order.place.OrderErrorCode.*
import com.mt.trade.base.module.portfolio.HoldingCalculator
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.HolderSubscriber
import com.mt.trade.base.util.PriceFormatter
import com.mt.trade.base.util.TradeUtils
import com.velretro.quoteutils.StockMarketUtils
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

abstract class BaseOrderModel(
    val tradeMainStatus: TradeMainStatus
) : OrderService {

    /**
     * Built lazily with this model, so it is first created when validatePreviewOrder or clear uses
     * it.
     */
    private val helper by lazy {
        DefaultOrderProcessChain(this)
    }

    /**
     * The product being traded; checkOrderParams reports CODE_EMPTY_PRO while it is null, and
     * buildOrder and validateOrder throw while it is null.
     */
    var holdProduct: HoldProduct? = null

    /**
     * True from the start of submitOrder until its stream succeeds, fails or is cancelled;
     * placeOrder refuses new orders while it is set.
     */
    private var submitting = false

    private var subscription: Subscription? = null

    /**
     * One shared instance, returned by findContractDetail on every call.
     */
    private val contractDetail = ContractDetail()

    override fun getOrderTypes(): List<OrderTypeItem> = emptyList()

    /**
     * Inside with, reset() resolves against tradeMainStatus first, while submitting and
     * holdProduct are this model's own fields; unsubscribing drops any pending submission's
     * stream.
     */
    override fun clear() = with(tradeMainStatus) {
        submitting = false
        subscription?.unsubscribe()
        holdProduct = null
        reset()
        helper.clear2()
    }

    /**
     * Throws if the product has no stock. Clearing isPriceSet lets the next updateStock quote fill
     * the price field again.
     */
    override suspend fun refreshHoldProduct(product: HoldProduct): HoldProduct {
        product.ccy = TradeUtils.getCurrency(product.stock!!)
        holdProduct = product
        tradeMainStatus.isPriceSet = false
        return product
    }

    /**
     * Each call resets the trade flags from the new quote, then may fill the price, then sets
     * isEnabled, and only then attaches the stock to the product.
     */
    override fun updateStock(stock: Stock) {
        tradeMainStatus.precisionIndex = TradeUtils.getMarketType(stock)
        tradeMainStatus.isPriceLocked = StockMarketUtils.isEtf(stock)
        tradeMainStatus.isUseMaxQty = true
        tradeMainStatus.isAllowShort = true
        tradeMainStatus.isStopTriggered = true
        // A lot size of zero would make the lot check in checkOrderParams divide by zero, so it
        // falls back to 1.
        tradeMainStatus.lotSize = if (stock.tradingUnit == 0) 1 else stock.tradingUnit
        holdProduct?.run {
            val price = HoldingCalculator.getLastPrice(this)
            // The last price, when above zero, fills the price of an A-type order, and of another
            // only while no price was set for the product: a quote must not replace a typed price.
            if (price > 0 && (tradeMainStatus.isOrderTypeA || !tradeMainStatus.isPriceSet)) {
                tradeMainStatus.roundAndSetPrice(NumberFormatter.roundTo(price, stock.decimalBitNum))
            }
        }
        // Decides isEnabled, which checkOrderParams checks last, after every price and quantity
        // rule has passed.
        tradeMainStatus.isEnabled = isStockTradable(stock)
        holdProduct?.stock = stock
    }

    /**
     * Futures and Hong Kong stocks are always tradable, as is every stock when
     * TradeEnv.tradeTimeLimit is off. Otherwise the market status decides.
     */
    open fun isStockTradable(stock: Stock): Boolean {
        if (stock.isFuExchange || stock.isHkExchange) return true
        if (TradeEnv.tradeTimeLimit.not()) return true
        // Pre-market and post-market sessions count only for direct routing; any other status
        // blocks trading.
        return when (MarketStatus.fromStatus(true, stock.status)) {
            MarketStatus.IN_TRADE -> true
            MarketStatus.PRE, MarketStatus.POST -> tradeMainStatus.isRouteDirect
            else -> false
        }
    }

    /**
     * Always succeeds, with the shared empty detail, whatever product is passed.
     */
    override suspend fun findContractDetail(product: HoldProduct): Pair<OrderErrorCode, ContractDetail?> {
        return Pair(CODE_SUCC, contractDetail)
    }

    override suspend fun checkOrderType(type: OrderType): OrderResult {
        return OrderResult(CODE_SUCC)
    }

    override suspend fun validateOrder(
        cash: AyersClientBalance?,
        order: AyersOrder
    ): OrderResult {
        // Rebuilds a trade status from an order that already exists. Quantity, type, price and
        // side come from the order; market price, precision and lot size come from the model's
        // live state. A null order type or price throws.
        val data = TradeMainStatus()
        data.orderQty = TradeUtils.toInteger(order.qty)
        data.orderType = OrderType.typeOf(order.orderType!!)!!
        data.limitPrice = order.price!!.toDouble()
        data.marketPrice = tradeMainStatus.marketPrice
        data.precisionIndex = tradeMainStatus.precisionIndex
        data.lotSize = tradeMainStatus.lotSize
        data.side = order.bsFlag
        val price = data.limitPrice!!
        // Overwrites the passed order's price with the limit price rounded to the scale in element
        // 2 of the tick sizes. This happens before the check runs, so the order is rewritten even
        // when the check fails.
        order.price = price.formatFixed(HoldingCalculator.getTickSizes(holdProduct!!.stock!!.type, data.limitPrice!!)[2].toInt())

        return checkOrderParams(cash, data)
    }

    /**
     * Reads everything from tradeMainStatus and holdProduct, so updateStock and refreshHoldProduct
     * must have run first; a null product, stock or limit price throws.
     */
    open fun buildOrder(balance: AyersClientBalance?): AyersOrder = with(tradeMainStatus) {
        val stock = holdProduct!!.stock!!
        val order = AyersOrder()

        // For stop-limit orders the stop fields are set before formatTriggerPrice is called, so
        // the order it receives already carries stopPx and conditionCode.
        if (orderType === OrderType.SL_TYPE) {
            order.stopPx = stopPrice ?: 0.0
            order.conditionCode = "SL"
            order.triggerPrice = PriceFormatter.formatTriggerPrice(order, true)
        }
        order.price = limitPrice!!.formatFixed(HoldingCalculator.getTickSizes(stock.type, limitPrice!!).get(2).toInt())
        order.qty = orderQty.toString()
        order.productCode = holdProduct!!.code
        order.localSymbol = holdProduct!!.localSymbol ?: order.productCode
        order.productName = holdProduct!!.productName
        order.bsFlag = side
        // A bracket's type, when present, takes the place of the plain order type.
        order.orderType = this.bracket?.type ?: orderType.type
        order.exchangeCode = stock.market
        order.tradePrice = totalAmount.formatFixed(2)
        // Without a balance, the held quantity is 0 and both cash fields parse "0".
        order.holdQty = if (balance == null) 0 else NumberFormatter.toInt(balance.qty)
        order.totalCashBalance = NumberFormatter.parseGroupedDouble(balance?.cash ?: "0")
        order.totalAvailFund = NumberFormatter.parseGroupedDouble(balance?.totalAvailFund ?: "0")
        order.ccy = TradeUtils.getCurrency(stock).type
        order.secType = TradeUtils.getSecType(stock).name
        // True only when routing is not skipped and the route is US.
        order.supportChooseRTH = if (isSkipRouting || isRouteUs.not()) false else true
        order.forceOnlyRTH = if (isRouteDirect) "0" else "1"

        return@with order
    }

    override suspend fun validatePreviewOrder(
        cash: AyersClientBalance?,
        data: TradeMainStatus
    ): OrderResult {
        // The model's own trade state is validated, not the passed-in one
        val result = checkOrderParams(cash, tradeMainStatus)
        if (result.isSuccess.not()) return result

        return helper.process()
    }

    /**
     * Returns the first failing rule, in this order: missing product, price money type, empty
     * stop, empty limit price, quantity, the stop-limit rules, price tick, lot size, then trading
     * enabled.
     */
    open suspend fun checkOrderParams(cash: AyersClientBalance?, data: TradeMainStatus): OrderResult {
        val product = holdProduct ?: return OrderResult(CODE_EMPTY_PRO)

        // With an HKD client reference, the stock's static data must have priceMoneyType 3.
        product.stock?.astatic?.run {
            if (data.clientRef == TradeCurrency.HKD.type && this.priceMoneyType !=3) return OrderResult(CODE_PRICE_MONEY_TYPE)
        }

        if (data.orderType === OrderType.SL_TYPE
            && (data.stopPrice == null || data.stopPrice == 0.0)
        ) {
            return OrderResult(CODE_EMPTY_STOP)
        }
        // Orders of type A need no limit price; every other type does.
        if (data.isOrderTypeA.not() && (data.limitPrice == null || data.limitPrice == 0.0)){
            return OrderResult(CODE_EMPTY_PRICE)
        }

        val qty = data.orderQty ?: 0
        if (qty <= 0) return OrderResult(CODE_EMPTY_QTY)

        // When the order has no market price, the stop-limit rules and the price-tick check fall
        // back to element 1 of the tick sizes for the stop or limit price. That value is the unit
        // the price must be a whole multiple of.
        if (data.orderType === OrderType.SL_TYPE) {
            val stop = data.stopPrice ?: 0.0
            val marketPrice = data.marketPrice
                ?: HoldingCalculator.getTickSizes(data.precisionIndex, stop)[1]

            val scale =
                HoldingCalculator.getTickSizes(data.precisionIndex, stop)[2].toInt()
            if (NumberFormatter.remainderScaled(stop, marketPrice, scale) != 0L) {
                val error = CODE_STOP
                val minUnit = NumberFormatter.formatThousands(marketPrice, scale)
                val inputPrice = NumberFormatter.formatThousands(stop, scale)
                val format = String.format(
                    error.message,
                    product.productName + "(" + product.code + ")",
                    minUnit,
                    inputPrice
                )
                // Each number is searched for after its label, so the same digits in the product
                // name or code earlier in the text are not coloured. The offsets 5 and 4 are the
                // lengths of the labels.
                val builder = SpannableStringBuilder(format)
                // 改第1个，最小单位为1.00中的数字
                var index = format.indexOf(
                    minUnit,
                    format.indexOf("最小单位为", 0) + 5
                )
                builder.setSpan(
                    ForegroundColorSpan(Color.parseColor("#F13E3A")),
                    index,
                    index + minUnit.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // 改第2个，您填写的500中的数字
                index = format.indexOf(
                    inputPrice,
                    format.indexOf("您填写的", 0) + 4
                )
                builder.setSpan(
                    ForegroundColorSpan(Color.parseColor("#F13E3A")),
                    index,
                    index + inputPrice.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                return OrderResult(error.code, builder)
            }

            val limitPrice = data.limitPrice ?: 0.0
            // The limit price must stay within 24 units of the stop. With stop 10.00 and unit 0.01
            // the band is 9.76 to 10.24, so a limit of 10.30 fails.
            val priceLimit = 24 * marketPrice
            if (limitPrice > (stop + priceLimit) || limitPrice < (stop - priceLimit)) {
                return OrderResult(CODE_STOP_PRICE_DELTA)
            }

            // A buy needs markupRate < stop ≤ limit. The first branch reports when both sides
            // fail, and each later branch reports one side.
            if (data.isBuy) {
                if (stop <= data.markupRate && stop > limitPrice) {
                    return OrderResult(CODE_SL_PRICE.code, "须满足：订单价≥触发价＞市场最新价")
                } else if (stop <= data.markupRate) {
                    return OrderResult(CODE_SL_PRICE.code, "触发价应大于市场最新价")
                } else if (stop > limitPrice) {
                    return OrderResult(CODE_SL_PRICE.code, "订单价应大于或等于触发价")
                }
            } else {
                // A sell mirrors the buy case and needs limit ≤ stop < markupRate.
                if (stop >= data.markupRate && stop < limitPrice) {
                    return OrderResult(CODE_SL_PRICE.code, "须满足：订单价≤触发价＜市场最新")
                } else if (stop >= data.markupRate) {
                    return OrderResult(CODE_SL_PRICE.code, "触发价应小于市场最新价")
                } else if (stop < limitPrice) {
                    return OrderResult(CODE_SL_PRICE.code, "订单价应小于或等于触发价")
                }
            }
        }

        // The same tick check as for stops, applied to the limit price. With unit 0.01, a price of
        // 10.005 leaves a remainder and gets CODE_PRICE, while 10.01 passes.
        if (data.isOrderTypeA.not()) {
            val price = data.limitPrice ?: 0.0
            val marketPrice = data.marketPrice
                ?: HoldingCalculator.getTickSizes(data.precisionIndex, price)[1]

            val scale = HoldingCalculator.getTickSizes(data.precisionIndex, price).get(2).toInt()
            if (NumberFormatter.remainderScaled(price, marketPrice, scale) != 0L) {
                val error = CODE_PRICE
                val minUnit = NumberFormatter.formatThousands(marketPrice, scale)
                val inputPrice = NumberFormatter.formatThousands(price, scale)
                val format = String.format(
                    error.message!!,
                    product.productName + "(" + product.code + ")",
                    minUnit,
                    inputPrice
                )
                val builder = SpannableStringBuilder(format)
                // 改第1个，最小单位为1.00中的数字
                var index = format.indexOf(
                    "最小单位为", 0
                ) + 5

                index =
                    format.indexOf(minUnit, index)
                builder.setSpan(
                    ForegroundColorSpan(Color.parseColor("#F13E3A")),
                    index,
                    index + minUnit.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // 改第2个，您填写的500中的数字
                index = format.indexOf(
                    inputPrice,
                    format.indexOf(
                        "您填写的",
                        0
                    ) + 4
                )
                val colorValue = Color.parseColor("#F13E3A")
                builder.setSpan(
                    ForegroundColorSpan(colorValue),
                    index,
                    index + inputPrice.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                return OrderResult(error.code, builder)
            }
        }

        val lotSize = data.lotSize
        // The quantity must be a whole number of lots. With lot size 100, a quantity of 150 fails,
        // and 200 passes.
        if (NumberFormatter.remainderScaled(
                qty.toDouble(),
                lotSize.toDouble(),
                0
            ) != 0L
        ) {
            val error = CODE_QTY
            val format = String.format(
                error.message!!,
                product.productName + "(" + product.code + ")", lotSize, qty
            )
            var builder = SpannableStringBuilder(format)
            // 改第1个，您填写的700中的数字
            var index = format.indexOf("您填写的", 0) + 4
            index = format.indexOf(qty.toString(), index)
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor("#F13E3A")),
                index, index + qty.toString().length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // 改第2个，每手股数为100中的数字
            index = format.indexOf("每手股数为", 0) + 5
            index = format.indexOf(lotSize.toString(), index)
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor("#F13E3A")),
                index,
                index + lotSize.toString().length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return OrderResult(error.code, builder)
        }
        if (data.isEnabled.not()) return OrderResult(CODE_NOT_INTRADE)

        return OrderResult(CODE_SUCC)
    }

    /**
     * A second order sent while one is still submitting gets an immediate result with code -5000
     * and is never sent.
     */
    override suspend fun placeOrder(order: AyersOrder): TradeResult<AyersPlaceOrder> {
        if (submitting) return TradeResult<AyersPlaceOrder>().apply { code = -5000 }
        val orderOfPrepared = prepareOrder(order)
        return submitOrder(orderOfPrepared)
    }

    /**
     * A hook that lets subclasses change the order before it is sent; by default it returns the
     * order unchanged.
     */
    open suspend fun prepareOrder(order: AyersOrder): AyersOrder {
        return order
    }

    /**
     * Wraps the Rx call in a coroutine. The previous subscription is dropped first, and cancelling
     * the coroutine both unsubscribes and clears submitting.
     */
    private suspend fun submitOrder(order: AyersOrder): TradeResult<AyersPlaceOrder> = suspendCancellableCoroutine { continuation ->
        submitting = true
        subscription?.unsubscribe()
        continuation.invokeOnCancellation {
            subscription?.unsubscribe()
            submitting = false
        }
        // A new order has no order number yet; otherwise the existing order is replaced
        val observable = if (order.orderNo.isNullOrEmpty()) {
            OrderManager.placeOrder2(order)
        } else {
            OrderManager.replaceOrder2(order)
        }
        // A failure does not throw: it resumes with code -4005 and a network error message, so
        // callers always get a TradeResult.
        val holder = CallbackHolder<TradeResult<AyersPlaceOrder>>().apply {
            onSuccess = { result ->
                continuation.resume(result)
                submitting = false
            }
            onError = {
                submitting = false
                continuation.resume(TradeResult<AyersPlaceOrder>().apply {
                    this.code = -4005
                    this.message = "网络错误"
                })
            }
        }

        var stream = observable
        if (holder.isHandled) {
            stream = stream.subscribeOn(Schedulers.io())
        }
        if (holder.isEnabled) {
            stream = stream.observeOn(AndroidSchedulers.mainThread())
        }
        // The subscription is kept so that clear, cancellation or the next submission can
        // unsubscribe it.
        subscription = stream.subscribe(HolderSubscriber(holder))
    }

    /**
     * Runs buildOrder on the main dispatcher, with no dispatch when the caller is already there,
     * so the trade state is read on that thread.
     */
    override suspend fun createNewOrder(balance: AyersClientBalance?): AyersOrder {
        return withContext(Dispatchers.Main.immediate) {
            buildOrder(balance)
        }
    }
}
