/*
 * Binds ETF plate rows for a grid. Each row shows the plate's name and change rate, plus the name,
 * quote and change rate of the plate's first listed stock. Rates arrive as fractions and are
 * multiplied by 100 before they are formatted or used to pick a color.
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

class QuoteEtfGridAdapter : BaseQuickAdapter<ETFInfoData, BaseViewHolder>(R.layout.item_etf_grid) {

    override fun convert(helper: BaseViewHolder, item: ETFInfoData) {
        helper.getView<TextView>(R.id.plate_name).text = item.platename
        helper.getView<TextView>(R.id.platepx_change_rate).let { textView ->
            textView.text = QuoteFormatter.formatSignedPercent(item.platepxChangeRate * 100)
            // The color input is rounded half up to two decimals, so 0.01236 gives 1.24 and
            // -0.00004 gives zero.
            textView.setTextColor(QuoteDisplayHelper.getPriceColorOrDefault(helper.itemView.context, BigDecimal(item.platepxChangeRate * 100).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()))
        }
        // Only the first entry of stock is shown; when stock is null or empty the stock views are
        // cleared.
        item.stock?.let {
            if (it.isNotEmpty()) {
                val infoStock = item.stock[0]
                helper.getView<TextView>(R.id.stock_info).let { textView ->
                    textView.setTextColor(QuoteDisplayHelper.getPriceColorOrDefault(helper.itemView.context, BigDecimal(infoStock.pxChangeRate * 100).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()))
                }
                helper.getView<TextView>(R.id.stock_name).text = infoStock.name
                helper.getView<TextView>(R.id.stock_info).let { textView -> textView.text = "${QuoteFormatter.formatQuote(infoStock.market, infoStock.exchange, infoStock.symbol, infoStock.lastPrice)}  ${QuoteFormatter.formatSignedPercent(infoStock.pxChangeRate * 100)}" }
            }
        }
        // Recycled holders keep their last text, so plates without stocks blank both stock views
        // and reset the info color with 0.0.
        if (item.stock.isNullOrEmpty()) {
            helper.getView<TextView>(R.id.stock_name).text = ""
            helper.getView<TextView>(R.id.stock_info).let { textView ->
                textView.text = ""
                textView.setTextColor(QuoteDisplayHelper.getPriceColorOrDefault(helper.itemView.context, 0.0))
            }
        }
    }
}
