/*
 * Maps quote values and market codes to display resources: the sign of a number picks a positive,
 * negative or neutral colour or drawable, and exchange strings are classified into private market
 * ids that select badges, icons and short labels. getDiffColorRes, getRelativeChangeColorRes and
 * the Stock-based methods all return resource ids through getChangeColorRes, while the Double and
 * Float variants that take a Context resolve the actual colour or drawable. The ByExchange methods
 * test exchange names in a fixed order (HK, US, SZ, SH, China), then check for a COMEX market, and
 * fall back to the HK id.
 */
package com.velretro.quoteutils

import android.content.Context
import android.graphics.drawable.Drawable

import com.lorneza.data.Stock

object QuoteDisplayHelper {
    /**
     * Market ids used by the Int-based lookups; any other value, such as 4, lands in each when's
     * else branch.
     */
    private const val MARKET_HK = 0
    private const val MARKET_US = 1
    private const val MARKET_CN = 2
    private const val MARKET_SZ = 3
    private const val MARKET_SH = 5
    /**
     * Zero and NaN fail both comparisons and get the neutral drawable.
     */
    fun getPercentBackground(context: Context, percent: Double): Drawable = when {
        percent > 0 -> context.resources.getDrawable(R.drawable.ggt_bg_up_percent)
        percent < 0 -> context.resources.getDrawable(R.drawable.ggt_bg_down_percent)
        else -> context.resources.getDrawable(R.drawable.ggt_bg_draw_percent)
    }
    fun getRoundPercentBackground(context: Context, percent: Double): Drawable = when {
        percent > 0 -> context.resources.getDrawable(R.drawable.ggt_bg_round_up_percent)
        percent < 0 -> context.resources.getDrawable(R.drawable.ggt_bg_round_down_percent)
        else -> context.resources.getDrawable(R.drawable.ggt_bg_round_draw_percent)
    }
    /**
     * A null value gets the same neutral colour as zero.
     */
    fun getPriceColorOrDefault(context: Context, value: Double?): Int = value?.let { v ->
        when {
            v > 0 -> context.resources.getColor(R.color.common_zhang)
            v < 0 -> context.resources.getColor(R.color.common_die)
            else -> context.resources.getColor(R.color.common_text_6)
        }
    } ?: context.resources.getColor(R.color.common_text_6)
    fun getPriceColorFloat(context: Context, value: Float): Int = when {
        value > 0 -> context.resources.getColor(R.color.common_zhang)
        value < 0 -> context.resources.getColor(R.color.common_die)
        else -> context.resources.getColor(R.color.common_text_6)
    }
    /**
     * Zero shares the drawable used for positive values, unlike the other helpers, which have a
     * separate neutral case.
     */
    fun getRankBarDrawable(context: Context, value: Double, isLeft: Boolean): Drawable =
        if (isLeft) {
            when {
                value > 0 -> context.resources.getDrawable(R.drawable.bg_zjph_left_red_view)
                value < 0 -> context.resources.getDrawable(R.drawable.bg_zjph_left_green_view)
                else -> context.resources.getDrawable(R.drawable.bg_zjph_left_red_view)
            }
        } else {
            when {
                value > 0 -> context.resources.getDrawable(R.drawable.bg_zjph_right_red_view)
                value < 0 -> context.resources.getDrawable(R.drawable.bg_zjph_right_green_view)
                else -> context.resources.getDrawable(R.drawable.bg_zjph_right_red_view)
            }
        }
    fun getChangeColor(context: Context, value: Double): Int = when {
        value > 0 -> context.resources.getColor(R.color.common_zhang)
        value < 0 -> context.resources.getColor(R.color.common_die)
        else -> context.resources.getColor(R.color.common_text_6)
    }
    @JvmStatic
    fun getDiffColorRes(context: Context?, value: Double, base: Double): Int {
        // A base of zero or below is treated as no change. Example: value 10.5 and base 10 give
        // +0.5 and the positive colour.
        return if (base > 0) {
            getChangeColorRes(context, (value - base).toFloat())
        } else {
            getChangeColorRes(context, 0f)
        }
    }
    @JvmStatic
    fun getChangeColorRes(context: Context?, change: Float): Int {
        // Multiplying by 1000 keeps the sign, and an overflow becomes an infinity of the same
        // sign, so only the sign of change decides the result. Zero and NaN give the neutral id.
        val scaledChange = change * 1000.0f
        return when {
            scaledChange > 0.0f -> R.color.common_zhang
            scaledChange < 0.0f -> R.color.common_die
            else -> R.color.common_text_6
        }
    }
    @JvmStatic
    fun getRelativeChangeColorRes(context: Context?, price: Float, base: Float): Int {
        // A non-positive price is shown as neutral rather than as a fall from base.
        return if (price <= 0f) {
            getChangeColorRes(context, 0f)
        } else {
            getChangeColorRes(context, price - base)
        }
    }
    @JvmStatic
    fun getStockColorRes(context: Context?, stock: Stock?): Int {
        return getStockColorResBySession(context, stock, 0)
    }
    // session: 0 compares with the previous close, 1 uses pre-market data, 2 uses after-hours data
    @JvmStatic
    fun getStockColorResBySession(context: Context?, stock: Stock?, session: Int): Int {
        // Missing quote or statistics data returns neutral before any price field is read.
        if (stock == null || stock.dynaQuotation == null || stock.statistics == null) {
            return getChangeColorRes(context, 0f)
        }
        // Stocks for which isFuExchange holds compare against the previous settlement price only
        // when that price is positive; otherwise they fall through to the session rules.
        if (stock.isFuExchange()) {
            if (stock.statistics.preSettlementPrice > 0) {
                return getChangeColorRes(
                    context,
                    (stock.dynaQuotation.lastPrice - stock.statistics.preSettlementPrice).toFloat()
                )
            }
        }
        // Example: a last price of 12.0 against a previous close of 11.5 gives +0.5 and the
        // positive colour. A non-positive last price skips this rule and, with session 0, ends
        // neutral.
        if (session == 0 && stock.dynaQuotation.lastPrice > 0) {
            return getChangeColorRes(
                context,
                (stock.dynaQuotation.lastPrice - stock.statistics.preClosePrice).toFloat()
            )
        }
        // Compares preData's last price with the regular last price, not with the previous close;
        // absent or non-positive preData ends neutral.
        if (session == 1) {
            val dynaQuotation = stock.dynaQuotation
            val preData = dynaQuotation.preData
            if (preData != null && preData.lastPrice > 0) {
                return getChangeColorRes(context, (preData.lastPrice - dynaQuotation.lastPrice).toFloat())
            }
        }
        // Same rule as session 1, using postData.
        if (session == 2) {
            val dynaQuotation = stock.dynaQuotation
            val postData = dynaQuotation.postData
            if (postData != null && postData.lastPrice > 0) {
                return getChangeColorRes(context, (postData.lastPrice - dynaQuotation.lastPrice).toFloat())
            }
        }
        // Reached for any other session value, or when the chosen session's data is unusable.
        return getChangeColorRes(context, 0f)
    }
    @JvmStatic
    fun getMarketBackground(context: Context, market: Int): Int {
        // CN, SH and SZ share one badge; any unknown id gets the else badge.
        return when (market) {
            MARKET_HK -> R.drawable.bg_common_market_hk_2dp
            MARKET_US -> R.drawable.bg_common_market_us_2dp
            MARKET_CN, MARKET_SH, MARKET_SZ -> R.drawable.bg_common_market_hs_2dp
            else -> R.drawable.bg_common_market_fu_2dp
        }
    }
    @JvmStatic
    fun getMarketBackgroundByExchange(context: Context, exchange: String, market: String): Int {
        // SZ and SH are tested before the broader China check, so "SZA" resolves to the SZ id. An
        // empty or unknown exchange defaults to HK unless the market is COMEX.
        return when {
            isHkExchange(exchange) -> getMarketBackground(context, MARKET_HK)
            isUsExchange(exchange) -> getMarketBackground(context, MARKET_US)
            isSzExchange(exchange) -> getMarketBackground(context, MARKET_SZ)
            isShExchange(exchange) -> getMarketBackground(context, MARKET_SH)
            isChinaExchange(exchange) -> getMarketBackground(context, MARKET_CN)
            // The market string is only consulted when no exchange test matched.
            market.equals("COMEX", ignoreCase = true) -> getMarketBackground(context, MARKET_US)
            else -> getMarketBackground(context, MARKET_HK)
        }
    }
    @JvmStatic
    fun getUpDownStockBackground(context: Context, value: Double): Drawable = when {
        value > 0 -> context.resources.getDrawable(R.drawable.bg_common_stock_updown_zhang)
        value < 0 -> context.resources.getDrawable(R.drawable.bg_common_stock_updown_die)
        else -> context.resources.getDrawable(R.drawable.bg_common_stock_updown_ping)
    }
    @JvmStatic
    fun getMarketIcon(context: Context, market: Int, isDark: Boolean): Int =
        when (market) {
            MARKET_HK ->
                if (isDark) {
                    R.mipmap.icon_quote_dark_hk
                } else {
                    R.mipmap.icon_quote_light_hk
                }
            MARKET_US ->
                if (isDark) {
                    R.mipmap.icon_quote_dark_us
                } else {
                    R.mipmap.icon_quote_light_us
                }
            MARKET_CN, MARKET_SH ->
                if (isDark) {
                    R.mipmap.icon_quote_dark_sh
                } else {
                    R.mipmap.icon_quote_light_sh
                }
            MARKET_SZ ->
                if (isDark) {
                    R.mipmap.icon_quote_dark_sz
                } else {
                    R.mipmap.icon_quote_light_sz
                }
            else ->
                if (isDark) {
                    R.mipmap.icon_quote_dark_fu
                } else {
                    R.mipmap.icon_quote_light_fu
                }
        }
    @JvmStatic
    fun getMarketIconByExchange(context: Context, exchange: String, market: String, isDark: Boolean): Int =
        when {
            isHkExchange(exchange) -> getMarketIcon(context, MARKET_HK, isDark)
            isUsExchange(exchange) -> getMarketIcon(context, MARKET_US, isDark)
            isSzExchange(exchange) -> getMarketIcon(context, MARKET_SZ, isDark)
            isShExchange(exchange) -> getMarketIcon(context, MARKET_SH, isDark)
            isChinaExchange(exchange) -> getMarketIcon(context, MARKET_CN, isDark)
            market.equals("COMEX", ignoreCase = true) -> getMarketIcon(context, MARKET_US, isDark)
            else -> getMarketIcon(context, MARKET_HK, isDark)
        }
    @JvmStatic
    fun getMarketLabel(context: Context, market: Int): String =
        when (market) {
            MARKET_HK -> "HK"
            MARKET_US -> "US"
            MARKET_CN, MARKET_SH -> "SH"
            MARKET_SZ -> "SZ"
            else -> "FU"
        }
    @JvmStatic
    fun getMarketLabelByExchange(context: Context, exchange: String, market: String): String =
        when {
            isHkExchange(exchange) -> getMarketLabel(context, MARKET_HK)
            isUsExchange(exchange) -> getMarketLabel(context, MARKET_US)
            isSzExchange(exchange) -> getMarketLabel(context, MARKET_SZ)
            isShExchange(exchange) -> getMarketLabel(context, MARKET_SH)
            isChinaExchange(exchange) -> getMarketLabel(context, MARKET_CN)
            market.equals("COMEX", ignoreCase = true) -> getMarketLabel(context, MARKET_US)
            else -> getMarketLabel(context, MARKET_HK)
        }
    @JvmStatic
    fun getHkMarketId(): Int = MARKET_HK
    @JvmStatic
    fun getUsMarketId(): Int = MARKET_US
    @JvmStatic
    fun isHkExchange(exchange: String): Boolean =
        "HK".equals(exchange, ignoreCase = true) ||
            "HKEX".equals(exchange, ignoreCase = true) ||
            "HKSE".equals(exchange, ignoreCase = true) ||
            "HKSECTOR".equals(exchange, ignoreCase = true)
    @JvmStatic
    fun isChinaExchange(exchange: String): Boolean =
        "CN".equals(exchange, ignoreCase = true) ||
            "SZ".equals(exchange, ignoreCase = true) ||
            "SH".equals(exchange, ignoreCase = true) ||
            "SZA".equals(exchange, ignoreCase = true) ||
            "SHA".equals(exchange, ignoreCase = true)
    @JvmStatic
    fun isShExchange(exchange: String): Boolean =
        "SH".equals(exchange, ignoreCase = true) ||
            "SHA".equals(exchange, ignoreCase = true)
    @JvmStatic
    fun isSzExchange(exchange: String): Boolean =
        "SZ".equals(exchange, ignoreCase = true) ||
            "SZA".equals(exchange, ignoreCase = true)
    @JvmStatic
    fun isUsExchange(exchange: String): Boolean =
        "US".equals(exchange, ignoreCase = true) ||
            "NASDAQ".equals(exchange, ignoreCase = true) ||
            "NYSE".equals(exchange, ignoreCase = true) ||
            "AMEX".equals(exchange, ignoreCase = true)
}
