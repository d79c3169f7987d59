/*
 * Binds one sponsor row. Tapping the name opens SponsorDetailActivity for that sponsor's agentCode
 * and records a click event. The two values arrive as fractions given as strings, and the
 * placeholder "- -" passes through unchanged. Numeric values are multiplied by 100 and formatted
 * as signed percentages with the plus sign then removed. Only a numeric percent value sets the
 * text colour.
 */
package com.mt.trader.app.module.quote.detail.newstock

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.detail.newstock.report.SponsorDetailActivity
import com.velretro.quoteutils.QuoteFormatter
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import mobi.cangol.mobile.utils.StringUtils

class NewsStockSponsorAdapter : BaseQuickAdapter<NewStockSponsorItem, BaseViewHolder>(R.layout.item_new_stock_sponsor) {

    override fun convert(helper: BaseViewHolder, item: NewStockSponsorItem) {

        helper.getView<AutoFontTextView>(R.id.name).text = item.name
        helper.getView<AutoFontTextView>(R.id.name).setOnClickListener {
            // Passes "IPOdetails" as the third argument, and the event is tracked after the
            // activity is started.
            mContext.startActivity(SponsorDetailActivity.createIntent(mContext, item.name, item.agentCode, "IPOdetails"))
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_IPOdetails_bjr").track()
        }
        val num = if (item.num != "- -") {
            // For example, "0.125" becomes 12.5 before formatSignedPercent is applied.
            val newNum = QuoteFormatter.formatSignedPercent(item.num.toDouble() * 100)
            newNum
        } else {
            item.num
        }
        // Stripping "+" leaves positive values unsigned while negative values keep their minus.
        helper.getView<AutoFontTextView>(R.id.num).text = num.replace("+", "")
        // Unlike num, percent is also checked for emptiness, so an empty string is shown as it is.
        val percent: String = if (!StringUtils.isEmpty(item.percent) && item.percent != "- -") {
            QuoteFormatter.formatSignedPercent(item.percent.toDouble() * 100)
        } else {
            item.percent
        }
        helper.getView<AutoFontTextView>(R.id.percent).text = percent.replace("+", "")
        if (!StringUtils.isEmpty(item.percent) && item.percent != "- -") {
            // The colour comes from getPriceColor, applied to the parsed fraction.
            helper.setTextColor(R.id.percent, QuoteFormatter.getPriceColor(mContext, item.percent.toDouble()))
        }
    }
}
