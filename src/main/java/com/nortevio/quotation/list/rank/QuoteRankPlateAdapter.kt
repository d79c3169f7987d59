/*
 * Binds PlateQuote rows for plate and ETF rankings. The type string passed to the constructor
 * decides two things: whether a market icon is shown, and whether the rate is scaled before it is
 * formatted as a percent. Row clicks are handed to clickListener.
 */
package com.nortevio.quotation.list.rank

import com.nortevio.quotation.R
import com.nortevio.quotation.list.model.PlateQuote
import com.chad.library.adapter.base.BaseViewHolder
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter
import com.soltetec.android.kotlin.ext.click

class QuoteRankPlateAdapter(private var type: String) : BaseQuoteRankAdapter<PlateQuote>(R.layout.item_quote_rank_plate) {

    /**
     * Must be assigned before any row is clicked, since convert calls it without a check.
     * QuoteRankPlateFragment assigns it in initViews.
     */
    lateinit var clickListener: (PlateQuote) -> Unit

    override fun convert(helper: BaseViewHolder, item: PlateQuote) {
        helper?.run {
            val context = itemView.context
            itemView.click {
                clickListener(item)
            }

            // type is matched against literal plate titles, so only these title texts hide the
            // market icon. An empty type shows it.
            val inPlate = ("热门板块" == type || "行业板块" == type)
            val inEtf = ("ETF" == type)

            // 板块列表不显示市场标识
            if (!inPlate) {
                if (item.exchange.trim().isNotEmpty())
                    setImageResource(R.id.iv_tag,
                        QuoteDisplayHelper.getMarketIconByExchange(context, item.exchange, item.market,
                            false))
            }
            setText(R.id.tv_name, item.name)
            setText(R.id.tv_code, item.code)
            // For ETF the rate is scaled by 100 first, so 0.0123 is shown as 1.23%. Other types
            // format the rate as it comes.
            if (inEtf) {
                setText(R.id.tv_percent, QuoteFormatter.formatSignedPercent(item.rate * 100))
            } else {
                setText(R.id.tv_percent, QuoteFormatter.formatSignedPercent(item.rate))
            }
            setText(R.id.tv_top_name, item.topName)
            // The color is taken from the unscaled item.rate for every type.
            val color = QuoteDisplayHelper.getChangeColor(context, item.rate)
            setTextColor(R.id.tv_percent, color)
        }
    }
}
