/*
 * Shows stocks as rows with a market icon, name, symbol and a tick for selection. Tapping a row
 * flips isSelected on the StockBean itself and redraws only that row's tick. Selection therefore
 * lives in the data list, which is where the fragment reads it.
 */
package com.mt.trader.app.module.search.live

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.velretro.quoteutils.QuoteDisplayHelper
import com.sina.ggt.httpprovider.data.search.StockBean
import com.sina.ggt.widget.AutoFontTextView

class SearchLiveListAdapter : BaseQuickAdapter<StockBean, BaseViewHolder>(R.layout.item_search_live) {
    override fun convert(helper: BaseViewHolder, item: StockBean) {
        helper.getView<ImageView>(R.id.icon).setImageResource(
                QuoteDisplayHelper.getMarketIconByExchange(helper.itemView.context, item.exchange, item.market, false)
        )

        helper.getView<AutoFontTextView>(R.id.stock_name).text = item.name
        helper.getView<AutoFontTextView>(R.id.stock_info).text = item.symbol
        // The tick is set on every bind so that a recycled row never shows the previous item's
        // state.
        if (!item.isSelected) {
            helper.getView<ImageView>(R.id.icon_tick).setImageResource(R.mipmap.icon_search_option_unselected)
        } else {
            helper.getView<ImageView>(R.id.icon_tick).setImageResource(R.mipmap.icon_search_option_selected)
        }

        // The listener is reassigned on each bind, so it always toggles the item currently bound
        // to this row.
        helper.itemView.setOnClickListener {
            item.isSelected = !item.isSelected
            if (!item.isSelected) {
                helper.getView<ImageView>(R.id.icon_tick).setImageResource(R.mipmap.icon_search_option_unselected)
            } else {
                helper.getView<ImageView>(R.id.icon_tick).setImageResource(R.mipmap.icon_search_option_selected)
            }
        }
    }
}
