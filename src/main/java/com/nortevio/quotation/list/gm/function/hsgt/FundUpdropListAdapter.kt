/*
 * Binds each Stock into an item_fund_updrop row: the price and percent change come from the last
 * price and previous close, and the row also shows the name, the code and a market icon. Price and
 * change text share one color chosen from the stock's change value. Each bind attaches a new
 * ClickListener for the row's stock.
 */
package com.nortevio.quotation.list.gm.function.hsgt

import com.nortevio.quotation.R
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.nortevio.quotedata.rate.StockUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.numberformat.StockColorHelper
import com.lorneza.data.Stock
import com.velretro.quoteutils.QuoteDisplayHelper

class FundUpdropListAdapter : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_fund_updrop) {
    override fun convert(helper: BaseViewHolder, item: Stock) {
        // Missing quotation or statistics fall back to 0, so a stock with no data shows a zero
        // price, and the percent change is computed from these same floats.
        val currentPrice = item.dynaQuotation?.lastPrice?.toFloat() ?: 0f
        val preClosePrice = item.statistics?.preClosePrice?.toFloat() ?: 0f
        helper.setText(R.id.tv_price, PriceUtils.formatNumber(currentPrice, false, StockUtils.getMarketKind(item)))
        helper.setText(R.id.tv_updrop, com.lorneza.numberformat.FdStockUtils.getUpDropPercent(currentPrice, preClosePrice, 2))
        val color = QuoteDisplayHelper.getPriceColorOrDefault(mContext, StockColorHelper.getChangeValue(item))
        // Prefers Stock.name and falls back to astatic.name; when both are null, this bind does
        // not set the name view.
        when {
            item.name != null -> {
                helper.setText(R.id.tv_name, item.name)
            }
            item.astatic != null && item.astatic.name != null -> {
                helper.setText(R.id.tv_name, item.astatic.name)
            }
        }
        if (item.symbol != null) {
            helper.setText(R.id.tv_code, item.symbol)
        }

        // Exchange picks the icon when present; otherwise market is passed as both the exchange
        // and the market argument, and with neither the icon is not set.
        if (item.exchange != null) {
            helper.setImageResource(R.id.iv_tag, QuoteDisplayHelper.getMarketIconByExchange(mContext, item.exchange, item.market, false))
        } else if (item.market != null) {
            helper.setImageResource(R.id.iv_tag, QuoteDisplayHelper.getMarketIconByExchange(mContext, item.market, item.market, false))
        }
        helper.setTextColor(R.id.tv_price, color)
        helper.setTextColor(R.id.tv_updrop, color)
        helper.itemView.setOnClickListener(ClickListener(item))
    }
}
