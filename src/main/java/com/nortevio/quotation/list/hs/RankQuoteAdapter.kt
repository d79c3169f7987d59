/*
 * Binds ranked quote rows for one request: icon, name, code, a price colored by its change from
 * the previous close, and a percent column whose format depends on allAEi. setRankData sets a
 * loading flag and replaces the list; while the flag is set, convert leaves rows unbound.
 */
package com.nortevio.quotation.list.hs

import com.nortevio.quotation.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter
import com.sina.ggt.httpprovider.data.HSRankQuote
import com.sina.ggt.httpprovider.data.HSRankQuoteRequest

class RankQuoteAdapter(private val rankRequest: HSRankQuoteRequest)
    : BaseQuickAdapter<HSRankQuote, BaseViewHolder>(R.layout.item_quote_list_hs_rank, ArrayList<HSRankQuote>()) {

    private var loading = false
    /**
     * Must be assigned before any row is tapped; reading it while unassigned throws.
     */
    lateinit var clickListener: (HSRankQuote) -> Unit

    override fun convert(helper: BaseViewHolder, item: HSRankQuote) {
        if (loading) return

        val context = helper.itemView.context
        helper.itemView.setOnClickListener {
            clickListener.invoke(item)
        }
        helper.setImageResource(R.id.iv_tag, QuoteDisplayHelper.getMarketIconByExchange(context, item.exchange, item.exchange, false))
        helper.setText(R.id.tv_name, item.securityName)
        helper.setText(R.id.tv_code, item.code)
        helper.setText(R.id.tv_price, QuoteFormatter.formatPriceByExchange(item.exchange, item.lsPri))
        helper.setTextColor(R.id.tv_price, QuoteDisplayHelper.getChangeColor(context, item.lsPri - item.preClPri))
        // Only 1101 recolors the percent text by rate; every other code leaves the view's existing
        // color.
        if (rankRequest.allAEi == 1101) {
            helper.setTextColor(R.id.tv_percent, QuoteDisplayHelper.getChangeColor(context, item.rate))
        }
        // 1000004 formats rate; 1101 formats formatRate as a signed percent; any other code rounds
        // formatRate to 2 places, passing "%%" as the suffix argument.
        when (rankRequest.allAEi) {
            1000004 -> helper.setText(R.id.tv_percent, QuoteFormatter.formatRoundedSigned(item.rate))
            1101 -> helper.setText(R.id.tv_percent, QuoteFormatter.formatSignedPercent(item.formatRate))
            else -> helper.setText(R.id.tv_percent, QuoteFormatter.formatRoundedSigned(item.formatRate, 2, "%%"))
        }
    }

    fun setRankData(list: List<HSRankQuote>?, isLoading: Boolean) {
        this.loading = isLoading
        super.setNewData(list?.toMutableList())
    }
}
