/*
 * Fills the three top and three bottom fund-card items for a stock account from a Portfolio.
 * Amounts are formatted with grouping and two decimals. The third item in each row carries a
 * signed change, coloured by direction, or light gray when its text is "0.00".
 */
package com.velretro.trade.module.main.fundcard

import android.content.Context

import com.mt.trade.base.data.entity.Portfolio
import com.mt.trade.base.module.fund.FundInfoSource
import com.mt.trade.base.util.TradeUtils
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.trade.R
import com.velretro.trade.actions.TradeGuard

class StockFundInfoProvider(context: Context, provider: FundInfoSource)
    : BaseFundInfoProvider(context, provider) {

    override val isStockType: Boolean = true
    override val isFuturesType: Boolean = false

    override fun bindTopStats(portfolio: Portfolio) {
        // Index 0 holds cash, index 1 market value and index 2 the holding change. topItems needs
        // at least three entries.
        topItems[0].value = TradeUtils.formatStringGrouped(portfolio.totalCcyCash, 2)
        topItems[1].value = TradeUtils.formatGrouped(portfolio.mktVal, 2)
        topItems[2].value = TradeUtils.formatSignedValue(portfolio.holdChangeVal, 2)
       val plColor = QuoteDisplayHelper.getPriceColorFloat(context, portfolio.holdChangeVal.toFloat())
        // A change that formats to "0.00" shows in light gray no matter what sign the colour
        // helper picked.
        topItems[2].color = if (topItems[2].value == "0.00") {
            context.resources.getColor(R.color.td_txt_light_gray)
        } else {
            plColor
        }

    }

    override fun bindBottomStats(portfolio: Portfolio) {
        // In this row, available funds take the first slot and the total market value the second.
        bottomItems[0].value = TradeUtils.formatStringGrouped(portfolio.availableFunds, 2)
        bottomItems[1].value = TradeUtils.formatGrouped(portfolio.totalMkt, 2)
        bottomItems[2].value =
                TradeUtils.formatSignedValue(portfolio.totalHoldChangeVal, 2)
        val item = bottomItems[2]
        item.color =
                QuoteDisplayHelper.getChangeColor(TradeGuard.context, portfolio.totalHoldChangeVal)
       // This check must run after the colour is set above, because it overrides that colour for a
       // zero change.
       if (item.value == "0.00") {
           item.color = context.resources.getColor(R.color.td_txt_light_gray)
       }

    }
}
