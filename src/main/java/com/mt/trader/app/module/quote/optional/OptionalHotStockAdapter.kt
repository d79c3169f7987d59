/*
 * Binds each Stock to a row showing name, code, last price and change percent against the previous
 * close, both coloured by that comparison, plus a market icon. Tapping the row opens the stock's
 * quote detail. The checkbox mirrors each item's checked flag; a user toggle updates the flag and
 * sends all checked stocks to selectionListener.
 */
package com.mt.trader.app.module.quote.optional

import android.view.View
import android.widget.CheckBox
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.nortevio.nbframework.extensions.throttleClicks
import com.nortevio.quotation.chart.RouterNavigator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter

/**
 *热门自选股adapter
 */
class OptionalHotStockAdapter : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_optional_hot_stock_list) {

    var selectionListener: ((List<Stock>) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: Stock) {
        helper.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_code, item.symbol)

        // Missing statistics or quotation fall back to 0f.
        val preClose = item.statistics?.preClosePrice?.toFloat() ?: 0f
        val price = item.dynaQuotation?.lastPrice?.toFloat() ?: 0f
        helper.setText(R.id.tv_price, QuoteFormatter.formatStockValue(item, price.toDouble()))
                .setText(R.id.tv_percent, com.lorneza.numberformat.FdStockUtils.getUpDropPercent(price, preClose, 2))

        helper.setTextColor(R.id.tv_price, mContext.resources.getColor(QuoteDisplayHelper.getDiffColorRes(mContext, price.toDouble(),
                preClose.toDouble())))
        helper.setTextColor(R.id.tv_percent, mContext.resources.getColor(QuoteDisplayHelper.getDiffColorRes(mContext, price.toDouble(), preClose.toDouble())))


        helper.setImageResource(R.id.iv_market, QuoteDisplayHelper.getMarketIconByExchange(mContext, item.exchange, item.market, false))

        helper.getView<View>(R.id.click)
                .throttleClicks(1000L)
                .subscribe {
                    RouterNavigator.jumpToQuotationDetail2(mContext, item, "optional")
                }

        helper.getView<CheckBox>(R.id.cb).apply {
            setOnCheckedChangeListener { buttonView, checked ->
                if (checked != item.checked) {
                    item.checked = checked
                    // data is the adapter's whole list, so the listener receives every checked
                    // stock, not just this row.
                    selectionListener?.invoke(data.filter { it.checked })
                }

            }
            // Set after this item's listener is attached, so the equality check above stops a
            // repeat notification; in reverse order a recycled view's old listener could change
            // the previous item.
            isChecked = item.checked
        }
    }


}
