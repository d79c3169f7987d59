/*
 * Fills the three top and three bottom fund-card items for a futures account from a Portfolio.
 * Values are written as text with two decimals. A change value whose text is exactly "0.00" is
 * shown in light gray rather than an up or down colour.
 */
package com.velretro.trade.module.main.fundcard

import android.content.Context

import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.module.fund.FundInfoSource
import com.mt.trade.base.util.TradeUtils
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.trade.R
import com.velretro.trade.actions.TradeGuard

import kotlin.math.abs

class FutureFundInfoProvider(context: Context, provider: FundInfoSource)
    : BaseFundInfoProvider(context, provider) {

    override val isStockType: Boolean = false
    override val isFuturesType: Boolean = true

    override fun bindTopStats(portfolio: Portfolio) {
        // topItems must hold at least three entries, or these indexed writes throw.
        topItems[0].value = TradeUtils.formatStringGrouped(portfolio.totalCcyCash, 2)
        // total absolute quantity of futures positions
        topItems[1].value =
                portfolio.product?.filter { it.secType == SecType.FUT }?.sumOf{ abs(it.qty) } ?.toString() ?:"0"
        // The colour is worked out before the zero check but is used only when the formatted value
        // is not "0.00".
        val plColor = QuoteDisplayHelper.getPriceColorFloat(context, portfolio.holdChangeVal.toFloat())
        topItems[2].value = TradeUtils.formatSignedValue(portfolio.holdChangeVal, 2)
        // The test is on the formatted text, not the number. So the result depends on exactly what
        // formatSignedValue returns for zero.
        topItems[2].color = if (topItems[2].value == "0.00") {
            context.resources.getColor(R.color.td_txt_light_gray)
        } else {
            plColor
        }

    }

    override fun bindBottomStats(portfolio: Portfolio) {
        bottomItems[0].value = TradeUtils.formatStringGrouped(portfolio.initMarginReq, 2)
        bottomItems[1].value = TradeUtils.formatStringGrouped(portfolio.maintMarginReq, 2)
        bottomItems[2].value =
                TradeUtils.formatSignedValue(portfolio.totalHoldChangeVal, 2)
        // This colour comes from getChangeColor with TradeGuard.context, unlike the top row, which
        // uses getPriceColorFloat with this provider's context.
        bottomItems[2].color =
                QuoteDisplayHelper.getChangeColor(TradeGuard.context, portfolio.totalHoldChangeVal)
        // Runs after the colour is set above, so a zero value always ends up gray.
        if (bottomItems[2].value == "0.00") {
            val item = bottomItems[2]
            item.color = context.resources.getColor(R.color.td_txt_light_gray)
        }
    }
}
