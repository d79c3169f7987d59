/*
 * Renders cross-border fund flow rows. Each item's type picks the badge colour and direction
 * label, and balance and change become amount texts. The change also sets the text colour and row
 * background. Tapping a row maps one of four fixed names to a HsgtIndexCatalog entry, fills a
 * Stock from it, logs an event and opens that stock's detail page.
 */
package com.nortevio.quotation.list.gm.function.adapter

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.view.ViewGroup

import androidx.annotation.RequiresApi
import androidx.cardview.widget.CardView

import com.nortevio.quotation.R
import com.nortevio.quotation.chart.RouterNavigator
import com.nortevio.quotation.list.gm.function.connect.HsgtIndexCatalog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.data.Stock
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter
import com.soltetec.android.kotlin.ext.click
import com.soltetec.android.kotlin.ext.color
import com.sina.ggt.httpprovider.data.quote.HSGTVisableFundModel
import com.sina.ggt.sensorsdata.SensorsDataHelper

class HSGTViseableFundAdapter :
    BaseQuickAdapter<HSGTVisableFundModel, BaseViewHolder>(
        R.layout.item_hsgt_visable_fund
    ) {

    @RequiresApi(Build.VERSION_CODES.M)
    override fun convert(helper: BaseViewHolder, item: HSGTVisableFundModel) {
        // Types "stsh" and "stsz" share one badge colour and the "南向" label. Any other type, null
        // included, takes the other branch.
        val bgColorRes = if (item.type == "stsh" || item.type == "stsz") {
            R.color.common_label_13
        } else {
            R.color.common_label_6
        }
        helper.getView<CardView>(R.id.cv_type).setCardBackgroundColor(mContext.color(bgColorRes))
        val direction = if (item.type == "stsh" || item.type == "stsz") {
            "南向"
        } else {
            "北向"
        }
        helper.setText(R.id.tv_type, direction)
        helper.setText(R.id.tv_item_name, item.name)
        // The formatter alone decides the sign of the balance.
        helper.setText(
            R.id.tv_in_desc,
            String.format("%s亿", QuoteFormatter.formatNumberSigned(item.balance))
        )
        val color = QuoteDisplayHelper.getPriceColorOrDefault(mContext, item.change)
        // A plus sign is prepended only when change is above zero. Zero gets no sign, and
        // negatives keep the formatter's own text; for example, 1.5 becomes "+" followed by its
        // formatted value and 亿.
        val changeStr = if (item.change > 0) {
            String.format("%s亿", "+" + QuoteFormatter.formatNumberSigned(item.change))
        } else {
            String.format("%s亿", QuoteFormatter.formatNumberSigned(item.change))
        }
        helper.getView<ViewGroup>(R.id.container).background =
            QuoteDisplayHelper.getPercentBackground(helper.itemView.context, item.change)
        helper.setText(R.id.tv_fund_in, changeStr)
            .setTextColor(R.id.tv_fund_in, color)
        helper.itemView.click {
            // Each click builds a fresh Stock. A name outside the four listed leaves its fields at
            // their defaults, yet the event is still tracked and navigation still runs.
            val stock = Stock()

            // Each branch maps displayName, indexCode, marketCode and sector onto name, symbol,
            // exchange and market.
            if (item.name == "沪股通") {
                val index = HsgtIndexCatalog.find("沪股通")
                stock.name = index.displayName
                stock.symbol = index.indexCode
                stock.exchange = index.marketCode
                stock.market = index.sector
            } else if (item.name == "深股通") {
                val index = HsgtIndexCatalog.find("深股通")
                stock.name = index.displayName
                stock.symbol = index.indexCode
                stock.exchange = index.marketCode
                stock.market = index.sector
            } else if (item.name == "港沪通") {
                val index = HsgtIndexCatalog.find("港沪通")
                stock.name = index.displayName
                stock.symbol = index.indexCode
                stock.exchange = index.marketCode
                stock.market = index.sector
            } else if (item.name == "港深通") {
                val index = HsgtIndexCatalog.find("港深通")
                stock.name = index.displayName
                stock.symbol = index.indexCode
                stock.exchange = index.marketCode
                stock.market = index.sector
            }

            // The event reads the Stock only after it has been filled.
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_market_hsgt_index")
                .withParam("title", stock.name)
                .withParam("code", stock.symbol)
                .withParam("market", stock.exchange)
                .track()

            RouterNavigator.jumpToQuotationDetail2(helper.itemView.context, stock, "other")
        }
    }


    /**
     * Below API 23 the theme is ignored and the older getColor overload is used. A null context
     * makes the !! throw a NullPointerException.
     */
    fun getColorCompat(colorRes: Int, context: Context?, theme: Resources.Theme?): Int {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            context?.resources!!.getColor(colorRes)
        } else {
            context?.resources!!.getColor(colorRes, theme)
        }
    }
}
