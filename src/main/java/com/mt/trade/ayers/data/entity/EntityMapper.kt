/*
 * Converts broker response entities into the app's trade models and translates exchange codes
 * between the form sent in requests and the market form used for quotes and display. Requests use
 * "HKEX" for Hong Kong codes, via convertReqExchangeCode, getOrderReqExchangeCode and
 * ipoReqExchangeCode. On responses, getMarket turns "HKEX" back into "HKSE", or into "HKQZ" for
 * fund codes. convertProduct builds a holding and attaches a cached quote Stock keyed by that
 * market, while convertRspOrder fills derived fields on an order in place. The object keeps no
 * mutable state, only constants.
 */
package com.mt.trade.ayers.data.entity

import android.text.TextUtils
import com.nortevio.nbframework.formatFixed
import com.nortevio.quotedata.QuoteManager
import com.nortevio.quotedata.rate.StockUtils
import com.lorneza.data.Stock
import com.mt.trade.ayers.order.OrderKind
import com.mt.trade.base.util.TradeUtils
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.AyersExHistory
import com.mt.trade.base.data.entity.Currency
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.data.entity.IBResult
import com.mt.trade.base.data.entity.IbExRate
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.data.entity.ayers.AyersResult
import com.mt.trade.base.data.entity.ayers.OrderType
import com.mt.trade.base.data.entity.ayers.Product
import com.velretro.quoteutils.StockMarketUtils

object EntityMapper {

    const val HK_CONVERT = "HKEX"

    const val HK_EXCHANGE = "HKSE"
    const val US_EXCHANGE = "US"

    fun convertExHistory(it: AyersResult<List<AyersExHistory>>): IBResult<List<AyersOrder>> {
        val ibResult = IBResult<List<AyersOrder>>()
        ibResult.code = it.code
        // 消息写入返回的结果对象
        ibResult.message = it.message
        // A null data list stays null; otherwise each history entry maps to exactly one order.
        ibResult.data = it.data?.map {
            convertSingleExHistory(it)
        }
        return ibResult
    }

    fun convertIbRate(currency: Currency): IbExRate {
        return IbExRate(canAutoExecute = false,
                field = 0,
                pastLimit = false,
                preOpen = false,
                price = 0.0,
                bidRate = currency.bidRate,
                askRate = currency.askRate,
                ccy = currency.ccy,
                time = System.currentTimeMillis(),
                baseCcy = currency.baseCcy,
                rate = currency.rate,
        )
    }

    private fun convertSingleExHistory(exHistory: AyersExHistory): AyersOrder {
        val ayersOrder = AyersOrder()
        // Only a USD incoming currency yields "B"; any other value, including null, yields "C".
        ayersOrder.bsFlag = if (exHistory.currencyIn == TradeCurrency.USD.type) "B" else "C"
        // updateTime must be non-null and numeric, otherwise this throws.
        ayersOrder.updatedTime = TradeUtils.formatTime(exHistory.updateTime!!.toLong())
        ayersOrder.orderStatus = exHistory.status.toString()
        ayersOrder.rejectReason = exHistory.reason
        ayersOrder.id = exHistory.id
        ayersOrder.exchangeIn = exHistory.currencyAmtIn.toString()
        ayersOrder.exchangeOut = exHistory.currencyAmtOut.toString()
        return ayersOrder
    }

    fun convertProduct(product: Product): HoldProduct {
        // Both codes are required; a null code throws NullPointerException here.
        val productCode = product.productCode!!
        val exchangeCode = product.exchangeCode!!
        val eqMarket = getMarket(exchangeCode = exchangeCode, productCode = productCode)
        val holdProduct = HoldProduct()
        holdProduct.price = product.price
        holdProduct.code = product.productCode
        holdProduct.market = eqMarket
        // A null ccy falls back to HKD's type string, and valueOf then resolves it by enum
        // constant name, throwing if no constant matches.
        holdProduct.ccy = TradeCurrency.valueOf(product.ccy ?: TradeCurrency.HKD.type)
        holdProduct.originExchangeCode = product.exchangeCode
        holdProduct.exchange = StockMarketUtils.toMarketCode(holdProduct.market)
        holdProduct.productName = product.productName
        holdProduct.avgCost = product.avgCost
        // A null or empty quantity gives 0; non-numeric text throws NumberFormatException.
        holdProduct.qty = if (TextUtils.isEmpty(product.qty)) 0 else product.qty!!.toLong()
        holdProduct.osSellQty = TradeUtils.toLong(product.osSellQty)
        holdProduct.availQty = if (TextUtils.isEmpty(product.availQty)) 0 else product.availQty!!.toLong()
        holdProduct.availSellQty = if (TextUtils.isEmpty(product.availSellQty)) 0 else product.availSellQty!!.toLong()
        // The percentage becomes a fraction, e.g. "50" gives 0.5.
        holdProduct.loanPercent = TradeUtils.toDouble(product.loanPercent) / 100.0

        val stock = Stock()
        stock.name = product.productName
        stock.symbol = product.productCode
        stock.market = eqMarket
        stock.exchange = holdProduct.exchange

        // The lookup Stock uses the same market and exchange as the holding, so the quote cache is
        // keyed consistently with it.
        holdProduct.stock = QuoteManager.getInstance().getCachedStock(stock)
        return holdProduct
    }

    fun convertReqExchangeCode(exchangeCode: String): String {
        // For example "HKSE", "HKQZ" and "hkex" all become "HKEX", while "US" passes through
        // unchanged.
        val code = if (exchangeCode.equals(HK_EXCHANGE, true) || exchangeCode.equals("HKQZ", true)) HK_CONVERT else if (exchangeCode.uppercase().startsWith("HK")) HK_CONVERT else exchangeCode
        return code
    }

    fun getMarket(exchangeCode: String?, productCode: String?): String {
        // The match ignores case; a null exchangeCode fails this check and then throws at the
        // non-null assertion below.
        if (HK_CONVERT.equals(exchangeCode, true)) {
            if (StockUtils.isFundCode(productCode)) {
                return "HKQZ"
            }
            return HK_EXCHANGE
        }
        return exchangeCode!!
    }

    fun convertRspOrder(order: AyersOrder) {
        if (order.exchangeCode.equals(HK_CONVERT, true)) {
            order.exchangeCode = getMarket(order.exchangeCode, order.productCode)
        }
        order.secType = SecType.STK.name
        // A null outstanding quantity counts as 0.
        order.remainQty = TradeUtils.toInteger(order.outstandQty ?: 0)
        // Price times quantity, formatted to 3 decimals, e.g. price "1.5" and qty "200" give
        // 300.000; price and qty must be non-null.
        order.tradePrice = (TradeUtils.toDouble(order.price!!) * TradeUtils.toInteger(order.qty!!)).formatFixed(3)
        order.isSinglePrice = true
        // RTH choice is offered only for USD orders whose orderType code matches an OrderKind
        // mapping to L_TYPE; an unknown code gives false.
        val lType = if (order.ccy == TradeCurrency.USD.type) OrderKind.values().firstOrNull {
            it.code == order.orderType
        }?.toOrderInfo()?.orderType == OrderType.L_TYPE else false
        order.supportChooseRTH = lType
        order.orderExpiryDate = "当日有效"
    }


    /**
     * 根据比例与风险分数换算风险等级
     *
     * @param marginRatio 比例，不小于 0 时直接返回 0
     * @param riskScore 风险分数
     * @return 0 - marginRatio 不小于 0；1 - 风险分数不低于 100；2 - 风险分数在 (80, 100) 之间；3 - 其他
     */
    fun convertRiskLevel(marginRatio: Double, riskScore: Int): Int {
        // For example, marginRatio -0.1 with riskScore 80 gives 3, because 80 is not above 80.
        return if (marginRatio >= 0) {
            0
        } else if (marginRatio < 0 && riskScore >= 100) {
            1
        } else if (marginRatio < 0 && riskScore > 80 && riskScore < 100) {
            2
        } else {
            3
        }
    }

    fun getOrderReqExchangeCode(order: AyersOrder): String {
        // Any currency other than HKD, including null, is sent as "US".
        return if (order.ccy == TradeCurrency.HKD.type) HK_CONVERT else US_EXCHANGE
    }

    fun ipoReqExchangeCode(exchangeCode: String?): String? {
        // Only "HKSE" is converted here, so "HKQZ" passes through unchanged, and null stays null.
        return if (exchangeCode.equals(HK_EXCHANGE, true)) HK_CONVERT else exchangeCode
    }

}
