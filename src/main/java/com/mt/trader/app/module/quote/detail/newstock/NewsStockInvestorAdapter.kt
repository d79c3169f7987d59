/*
 * Binds one investor row: a name plus two amount/percentage pairs. Each value arrives as a string,
 * and the placeholder "- -" is shown unchanged. Any other value is parsed to a Double and then
 * formatted.
 */
package com.mt.trader.app.module.quote.detail.newstock

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.module.ipo.QuoteFormat
import com.sina.ggt.widget.AutoFontTextView
import app.util.TextFormatter

class NewsStockInvestorAdapter : BaseQuickAdapter<NewStockInvestorItem, BaseViewHolder>(R.layout.item_new_stock_investor) {

    override fun convert(helper: BaseViewHolder, item: NewStockInvestorItem) {

        helper.getView<AutoFontTextView>(R.id.name).text = item.name
        // Amounts go through QuoteFormat.formatVolume and then replaceDoubleDash.
        helper.getView<AutoFontTextView>(R.id.num1).text = if(item.num1 != "- -"){
            TextFormatter.replaceDoubleDash(QuoteFormat.formatVolume(item.num1.toDouble()))
        } else {
            item.num1
        }
        helper.getView<AutoFontTextView>(R.id.num1Percent).text = if(item.percent1 != "- -"){
            // Percentages use formatNumber with true and 2, then get a literal % appended.
            TextFormatter.replaceDoubleDash(QuoteFormat.formatNumber(item.percent1.toDouble(),true,2))+"%"
        } else {
            item.percent1
        }
        // The second pair is written to the views with ids percent and percent1.
        helper.getView<AutoFontTextView>(R.id.percent).text = if(item.num2 != "- -"){
            TextFormatter.replaceDoubleDash(QuoteFormat.formatVolume(item.num2.toDouble()))
        } else {
            item.num2
        }
        helper.getView<AutoFontTextView>(R.id.percent1).text = if(item.percent2 != "- -"){
            TextFormatter.replaceDoubleDash(QuoteFormat.formatNumber(item.percent2.toDouble(),true,2))+"%"
        } else {
            item.percent2
        }
    }
}
