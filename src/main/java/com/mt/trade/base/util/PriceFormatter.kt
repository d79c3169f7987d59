/*
 * Turns quote, holding and order prices into display text. The number of digits comes from the
 * third element of HoldingCalculator.getTickSizes, keyed by stock type or by
 * TradeUtils.getOrderMarketType, together with the price itself. formatPriceOrDash and
 * formatSignedPrice print "--" for zero unless negated is true, and pass other values to
 * formatDecimal's HALF_UP scaling. Order helpers ask currentCommonConfig for the order type first,
 * so that A_TYPE orders can show "市价". Email masking and toast display sit alongside as separate
 * helpers.
 */
package com.mt.trade.base.util

import android.view.Gravity
import com.nortevio.nbframework.formatFixed
import com.lorneza.numberformat.FdStockUtils
import com.lorneza.data.Stock
import com.mt.trade.base.data.entity.HoldProduct
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.data.entity.ayers.OrderType
import com.mt.trade.base.module.portfolio.HoldingCalculator
import com.mt.trade.base.component.currentCommonConfig
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.ToastUtils
import java.math.BigDecimal

/**
 * 行情/持仓/订单里价格字段的格式化入口.
 *
 * 用法：在 Java 里直接调用，例如
 *   PriceFormatter.formatDecimal(value, decimals)  // scale 到 N 位，自动 pad 0
 *   PriceFormatter.formatPrice(stock)              // 正股价格，按 stock.type 决定小数位
 *   PriceFormatter.formatHoldPrice(product)        // 持仓价格
 *   PriceFormatter.formatExecPrice(ordr)           // 委托成交价
 *   PriceFormatter.formatOrderPrice(ordr)          // 委托价（含市价判断）
 *   PriceFormatter.formatTriggerPrice(ordr)        // 止损触发价
 */
object PriceFormatter {

    /**
     * 通用的 price 格式化入口. 用 scale(..., ROUND_HALF_UP) pad 固定位数：
     *   formatDecimal(56033.49, 3) -> "56033.490"
     *   formatDecimal(13.53, 3)    -> "13.530"
     *   formatDecimal(100.0, 2)    -> "100.00"
     *   formatDecimal(0.0, 2)      -> "0.00"
     *
     * 输入为 0 时照常格式化，不转换成 "--"。
     */
    @JvmStatic
    fun formatDecimal(value: Double, decimals: Int): String {
        // BigDecimal.valueOf uses the shortest decimal text of the Double, so 1.005 to 2 places gives "1.01". NaN
        // or infinity throws NumberFormatException, which callers catch.
        return BigDecimal.valueOf(value).setScale(decimals, BigDecimal.ROUND_HALF_UP).toString()
    }

    /**
     * 正股（股票/期货/外汇等）报价 helper：按 stock.type 读 decimals，value=0 时输出 "--"。
     */
    @JvmStatic
    fun formatPrice(stock: Stock?): String =
        formatStockPrice(stock, false, 0)

    /**
     * 正股（股票/期货/外汇等）报价 helper：按 stock.type 读 decimals.
     *
     * @param stock     源数据
     * @param negated   true → 值为 0 时也输出数字而不是 "--"
     * @param period    0=日内 / 1=盘前 / 2=盘后
     */
    @JvmStatic
    fun formatStockPrice(stock: Stock?, negated: Boolean, period: Int): String {
        // Branches are tried in order. A missing stock or quotation prints as zero with three
        // digits, which is "--" unless negated is true. Period 0, and period 1 or 2 when that
        // session's data exists, ignore negated, so a zero price there is "--". A period without
        // session data, or any other period value, falls back to the regular lastPrice and honors
        // negated.
        return when {
            stock?.dynaQuotation == null -> formatPriceOrDash(0.0, negated, 3)
            period == 0 -> {
                val value = stock.dynaQuotation.lastPrice
                formatPriceOrDash(value, false, decimalsOf(stock, value))
            }
            period == 1 && stock.dynaQuotation.preData != null -> {
                val value = stock.dynaQuotation.preData.lastPrice
                formatPriceOrDash(value, false, decimalsOf(stock, value))
            }
            period == 2 && stock.dynaQuotation.postData != null -> {
                val value = stock.dynaQuotation.postData.lastPrice
                formatPriceOrDash(value, false, decimalsOf(stock, value))
            }
            else -> {
                val value = stock.dynaQuotation.lastPrice
                formatPriceOrDash(value, negated, decimalsOf(stock, value))
            }
        }
    }

    /**
     * 持仓 (HoldProduct) 报价 helper：用 HoldingCalculator.getLastPrice 取价，按 stock.type 读 decimals.
     */
    @JvmStatic
    fun formatHoldPrice(product: HoldProduct): String {
        val value = HoldingCalculator.getLastPrice(product)
        // product.stock must be non-null; otherwise the !! throws, and nothing here catches it.
        return formatPriceOrDash(value, false, decimalsOf(product.stock!!, value))
    }

    /**
     * negated 为 false 且 value 为 0 时输出 "--"，否则按 decimals 格式化.
     */
    @JvmStatic
    fun formatPriceOrDash(value: Double, negated: Boolean, decimals: Int): String {
        // -0.0 also equals 0.0 here. For example, (0.0, false, 2) gives "--" and (0.0, true, 2)
        // gives "0.00".
        if (!negated && value == 0.0) {
            return "--"
        }
        return formatDecimal(value, decimals)
    }

    /**
     * 同 formatPriceOrDash，showPositiveSign 为 true 时正数前加 "+".
     */
    @JvmStatic
    fun formatSignedPrice(
        value: Double,
        negated: Boolean,
        decimals: Int,
        showPositiveSign: Boolean
    ): String {
        if (!negated && value == 0.0) {
            return "--"
        }
        // Negative values keep the minus sign from formatDecimal, and zero never gets a plus. For
        // example, (1.5, true, 2, true) gives "+1.50", (-1.5, true, 2, true) gives "-1.50" and
        // (0.0, true, 2, true) gives "0.00".
        return if (value > 0.0 && showPositiveSign) {
            "+${formatDecimal(value, decimals)}"
        } else {
            formatDecimal(value, decimals)
        }
    }

    /**
     * 委托成交价 (AyersOrder.execPrice) → 按订单市场类型选位数.
     */
    @JvmStatic
    fun formatExecPrice(ordr: AyersOrder): String {
        // The market type lookup sits outside the try, so its exceptions reach the caller. A
        // missing execPrice becomes 0.0 and prints "--", and any parse or format error inside the
        // try also prints "--".
        val type = TradeUtils.getOrderMarketType(ordr)
        return try {
            val v = ordr.execPrice?.let { TradeUtils.parseGroupedDouble(it) } ?: 0.0
            formatPriceOrDash(v, false, decimalsForType(type, v))
        } catch (e: Throwable) {
            "--"
        }
    }

    /**
     * 委托价 (AyersOrder.price) → 先判 A-type（市价单, 显示 "市价"），否则按订单市场类型选位数.
     */
    @JvmStatic
    fun formatOrderPrice(ordr: AyersOrder): String {
        // Checked before any parsing, so a market order shows 市价 whatever its price field holds.
        if (currentCommonConfig.getOrderType(ordr) == OrderType.A_TYPE) {
            return "市价"
        }
        return try {
            val type = TradeUtils.getOrderMarketType(ordr)
            val v = ordr.price?.let { TradeUtils.parseGroupedDouble(it) } ?: 0.0
            formatPriceOrDash(v, false, decimalsForType(type, v))
        } catch (e: Throwable) {
            "--"
        }
    }

    /**
     * 委托卡片主价格展示 helper：已成交单优先看成交价，未成交单优先看委托价。
     */
    @JvmStatic
    fun formatOrderDisplayPrice(ordr: AyersOrder): String {
        // PEX and FEX count as executed. Executed market orders show the execution price once it
        // is nonzero, and 市价 before that. This branch calls parseGroupedDouble outside any try, so
        // an exception there reaches the caller; the unexecuted path below turns every error into
        // "--".
        val executed = arrayOf("PEX", "FEX").contains(ordr.orderStatus)
        if (executed) {
            return if (currentCommonConfig.getOrderType(ordr) == OrderType.A_TYPE) {
                if (TradeUtils.parseGroupedDouble(ordr.execPrice) != 0.0) {
                    formatExecPrice(ordr)
                } else {
                    "市价"
                }
            } else {
                formatExecPrice(ordr)
            }
        }

        return try {
            val orderPrice = TradeUtils.parseGroupedDouble(ordr.price)
            if (currentCommonConfig.getOrderType(ordr) == OrderType.A_TYPE && orderPrice == 0.0) {
                "市价"
            } else {
                val type = TradeUtils.getOrderMarketType(ordr)
                val decimals = decimalsForType(type, orderPrice)
                // Positive prices use formatFixed with the market's digits. Zero or negative
                // prices go through formatPriceOrDash, so a non-market order with price 0 shows
                // "--".
                if (orderPrice > 0) {
                    orderPrice.formatFixed(decimals)
                } else {
                    formatPriceOrDash(orderPrice, false, decimalsForType(type, orderPrice))
                }
            }
        } catch (e: Throwable) {
            "--"
        }
    }

    /**
     * 触发价：triggerPrice 非空时直接返回，否则按订单市场类型格式化 stopPx.
     */
    @JvmStatic
    fun formatTriggerPrice(ordr: AyersOrder, negated: Boolean = false): String {
        // A stored trigger text takes precedence and is returned as it is, without digit
        // formatting.
        if (!ordr.triggerPrice.isNullOrEmpty()) {
            return ordr.triggerPrice!!
        }
        val type = TradeUtils.getOrderMarketType(ordr)
        val v = ordr.stopPx
        return try {
            formatPriceOrDash(v, negated, decimalsForType(type, v))
        } catch (e: Throwable) {
            // On failure, negated selects a literal "0.0" instead of "--".
            if (negated) "0.0" else "--"
        }
    }

    /**
     * 盘后价格 helper：按 stock.type decimals.
     */
    @JvmStatic
    fun formatPostPrice(stock: Stock?): String =
        formatStockPrice(stock, false, 2)

    /**
     * 盘后涨跌额 helper：按 stock.type decimals.
     */
    @JvmStatic
    fun formatPostChange(stock: Stock): String =
        formatChangeValue(stock, false, 2)

    /**
     * 盘后涨跌幅 helper.
     */
    @JvmStatic
    fun formatPostPercent(stock: Stock?): String =
        FdStockUtils.formatUpDropPercent(stock, false, 2)

    /**
     * 盘前价格 helper：按 stock.type decimals.
     */
    @JvmStatic
    fun formatPrePrice(stock: Stock?): String =
        formatStockPrice(stock, false, 1)

    /**
     * 盘前涨跌额 helper：按 stock.type decimals.
     */
    @JvmStatic
    fun formatPreChange(stock: Stock): String =
        formatChangeValue(stock, false, 1)

    /**
     * 盘前涨跌幅 helper.
     */
    @JvmStatic
    fun formatPrePercent(stock: Stock?): String =
        FdStockUtils.formatUpDropPercent(stock, false, 1)

    /**
     * 股票列表/订单的价格 helper：根据 type 用 HoldingCalculator.getPriceScale 读 decimals.
     */
    @JvmStatic
    fun formatPriceByType(value: Double, stockType: Int): String =
        formatPriceOrDash(value, false, HoldingCalculator.getTickSizes(stockType, value)[2].toInt())

    /**
     * 列表/头部涨跌额 helper.
     */
    @JvmStatic
    fun formatChange(stock: Stock): String =
        formatChangeValue(stock, false, 0)

    /**
     * 列表/头部涨跌额 helper.
     */
    @JvmStatic
    fun formatChangeValue(stock: Stock?, negated: Boolean, period: Int): String = when {
        // A missing stock, quotation or statistics gives a zero change: "--", or "0.000" when
        // negated is true.
        stock == null || stock.dynaQuotation == null || stock.statistics == null ->
            formatSignedPrice(0.0, negated, 3, true)
        // The base is preSettlementPrice only when stock.isFuExchange is true and that price is
        // positive; otherwise it is preClosePrice. negated is forced to true, so an unchanged
        // price prints zero digits instead of "--". Example: lastPrice 10.5 and preClosePrice 10.2
        // with two digits give 0.3000000000000007, which is scaled to "+0.30".
        period == 0 -> {
            val pre = run {
                val v = stock.statistics.preSettlementPrice
                if (!stock.isFuExchange || !(v > 0)) stock.statistics.preClosePrice else v
            }
            val value = stock.dynaQuotation.lastPrice
            formatSignedPrice(value - pre, true, decimalsOf(stock, value), true)
        }
        // Here and in the period 2 branch, the change is the session price minus the regular
        // lastPrice, with digits chosen by the session price. A missing or non-positive session
        // price falls through to else and shows a zero change. Example: a session price of 101.2
        // against lastPrice 100.0 with two digits gives "+1.20".
        period == 1 && stock.dynaQuotation.preData != null &&
            stock.dynaQuotation.preData.lastPrice > 0 -> {
            val value = stock.dynaQuotation.lastPrice
            formatSignedPrice(
                stock.dynaQuotation.preData.lastPrice - value,
                true,
                decimalsOf(stock, stock.dynaQuotation.preData.lastPrice),
                true
            )
        }
        period == 2 && stock.dynaQuotation.postData != null &&
            stock.dynaQuotation.postData.lastPrice > 0 -> {
            val value = stock.dynaQuotation.lastPrice
            formatSignedPrice(
                stock.dynaQuotation.postData.lastPrice - value,
                true,
                decimalsOf(stock, stock.dynaQuotation.postData.lastPrice),
                true
            )
        }
        else -> formatSignedPrice(0.0, negated, 3, true)
    }

    /**
     * decimals 取 HoldingCalculator.getPriceScale 结果的第 3 个元素.
     */
    @JvmStatic
    fun decimalsOf(stock: Stock, value: Double): Int =
        HoldingCalculator.getTickSizes(stock.type, value)[2].toInt()

    /**
     * 按 TradeUtils.getOrderMarketType 的结果取 decimals.
     */
    @JvmStatic
    fun decimalsForType(orderType: Int, value: Double): Int =
        HoldingCalculator.getTickSizes(orderType, value)[2].toInt()

    /**
     * util: 展示用 email 脱敏.
     */
    @JvmStatic
    fun maskEmail(email: String): String {
        val at = email.indexOf("@").let { if (it < 0) email.length else it }
        return "${email.substring(0, minOf(3, at))}*****${email.substring(at)}"
    }

    /**
     * 按字符串资源 id 弹出 toast.
     */
    @JvmStatic
    fun showToastRes(msgId: Int) {
        // Resolves the resource text through ToastUtils.appContext and then shows it like any
        // other message.
        showToast(ToastUtils.appContext.getString(msgId))
    }

    @JvmStatic
    fun showToast(messge: String) {
        // The toast is centered horizontally at the top and pushed down by 234 dp, converted to
        // pixels for the screen density.
        ToastUtils.show(messge, Gravity.CENTER_HORIZONTAL or Gravity.TOP,
            DisplayUtils.dip2px(ToastUtils.appContext, 234f))
    }
}
