/*
 * Binds Stock items to quote list rows, showing the name and the formatted last price. The price
 * is colored by its change from the previous close, or given back the layout's own color when
 * there is no previous close.
 */
package com.sina.ggt.widget.floatview

import android.content.res.ColorStateList
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter

class FloatWindowRecyAdapter : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_quote_wind_bottom) {

    /**
     * The price view's original text colors, captured at the first bind, so that reused rows whose
     * color was changed can be reset.
     */
    private var defaultPriceColors: ColorStateList? = null

    override fun convert(helper: BaseViewHolder, item: Stock) {
        helper.getView<TextView>(R.id.stock_name).text = item.name
        val stockPrice = helper.getView<TextView>(R.id.stock_price)
        if (defaultPriceColors == null) defaultPriceColors = stockPrice.textColors
        stockPrice.text = QuoteFormatter.formatStockPrice(item, item.lastPrice)
        // The price is colored by its change from the previous close. Without a previous close,
        // the layout's default text color is restored.
        var preClosePrice = item.statistics?.preClosePrice
        if (null != preClosePrice) {
            // The helper picks the color from last price minus previous close, for example 10.5 -
            // 10.0 = 0.5.
            stockPrice.setTextColor(
                    QuoteDisplayHelper.getPriceColorOrDefault(helper.itemView.context,
                            item.lastPrice - preClosePrice))
        } else {
            defaultPriceColors?.let { stockPrice.setTextColor(it) }
        }

    }
}
