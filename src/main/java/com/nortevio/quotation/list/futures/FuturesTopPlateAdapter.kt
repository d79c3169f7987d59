/*
 * Binds each Stock row of the futures top strip: it picks a display name for the four main
 * contracts, then shows the last price with its change and percent change against the previous
 * close, colored by direction. Every bind also wires the container click so it opens the quotation
 * detail for that item. Each holder seen is recorded in viewHolders.
 */
package com.nortevio.quotation.list.futures

import android.widget.FrameLayout
import android.widget.TextView
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.nortevio.quotation.R
import com.nortevio.quotation.chart.RouterNavigator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.data.Stock

/**
 * 期货顶盘部分适配器
 */
class FuturesTopPlateAdapter protected constructor() : BaseQuickAdapter<Stock, BaseViewHolder>(0) {
    /**
     * Each holder is appended the first time it is bound, so the same holder appears only
     * once.
     */
    private val viewHolders = ArrayList<BaseViewHolder>()

    override fun convert(helper: BaseViewHolder, item: Stock?) {

        if (!viewHolders.contains(helper)) viewHolders.add(helper)
        // Item symbols are matched against the main contracts' symbols. An
        // item matching none of the four keeps whatever name text the view already holds.
        val hk = MainContract.findBySymbol(MainContract.HSIMAIN.symbol).symbol
        // Each branch looks the contract up by its own symbol and compares that symbol with the
        // item's, so a null item or null symbol matches no branch.
        if (hk == item?.symbol) {
            helper.getView<TextView>(R.id.top_list_name).text = "恒指主连"
        } else if (MainContract.findBySymbol(MainContract.HMHMAIN.symbol).symbol == item?.symbol) {
            helper.getView<TextView>(R.id.top_list_name).text = "小恒指主连"
        } else if (MainContract.findBySymbol(MainContract.GCMAIN.symbol).symbol == item?.symbol) {
            helper.getView<TextView>(R.id.top_list_name).text = "Comex黄金"
        } else if (MainContract.findBySymbol(MainContract.SIMAIN.symbol).symbol == item?.symbol) {
            helper.getView<TextView>(R.id.top_list_name).text = "Comex白银"
        }

        // The lastPrice value is the previous close from statistics, not the live price; both may
        // be null when quote data has not arrived.
        val price = item?.dynaQuotation?.lastPrice
        val lastPrice = item?.statistics?.preClosePrice
        // The price text is only written when a live price exists, with three decimals; otherwise
        // the view keeps its current text.
        price?.let {
            helper.getView<TextView>(R.id.top_list_price).text = PriceUtils.formatNumber(price, false, 3)
        }
        // Change, percent and color need both prices, so with either missing these views keep
        // their current text and color.
        if (lastPrice != null && price != null) {
            helper.getView<TextView>(R.id.top_list_num).text =
                PriceUtils.formatChange(price.toFloat(), lastPrice.toFloat(), 2)
            helper.getView<TextView>(R.id.top_list_precent).text =
                com.lorneza.numberformat.FdStockUtils.getUpDropPercent(price.toFloat(), lastPrice.toFloat(), 3)
            // The up/drop result of price against previous close selects a color resource, and
            // that one color is applied to price, change and percent alike.
            val c = mContext.resources.getColor(
                com.velretro.quoteutils.QuoteDisplayHelper.getChangeColorRes(mContext, com.lorneza.numberformat.FdStockUtils.getUpDrop(price.toFloat(), lastPrice.toFloat()))
            )
            helper.getView<TextView>(R.id.top_list_price).setTextColor(c)
            helper.getView<TextView>(R.id.top_list_num).setTextColor(c)
            helper.getView<TextView>(R.id.top_list_precent).setTextColor(c)
        }
        // A new listener replaces the old one on every bind, so a recycled holder always opens the
        // item it was last bound to.
        helper.getView<FrameLayout>(R.id.futures_top_container).setOnClickListener {
            RouterNavigator.jumpToQuotationDetail2(
                mContext,
                item,
                "other"
            )
        }
    }
}
