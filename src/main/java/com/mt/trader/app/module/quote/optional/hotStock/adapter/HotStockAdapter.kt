/*
 * Binds each Stock row in the hot-stock list to its name, last price, price change and percent
 * change, formatting the prices by the stock's market kind and colouring all three figures by its
 * up/down type. Taps on the add icon and on the whole row are registered as child clicks so the
 * adapter's owner can tell them apart.
 */
package com.mt.trader.app.module.quote.optional.hotStock.adapter

import android.content.Context
import androidx.annotation.LayoutRes
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.nortevio.quotedata.rate.StockUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.numberformat.StockColorHelper
import com.lorneza.data.DynaQuotation
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.util.getCommonUpDownColor

/**
 * Description : 热门股票列表适配器。
 */
class HotStockAdapter(private val mContext: Context, @LayoutRes layoutRes: Int) :
    BaseQuickAdapter<Stock, BaseViewHolder>(layoutRes) {

    override fun convert(helper: BaseViewHolder, item: Stock) {
        val dynaQuotation: DynaQuotation? = item.dynaQuotation
        // A missing quotation or last price falls back to 0f, so the row still formats a number
        // instead of failing.
        val lastPrice: Float = dynaQuotation?.lastPrice?.toFloat() ?: 0f
        val statistics = item.statistics
        // A missing statistics block or previous close also becomes 0f, and both the change and
        // the percent are computed against it.
        val priceClose: Float = statistics?.preClosePrice?.toFloat() ?: 0f
        // One colour is resolved per row and applied to all three numeric views, so price, change
        // and rate always share a colour.
        val colorRes = getCommonUpDownColor(mContext, StockColorHelper.getUpDownType(item).toDouble())
        helper.apply {
            setText(R.id.tv_hot_stock_name, item.name)
            setText(R.id.tv_current_price, PriceUtils.formatNumber(lastPrice, false, StockUtils.getMarketKind(item)))
            setText(R.id.tv_up_down, PriceUtils.formatChange(lastPrice, priceClose, StockUtils.getMarketKind(item)))
            setText(R.id.tv_up_down_rate, com.lorneza.numberformat.FdStockUtils.getUpDropPercent(lastPrice, priceClose, 2))

            setTextColor(R.id.tv_current_price, colorRes)
            setTextColor(R.id.tv_up_down, colorRes)
            setTextColor(R.id.tv_up_down_rate, colorRes)

            // These are child-click registrations, so taps come back through the adapter's
            // item-child click listener with the view id rather than through the plain item click.
            addOnClickListener(R.id.iv_add_hot_stock)
            addOnClickListener(R.id.ll_hot_stock_item)
        }
    }
}
