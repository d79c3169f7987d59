/*
 * Binds a SimpleQuote into an item_quote_rank row: market icon, name, code, price, signed percent
 * and signed change. Taps go to clickListener, which the owner must set before any row is clicked.
 */
package com.nortevio.quotation.list.rank

import com.nortevio.quotation.R
import com.nortevio.quotation.list.model.SimpleQuote
import com.chad.library.adapter.base.BaseViewHolder
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter
import com.soltetec.android.kotlin.ext.click

class QuoteRankAdapter :BaseQuoteRankAdapter<SimpleQuote>(R.layout.item_quote_rank) {

    lateinit var clickListener:(quoteData: SimpleQuote)->Unit

    override fun convert(helper: BaseViewHolder, item: SimpleQuote) {

        val context = helper.itemView.context
        helper.itemView.click {
            clickListener.invoke(item)
        }

        val logoResId = com.nortevio.quotation.R.id.iv_tag
        helper.setImageResource(logoResId, QuoteDisplayHelper.getMarketIconByExchange(
            context,
            item.exchange,
            item.market,
            false
        ))
        helper.setText(R.id.tv_name,item.name)
        helper.setText(R.id.tv_code,item.code)
        // Unlike QuoteListRankAdapter, this adapter formats a zero price instead of replacing it
        // with a dash.
        helper.setText(R.id.tv_price, QuoteFormatter.formatQuote(item.market, item.exchange, item.code, item.price))
        helper.setText(R.id.tv_percent, QuoteFormatter.formatSignedPercent(item.percent))
        helper.setText(R.id.tv_diff, QuoteFormatter.formatSignedByExchange(item.exchange, item.change))

        // The color is computed once from percent, so percent, price and change always share the
        // color of the percent's direction.
        val changeColor = QuoteDisplayHelper.getChangeColor(context, item.percent)

        helper.setTextColor(R.id.tv_percent,changeColor)
        helper.setTextColor(R.id.tv_price,changeColor)
        helper.setTextColor(R.id.tv_diff,changeColor)
    }

}
