/*
 * Binds ETF plates for the home list: the plate's name and change rate, then its first stock's
 * name, quote and change rate. The math matches the grid adapter, but price and change rate go to
 * separate views, and both views are colored from the stock's change rate.
 */
package com.nortevio.quotation.list.adapter

import android.widget.TextView
import com.nortevio.quotation.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter
import com.sina.ggt.httpprovider.data.etf.ETFInfoData
import java.math.BigDecimal

class QuoteEtfGridHomeAdapter : BaseQuickAdapter<ETFInfoData, BaseViewHolder>(R.layout.item_quote_list_gm_plate) {

    override fun convert(helper: BaseViewHolder, item: ETFInfoData) {
        helper.getView<TextView>(R.id.tv_plate_name).text = item.platename
        helper.getView<TextView>(R.id.tv_plate_profit).let { textView ->
            textView.text = QuoteFormatter.formatSignedPercent(item.platepxChangeRate * 100)
            // The color input is the percent rounded half up to two decimals, so 0.01236 becomes
            // 1.24 and -0.00004 becomes zero.
            textView.setTextColor(QuoteDisplayHelper.getPriceColorOrDefault(helper.itemView.context, BigDecimal(item.platepxChangeRate * 100).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()))
        }
        // Only stock[0] is used; a null or empty list clears the leading-stock views.
        item.stock?.let {
            if (it.isNotEmpty()) {
                val infoStock = item.stock[0]
                helper.getView<TextView>(R.id.tv_top_profit).let { textView ->
                    textView.setTextColor(QuoteDisplayHelper.getPriceColorOrDefault(helper.itemView.context, BigDecimal(infoStock.pxChangeRate * 100).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()))
                }
                // The price view takes the same color as the change rate, so the two always change
                // color together.
                helper.getView<TextView>(R.id.tv_top_price).setTextColor(QuoteDisplayHelper.getPriceColorOrDefault(helper.itemView.context, BigDecimal(infoStock.pxChangeRate * 100).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()))
                helper.getView<TextView>(R.id.tv_top_name).text = infoStock.name
                helper.getView<TextView>(R.id.tv_top_price).text = QuoteFormatter.formatQuote(infoStock.market, infoStock.exchange, infoStock.symbol, infoStock.lastPrice)
                helper.getView<TextView>(R.id.tv_top_profit).text = QuoteFormatter.formatSignedPercent(infoStock.pxChangeRate * 100)
            }
        }
        // Blanks the three leading-stock texts so a recycled holder shows no stock left over from
        // an earlier plate.
        if (item.stock.isNullOrEmpty()) {
            helper.getView<TextView>(R.id.tv_top_name).text = ""
            helper.getView<TextView>(R.id.tv_top_price).text = ""
            helper.getView<TextView>(R.id.tv_top_profit).text = ""
        }
    }
}
