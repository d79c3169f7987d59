/*
 * Classifies exchange and market strings by case-insensitive membership in fixed lists, maps them
 * to canonical codes and label icons, and turns quote numbers into display strings. Most
 * formatting ends in formatRoundedSigned, with the decimal count chosen per exchange or, for a
 * Stock, by getDecimalPlaces or getDecimalPlacesForPrice. The object holds no state, so the calls
 * can be made in any order.
 */
package com.velretro.quoteutils

import android.content.Context
import com.lorneza.data.Stock
import java.math.BigDecimal
import java.util.Locale

object QuoteFormatter {

    /**
     * 规范化交易所代码
     */
    fun normalizeExchange(exchange: String?, market: String?): String {
        // Exchange wins over market whenever it is non-null, even if empty; market is used only
        // when exchange is null, and both null give an empty string.
        val ex = exchange ?: market ?: ""
        return when {
            // A futures code is returned exactly as passed, not uppercased, so "comex" stays
            // "comex"; anything unrecognized gives an empty string.
            isFuturesExchange(ex) -> ex
            isUsExchange(ex) -> "US"
            isHkExchange(ex) -> "HK"
            isShExchange(ex) -> "SH"
            isSzExchange(ex) -> "SZ"
            else -> ""
        }
    }

    /**
     * 是否为期货交易所
     */
    fun isFuturesExchange(exchange: String): Boolean {
        return exchange.uppercase(Locale.getDefault()) in arrayOf("COMEX", "FU", "FHSI")
    }

    /**
     * 是否为港股交易所
     */
    fun isHkExchange(exchange: String): Boolean {
        return exchange.uppercase(Locale.getDefault()) in arrayOf("HK", "HKEX", "HKSE", "HKINDEX", "HKIDX")
    }

    fun isHkMarket(market: String): Boolean {
        // Broader than isHkExchange: FHSI and HKSECTOR also count as Hong Kong here.
        return market.uppercase(Locale.getDefault()) in arrayOf("HK", "HKEX", "HKSE", "HKINDEX", "HKIDX", "FHSI", "HKSECTOR")
    }

    /**
     * 是否为其他交易所
     */
    fun isOtherExchange(exchange: String): Boolean {
        // True for Shanghai, Shenzhen, futures codes and any unknown string, including an empty
        // one.
        return !isUsExchange(exchange) && !isHkExchange(exchange)
    }

    /**
     * 是否为上海交易所
     */
    fun isShExchange(exchange: String): Boolean {
        return exchange.uppercase(Locale.getDefault()) in arrayOf("SH", "SHA")
    }

    /**
     * 是否为深圳交易所
     */
    fun isSzExchange(exchange: String): Boolean {
        return exchange.uppercase(Locale.getDefault()) in arrayOf("SZ", "SZA")
    }

    /**
     * 是否为美股交易所
     */
    fun isUsExchange(exchange: String): Boolean {
        return exchange.uppercase(Locale.getDefault()) in arrayOf("US", "USA", "NASDAQ", "NYSE", "AMEX", "USINDEX")
    }

    fun isUsMarket(market: String): Boolean {
        // Adds COMEX to the isUsExchange list, so COMEX counts as US for market checks only.
        return market.uppercase(Locale.getDefault()) in arrayOf("US", "USA", "NASDAQ", "NYSE", "AMEX", "USINDEX", "COMEX")
    }

    /**
     * 港股编码补齐
     */
    fun padStockCode(market: String, code: String): String {
        // Prepends a single zero, so "700" becomes "0700" and "1" only "01"; codes of five or more
        // characters, or markets not starting with "hk", pass through.
        return if (market.startsWith("hk", ignoreCase = true) && code.length < 5) {
            "0$code"
        } else {
            code
        }
    }

    /**
     * 根据交易所格式化带符号的数值
     */
    fun formatSignedByExchange(exchange: String, value: Double): String {
        return when {
            // US and futures values get three decimals, all others two, always with a plus for
            // non-negative results.
            isUsExchange(exchange) -> formatRoundedSigned(value, 3, "", true)
            isHkExchange(exchange) -> formatRoundedSigned(value, 2, "", true)
            isFuturesExchange(exchange) -> formatRoundedSigned(value, 3, "", true)
            else -> formatRoundedSigned(value, 2, "", true)
        }
    }

    /**
     * 带符号的四舍五入格式化
     */
    fun formatRoundedSigned(value: Double, decimals: Int = 2, unit: String = "", showPlus: Boolean = false): String {
        // The BigDecimal holds the double's exact binary value; NaN or infinity makes this
        // constructor throw NumberFormatException.
        val bd = BigDecimal(value)
        val roundedValue = bd.setScale(decimals, BigDecimal.ROUND_HALF_UP).toDouble()
        // The rounded value only decides zero and sign; when it is zero, 0.0 is printed so -0.004
        // at two decimals shows "0.00" rather than "-0.00", while other values are printed from
        // the original double by String.format in the default locale.
        val formatted = if (roundedValue == 0.0) {
            java.lang.String.format("%.${decimals}f$unit", 0.0)
        } else {
            // The unit is spliced into the format pattern, so a percent sign must be passed as
            // "%%".
            java.lang.String.format("%.${decimals}f$unit", value)
        }
        // Zero counts as non-negative, so 0.004 with showPlus gives "+0.00".
        return if (showPlus && roundedValue >= 0) "+$formatted" else formatted
    }

    /**
     * 带符号的普通数值格式化
     */
    fun formatNumberSigned(value: Double, decimals: Int = 2, unit: String = "", showPlus: Boolean = false): String {
        // Nothing maps tiny negatives to zero here, and the plus test uses the unrounded value.
        val formatted = java.lang.String.format("%.${decimals}f$unit", value)
        return if (showPlus && value >= 0) "+$formatted" else formatted
    }

    /**
     * 仅正数带符号格式化
     */
    fun formatRoundedPositiveSigned(value: Double, decimals: Int, unit: String, showPlus: Boolean): String {
        val bd = BigDecimal(value)
        val roundedValue = bd.setScale(decimals, BigDecimal.ROUND_HALF_UP).toDouble()
        val formatted = if (roundedValue == 0.0) {
            java.lang.String.format("%.${decimals}f$unit", 0.0)
        } else {
            java.lang.String.format("%.${decimals}f$unit", value)
        }
        // Strictly greater than zero, so 0.004 gives "0.00" with no plus, while 0.02 gives
        // "+0.02".
        return if (showPlus && roundedValue > 0) "+$formatted" else formatted
    }

    /**
     * 无符号格式化
     */
    fun formatUnsigned(value: Double, decimals: Int = 2, unit: String = "", showPlus: Boolean = false): String {
        val formatted = java.lang.String.format("%.${decimals}f$unit", value)
        // A leading minus sign is dropped; any other string is returned whole.
        return if (!formatted.startsWith("-")) formatted else formatted.substring(1)
    }

    /**
     * 格式化股票价格
     */
    fun formatStockPrice(stock: Stock, value: Double): String {
        // Indexes take the exchange rule in formatPrice; other stocks go through formatStockValue
        // without a plus and with zero allowed.
        return if (StockMarketUtils.isIndex(stock.getMarketCode(), stock.symbol)) {
            formatPrice(stock.exchange, value)
        } else {
            formatStockValue(stock, value, false, true)
        }
    }

    /**
     * 格式化股票数值
     */
    fun formatStockValue(stock: Stock, value: Double, showPlus: Boolean = false, allowZero: Boolean = true): String {
        // With allowZero false, an exact 0.0 shows the placeholder "- -" instead of a number.
        return if (!allowZero && value == 0.0) {
            "- -"
        } else {
            // With no last price, decimals come from the value itself; otherwise from the last
            // price, so a US stock last traded at 0.5 prints a value of 2.0 as "2.0000".
            if (stock.getLastPrice() == 0.0) {
                if (showPlus) {
                    formatRoundedSigned(value, getDecimalPlacesForPrice(stock, value), "", true)
                } else {
                    formatRoundedSigned(value, getDecimalPlacesForPrice(stock, value))
                }
            } else {
                if (showPlus) {
                    formatRoundedSigned(value, getDecimalPlaces(stock), "", true)
                } else {
                    formatRoundedSigned(value, getDecimalPlaces(stock))
                }
            }
        }
    }

    /**
     * 格式化行情报价
     */
    fun formatQuote(market: String, exchange: String, code: String, value: Double, showPlus: Boolean = false): String {
        return when {
            isUsExchange(exchange) -> {
                // Values of 1.0 and above get two decimals; anything smaller, negatives included,
                // gets four.
                if (value >= 1.0) formatRoundedSigned(value, 2, "", showPlus)
                else formatRoundedSigned(value, 4, "", showPlus)
            }
            isHkExchange(exchange) -> formatRoundedSigned(value, 3, "", showPlus)
            isFuturesExchange(exchange) -> {
                // 创建临时Stock对象用于获取小数位数
                val tempStock = Stock()
                tempStock.market = market
                tempStock.symbol = code
                tempStock.exchange = exchange
                formatRoundedSigned(value, getDecimalPlacesForPrice(tempStock, value), "", showPlus)
            }
            else -> formatRoundedSigned(value, 2, "", showPlus)
        }
    }

    /**
     * 格式化价格
     */
    fun formatPriceByExchange(exchange: String, value: Double): String {
        return when {
            isUsExchange(exchange) -> {
                // Compared with formatPrice, 1.0 itself gets two decimals here and Hong Kong gets
                // three instead of two.
                if (value >= 1.0) formatRoundedSigned(value, 2)
                else formatRoundedSigned(value, 4)
            }
            isHkExchange(exchange) -> formatRoundedSigned(value, 3)
            else -> formatRoundedSigned(value, 2)
        }
    }

    /**
     * 格式化价格数值
     */
    fun formatPrice(exchange: String, value: Double): String {
        return when {
            isUsExchange(exchange) -> {
                // Strictly above 1.0, so exactly 1.0 prints as "1.0000"; futures fall to the
                // two-decimal default.
                if (value > 1.0) formatRoundedSigned(value, 2)
                else formatRoundedSigned(value, 4)
            }
            isHkExchange(exchange) -> formatRoundedSigned(value, 2)
            else -> formatRoundedSigned(value, 2)
        }
    }

    /**
     * 格式化涨跌额
     */
    fun formatSignedChangeByExchange(exchange: String, value: Double): String {
        // Every branch gives the same result: two decimals, with a plus for non-negative values.
        return when {
            isUsExchange(exchange) -> formatRoundedSigned(value, 2, "", true)
            isHkExchange(exchange) -> formatRoundedSigned(value, 2, "", true)
            else -> formatRoundedSigned(value, 2, "", true)
        }
    }

    /**
     * 格式化带符号百分比
     */
    fun formatSignedPercent(value: Double): String {
        // 1.234 gives "+1.23%", and -0.004 gives "+0.00%" because it rounds to zero.
        return formatRoundedSigned(value, 2, "%%", true)
    }

    /**
     * 格式化正百分比
     */
    fun formatPositivePercent(value: Double): String {
        return formatRoundedPositiveSigned(value, 2, "%%", true)
    }

    /**
     * 格式化百分比
     */
    fun formatPercent(value: Double): String {
        // No plus is added; negative values keep their minus sign.
        return formatRoundedSigned(value, 2, "%%", false)
    }

    /**
     * 格式化股票涨跌
     */
    fun formatStockChange(stock: Stock, value: Double): String {
        // Decimals follow the last price, and formatNumberSigned applies no zero rounding, so
        // -0.001 at two decimals keeps its minus.
        return formatNumberSigned(value, getDecimalPlaces(stock), "", true)
    }

    /**
     * 根据值获取颜色
     */
    fun getPriceColor(context: Context, value: Double): Int {
        // Zero and NaN both fail the two comparisons and take the neutral text color.
        return when {
            value > 0 -> context.resources.getColor(R.color.common_zhang)
            value < 0 -> context.resources.getColor(R.color.common_die)
            else -> context.resources.getColor(R.color.common_text_6)
        }
    }

    /**
     * 获取小数位数
     */
    fun getDecimalPlaces(stock: Stock): Int {
        return when {
            // The index check comes first, so an index never reaches the exchange branches; only a
            // US index below 1.0 gets four decimals.
            StockMarketUtils.isIndex(stock.getMarketCode(), stock.symbol) -> {
                if (StockMarketUtils.isUsIndex(stock.symbol) && stock.getLastPrice() < 1.0) {
                    4
                } else {
                    2
                }
            }
            stock.isUsExchange() -> if (stock.getLastPrice() < 1.0) 4 else 2
            stock.isHkExchange() -> 3
            stock.isFuExchange() -> {
                // COMEX is tested against stock.market, not exchange; the prefix checks are
                // case-sensitive, giving gold-like "GC" one decimal and "SI" three, and non-COMEX
                // futures show whole numbers.
                if ("COMEX".equals(stock.market, ignoreCase = true)) {
                    when {
                        stock.symbol.startsWith("GC") -> 1
                        stock.symbol.startsWith("SI") -> 3
                        else -> 2
                    }
                } else {
                    0
                }
            }
            else -> 2
        }
    }

    /**
     * 根据价格值获取小数位数
     */
    fun getDecimalPlacesForPrice(stock: Stock, value: Double): Int {
        return when {
            StockMarketUtils.isIndex(stock.getMarketCode(), stock.symbol) -> {
                // Same rules as getDecimalPlaces, but thresholds use the passed value, so a US
                // stock shows 0.99 with four decimals and 1.0 with two.
                if (StockMarketUtils.isUsIndex(stock.symbol) && value < 1.0) {
                    4
                } else {
                    2
                }
            }
            stock.isUsExchange() -> if (value >= 1.0) 2 else 4
            stock.isHkExchange() -> 3
            stock.isFuExchange() -> {
                if ("COMEX".equals(stock.market, ignoreCase = true)) {
                    when {
                        stock.symbol.startsWith("GC") -> 1
                        stock.symbol.startsWith("SI") -> 3
                        else -> 2
                    }
                } else {
                    0
                }
            }
            else -> 2
        }
    }

    /**
     * 规范化市场代码
     */
    fun normalizeMarketCode(market: String): String {
        // Canonical forms differ from normalizeExchange: Hong Kong becomes "HKEX", Shanghai "SHA",
        // Shenzhen "SZA"; futures and unknown codes give an empty string.
        return when {
            isHkExchange(market) -> "HKEX"
            isUsExchange(market) -> "US"
            isShExchange(market) -> "SHA"
            isSzExchange(market) -> "SZA"
            else -> ""
        }
    }

    /**
     * 获取交易所标签图标
     */
    fun getExchangeLabelIcon(exchange: String): Int {
        return when {
            // Futures are tested first; any unrecognized code, including an empty one, falls back
            // to the Shanghai icon.
            isFuturesExchange(exchange) -> R.mipmap.ggt_item_label_fu
            isUsExchange(exchange) -> R.mipmap.ggt_item_label_us
            isHkExchange(exchange) -> R.mipmap.ggt_item_label_hk
            isShExchange(exchange) -> R.mipmap.ggt_item_label_sh
            isSzExchange(exchange) -> R.mipmap.ggt_item_label_sz
            else -> R.mipmap.ggt_item_label_sh
        }
    }
}
