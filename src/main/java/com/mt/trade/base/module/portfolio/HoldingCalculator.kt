/*
 * Computes per-holding market value, cost and profit for a trading screen, rolls them up into
 * portfolio totals, and supplies order-quantity limits and price tick tables. updatePortfolio
 * calls updateMarketValues on each product, and that in turn calls getLastPrice, which picks a
 * session-dependent price through a fallback chain in firstPositive. updateMarketValues writes its
 * results back into the HoldProduct, so the totals read marketPrice, hold and avgCostVal only
 * after that call. The object keeps no state of its own.
 */
package com.mt.trade.base.module.portfolio

import com.nortevio.quotedata.MarketStatus
import com.mt.trade.base.util.TradeUtils
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.data.entity.TradeCurrency
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 持仓计算器 —— 算法工具
 * 包含：
 * - 单个持仓计算：updateMarketValues、getLastPrice、getPrevMarketValue
 * - 汇总计算：updatePortfolio
 * - 买卖数量计算：calcBuyableQty、calcOrderQty
 * - 精度计算：getTickSizes、remainder、add、subtract
 */
object HoldingCalculator {

    /** 返回第一个大于 0 的值，都不大于 0 时交给数组的兜底取值 */
    private fun firstPositive(values: DoubleArray): Double {
        // When no value is positive, the last element is returned even if it is zero or negative;
        // callers pass three or four elements, so last() never meets an empty array. Example: [0,
        // 12.5, 11] gives 12.5, while [0, 0, 0] gives 0.
        return values.firstOrNull { it > 0 } ?: values.last()
    }

    /**
     * Each Double goes through its shortest decimal string, so the sum is exact in decimal: 0.1 +
     * 0.2 gives 0.3, not 0.30000000000000004.
     */
    fun add(a: Double, b: Double): Double {
        return java.math.BigDecimal(a.toString()).add(java.math.BigDecimal(b.toString())).toDouble()
    }

    fun subtract(a: Double, b: Double): Double {
        // Same approach as add: 0.3 - 0.1 gives 0.2, not 0.19999999999999998.
        return java.math.BigDecimal(a.toString()).subtract(java.math.BigDecimal(b.toString())).toDouble()
    }

    /** 计算持仓各市值字段（marketPrice、showMarketPrice、avgCostVal、hold、changePrice、changePercent） */
    fun updateMarketValues(product: HoldProduct) {
        // With no stock attached, the method returns before touching any field, so the product
        // keeps whatever values it had.
        product.stock ?: return
        // The absolute quantity keeps market value positive for short positions; the signed qty is
        // used again for hold and the percent sign.
        val qty = Math.abs(product.qty)
        val lastPrice = getLastPrice(product)
        val priceUnit = product.priceUnit
        // Holdings whose stock is on an isFuExchange market get zero in both market value fields.
        // Example: qty 100, lastPrice 12.345 and priceUnit 1 give 1234.5.
        product.marketPrice = if (product.stock!!.isFuExchange) 0.0 else (qty * lastPrice * priceUnit)
        // The displayed value rounds the price to the stock's decimal digits HALF_UP before
        // multiplying, so 12.345 at 2 digits becomes 12.35 and gives 1235.0 for 100 units.
        product.showMarketPrice = if (product.stock!!.isFuExchange) 0.0 else BigDecimal.valueOf(lastPrice)
            .setScale(product.stock!!.getDecimalDigits(), RoundingMode.HALF_UP).toDouble() * qty * priceUnit

        val avgCost = TradeUtils.toDouble(product.avgCost)
        // avgCost is divided by priceUnit here and multiplied back below. Example: avgCost 200
        // with priceUnit 100 gives avgCostVal 2.0.
        product.avgCostVal = avgCost / priceUnit
        // Profit is only computed with a positive price and a non-empty avgCost string; otherwise
        // all three fields are zeroed.
        if (lastPrice > 0 && !product.avgCost.isNullOrEmpty()) {
            product.changePrice = (lastPrice - product.avgCostVal) * priceUnit
            // Continuing the example, lastPrice 2.5 gives changePrice 50 and 25%. For qty -10 the
            // percent flips to -25% and hold becomes -500, so a short loses when the price rises.
            product.changePercent = 100.0 * product.changePrice / avgCost * (if (product.qty <= 0) -1.0 else 1.0)
            product.hold = product.qty * product.changePrice
        } else {
            product.changePrice = 0.0
            product.changePercent = 0.0
            product.hold = 0.0
        }
    }

    /** 更新持仓组合的汇总数据（mktVal、fund、holdChangeVal 等） */
    fun updatePortfolio(portfolio: Portfolio, portCompute: PortfolioCalculator) {
        var mktVal = 0.0
        var holdChange = 0.0
        var totalCost = 0.0
        for (product in portfolio.product ?: emptyList<HoldProduct>()) {
            updateMarketValues(product)
            mktVal += product.marketPrice
            holdChange += product.hold
            // avgCostVal * priceUnit restores avgCost, so this sums avgCost * |qty| over all
            // holdings.
            totalCost += product.avgCostVal * product.priceUnit * Math.abs(product.qty)
        }
        portfolio.mktVal = mktVal
        // mktVal is already written when getBuyingPower is called.
        portfolio.fund = portCompute.getBuyingPower(portfolio)
        portfolio.holdChangeVal = holdChange
        // Example: costs 1000 and 3000 with holds +100 and -40 give 60 / 4000, so 1.5%. A zero
        // total cost gives 0 instead of dividing.
        portfolio.holdChangePercentVal = if (totalCost != 0.0) 100.0 * holdChange / totalCost else 0.0
    }

    // ============ 精度计算 ============

    /** 按有效小数位数对两个价格取余，任一价格为 0 或计算出错时返回 0 */
    fun remainder(newOrderPrice: Double, defaultPrice: Double, effectiveNumberOfBit: Int): Double {
        if (Math.abs(newOrderPrice) == 0.0 || Math.abs(defaultPrice) == 0.0) return 0.0
        return try {
            // Both prices are scaled to whole units at the given number of decimals and rounded,
            // so the modulo works on integers. Example: 10.07 and 0.05 at 2 decimals give 1007 % 5
            // = 2, so 0.02. A non-zero result means the price is not a whole multiple of the step.
            val newdecimalValue = BigDecimal.valueOf(newOrderPrice * Math.pow(10.0, effectiveNumberOfBit.toDouble()))
                .setScale(0, BigDecimal.ROUND_HALF_UP)
            val oldDecimalValue = BigDecimal.valueOf(defaultPrice * Math.pow(10.0, effectiveNumberOfBit.toDouble()))
                .setScale(0, BigDecimal.ROUND_HALF_UP)
            // Long % keeps the sign of the dividend, so a negative newOrderPrice gives a negative
            // remainder. A defaultPrice that rounds to 0 units throws on division and is caught
            // below as 0.
            newdecimalValue.toLong() % oldDecimalValue.toLong() * 1.0 / Math.pow(10.0, effectiveNumberOfBit.toDouble())
        } catch (e: Exception) {
            0.0
        }
    }

    /**
     * 返回 DoubleArray{ priceTickSize, defaultStep, decimalDigit }
     * 定义证券在不同价格区间的最小交易价格单位，价位分界点上前两个值不同
     */
    fun getTickSizes(exchange: Int, price: Double, isPre: Boolean = false): DoubleArray {
        // The returned array is always ordered tick size, default step, decimal digits, with the
        // digit count stored as a Double.
        var priceTickSize = 0.01
        var defaultStep = 0.01
        var decimalDigit = 2.0
        // Exchange codes not listed here fall to the last branch: step 2.5 with 1 decimal.
        when (exchange) {
            0 -> { priceTickSize = 0.01; defaultStep = 0.01; decimalDigit = 2.0 }
            1 -> {
                decimalDigit = 3.0
                // On an exact band boundary the tick size comes from the lower band and the
                // default step from the upper band. Example: price 5.0 gives [0.002, 0.005, 3.0],
                // while 4.99 gives [0.002, 0.002, 3.0]. The boundaries are exact Double equality,
                // so a value such as 4.9999999 stays in the lower band.
                if (isPre) {
                    when {
                        price < 1.0 -> { priceTickSize = 0.001; defaultStep = 0.001 }
                        price == 1.0 -> { priceTickSize = 0.001; defaultStep = 0.002 }
                        price > 1.0 && price < 5 -> { priceTickSize = 0.002; defaultStep = 0.002 }
                        price == 5.0 -> { priceTickSize = 0.002; defaultStep = 0.005 }
                        price > 5 && price < 10 -> { priceTickSize = 0.005; defaultStep = 0.005 }
                        price == 10.0 -> { priceTickSize = 0.005; defaultStep = 0.01 }
                        price > 10 && price < 20 -> { priceTickSize = 0.01; defaultStep = 0.01 }
                        price == 20.0 -> { priceTickSize = 0.01; defaultStep = 0.02 }
                        price > 20 && price < 100 -> { priceTickSize = 0.02; defaultStep = 0.02 }
                        price == 100.0 -> { priceTickSize = 0.02; defaultStep = 0.05 }
                        price > 100 && price < 200 -> { priceTickSize = 0.05; defaultStep = 0.05 }
                        price == 200.0 -> { priceTickSize = 0.05; defaultStep = 0.1 }
                        price > 200 && price < 500 -> { priceTickSize = 0.1; defaultStep = 0.1 }
                        price == 500.0 -> { priceTickSize = 0.1; defaultStep = 0.2 }
                        price > 500 && price < 1000 -> { priceTickSize = 0.2; defaultStep = 0.2 }
                        price == 1000.0 -> { priceTickSize = 0.2; defaultStep = 0.5 }
                        price > 1000 && price < 2000 -> { priceTickSize = 0.5; defaultStep = 0.5 }
                        price == 2000.0 -> { priceTickSize = 0.5; defaultStep = 1.0 }
                        else -> { priceTickSize = 1.0; defaultStep = 1.0 } }
                } else {
                    // This table has different bands from the branch above. Prices below 0.01 and
                    // from 0.01 to under 0.25 get the same values. Example: 0.25 gives [0.001,
                    // 0.005, 3.0].
                    when {
                        price < 0.01 -> { priceTickSize = 0.001; defaultStep = 0.001 }
                        price >= 0.01 && price < 0.25 -> { priceTickSize = 0.001; defaultStep = 0.001 }
                        price == 0.25 -> { priceTickSize = 0.001; defaultStep = 0.005 }
                        price > 0.25 && price < 0.5 -> { priceTickSize = 0.005; defaultStep = 0.005 }
                        price == 0.5 -> { priceTickSize = 0.005; defaultStep = 0.01 }
                        price > 0.5 && price < 10.0 -> { priceTickSize = 0.01; defaultStep = 0.01 }
                        price == 10.0 -> { priceTickSize = 0.01; defaultStep = 0.02 }
                        price > 10.0 && price < 20.0 -> { priceTickSize = 0.02; defaultStep = 0.02 }
                        price == 20.0 -> { priceTickSize = 0.02; defaultStep = 0.05 }
                        price > 20.0 && price < 100.0 -> { priceTickSize = 0.05; defaultStep = 0.05 }
                        price == 100.0 -> { priceTickSize = 0.05; defaultStep = 0.1 }
                        price > 100.0 && price < 200.0 -> { priceTickSize = 0.1; defaultStep = 0.1 }
                        price == 200.0 -> { priceTickSize = 0.1; defaultStep = 0.2 }
                        price > 200.0 && price < 500.0 -> { priceTickSize = 0.2; defaultStep = 0.2 }
                        price == 500.0 -> { priceTickSize = 0.2; defaultStep = 0.5 }
                        price > 500.0 && price < 1000.0 -> { priceTickSize = 0.5; defaultStep = 0.5 }
                        price == 1000.0 -> { priceTickSize = 0.5; defaultStep = 1.0 }
                        price > 1000.0 && price < 2000.0 -> { priceTickSize = 1.0; defaultStep = 1.0 }
                        price == 2000.0 -> { priceTickSize = 1.0; defaultStep = 2.0 }
                        price > 2000.0 && price < 5000.0 -> { priceTickSize = 2.0; defaultStep = 2.0 }
                        price == 5000.0 -> { priceTickSize = 2.0; defaultStep = 5.0 }
                        else -> { priceTickSize = 5.0; defaultStep = 5.0 } }
                }
            }
            2 -> {
                // Below 1.0 this exchange switches to 4 decimals and a 0.0001 step.
                if (price >= 1.0) { priceTickSize = 0.01; defaultStep = 0.01; decimalDigit = 2.0 }
                else { priceTickSize = 0.0001; defaultStep = 0.0001; decimalDigit = 4.0 } }
            3 -> { priceTickSize = 0.1; defaultStep = 0.1; decimalDigit = 1.0 }
            4 -> { priceTickSize = 0.005; defaultStep = 0.005; decimalDigit = 3.0 }
            6 -> { priceTickSize = 1.0; defaultStep = 1.0; decimalDigit = 0.0 }
            5 -> { priceTickSize = 1.0; defaultStep = 1.0; decimalDigit = 0.0 }
            else -> { priceTickSize = 2.5; defaultStep = 2.5; decimalDigit = 1.0 } }
        return doubleArrayOf(priceTickSize, defaultStep, decimalDigit)
    }

    // ============ 买卖数量计算 ============

    /** 计算可买数量（最大可下单量）。lotSize 小于 1 或价格不大于 0 时返回 0 */
    fun calcBuyableQty(
        stock: com.lorneza.data.Stock,
        multiplier: Int,
        lotSize: Int,
        price: Double,
        quantity: Int,
        moneyLeft: Double
    ): Int {
        if (lotSize < 1 || price <= 0) return 0
        val qty: Int
        // For isFuExchange, a flat or long position (quantity >= 0) is sized from cash. A short
        // position is capped at closing it: |quantity| / multiplier. Example: quantity -7,
        // multiplier 1, lotSize 2 gives 3 lots, so 6.
        if (stock.isFuExchange) {
            qty = if (quantity >= 0) {
                val max = Math.max(0, (moneyLeft / price / multiplier).toInt())
                max / lotSize
            } else {
                val max = Math.max(0, Math.abs(quantity) / multiplier)
                max / lotSize
            }
        } else {
            // Example: moneyLeft 10000, price 12, multiplier 1, lotSize 100 gives 833, then 8
            // lots, so 800.
            qty = Math.max(0, (moneyLeft / price / multiplier).toInt()) / lotSize
        }
        // Integer division truncates to whole lots before multiplying back, so the result is
        // always a multiple of lotSize.
        return qty * lotSize
    }

    /** 计算下单置入数量（处理 lotSize/multiplier 对齐） */
    fun calcOrderQty(
        stock: com.lorneza.data.Stock,
        multiplier: Int,
        lotSize: Int,
        price: Double,
        quantity: Int,
        moneyLeft: Double
    ): Int {
        val qty: Int
        if (!stock.isFuExchange) {
            // Outside isFuExchange, only a positive quantity with positive lotSize and multiplier
            // gives a result. Example: 350 with multiplier 1 and lotSize 100 gives 3 lots, so 300.
            if (quantity > 0 && lotSize > 0 && multiplier > 0) {
                qty = TradeUtils.toInteger(quantity) / multiplier / lotSize
            } else {
                return 0
            }
        } else {
            // For isFuExchange, a flat or short position (quantity <= 0) is sized from cash at the
            // given price. A long position is sized from the held quantity.
            if (quantity <= 0) {
                qty = if (price > 0) Math.max(0, (moneyLeft / price / multiplier).toInt()) / lotSize else 0
            } else {
                qty = Math.max(0, quantity / multiplier) / lotSize
            }
        }
        return qty * lotSize
    }

    // ============ 市值辅助 ============

    /** 获取昨收市值（USD 持仓在盘前时段按最新价计算） */
    fun getPrevMarketValue(product: HoldProduct): Double {
        // A missing stock, close price or last price counts as 0.
        val stock = product.stock ?: return 0.0
        val closePrice = stock.statistics?.preClosePrice ?: 0.0
        val lastPrice = stock.dynaQuotation?.lastPrice ?: 0.0
        var price = closePrice
        if (product.ccy === TradeCurrency.USD
            && MarketStatus.fromStatus(true, stock.status) === MarketStatus.PRE
        ) {
            price = lastPrice
        }
        // qty is signed here, unlike updateMarketValues, so short holdings give a negative
        // previous value.
        return price * product.qty
    }

    /** 获取标的最新价（USD 非期货持仓按盘前/盘后时段取价） */
    fun getLastPrice(product: HoldProduct): Double {
        val stock = product.stock ?: return 0.0
        val status = stock.status
        val lastPrice = stock.dynaQuotation?.lastPrice ?: 0.0
        val postPrice = stock.dynaQuotation?.postData?.lastPrice ?: 0.0
        val prePrice = stock.dynaQuotation?.preData?.lastPrice ?: 0.0
        val preClosePrice = stock.statistics?.preClosePrice ?: 0.0
        val positionPrice = TradeUtils.toDouble(product.price)
        // Only USD holdings that are not futures look at the session; all others use last,
        // previous close, then position price.
        return if (product.ccy === TradeCurrency.USD && product.secType !== SecType.FUT) {
            if (MarketStatus.fromStatus(true, status) === MarketStatus.PRE) {
                // Example: in the pre-market session with prePrice 0, lastPrice 0 and
                // preClosePrice 150, the price is 150. If all four are non-positive, the position
                // price is returned as it is.
                firstPositive(doubleArrayOf(prePrice, lastPrice, preClosePrice, positionPrice))
            } else if (status == 13) {
                firstPositive(doubleArrayOf(postPrice, lastPrice, preClosePrice, positionPrice))
            } else if (status == 4) {
                firstPositive(doubleArrayOf(postPrice, lastPrice, preClosePrice, positionPrice))
            } else {
                firstPositive(doubleArrayOf(lastPrice, preClosePrice, positionPrice))
            }
        } else {
            firstPositive(doubleArrayOf(lastPrice, preClosePrice, positionPrice))
        }
    }
}
