/*
 * Renders stocks two per row. buildPairs groups a Stock list into CombinationStock pairs, and
 * convert fills the left cell from stock1 and the right from stock2 with the name, percent change
 * and change-coloured text, background and arrow. Both halves of convert are identical apart from
 * view ids, so a change to one cell usually needs the same change to the other. Clicks on either
 * cell are reported through child click listeners on ll_stock and ll_stock2.
 */
package com.mt.trader.app.module.headline.recommend.recommendlist

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.numberformat.FdStockUtils
import com.lorneza.numberformat.StockColorHelper
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.util.getChangeBackgroundColor
import com.mt.trader.app.util.getChangeTextColor
import com.sina.ggt.httpprovider.data.home.CombinationStock

class RecommendStockAdapter : BaseQuickAdapter<CombinationStock, BaseViewHolder>(R.layout.item_recomend_news_stock) {

    companion object PairBuilder{
        /**
         * Pairs consecutive items (0,1), (2,3) and so on, and an odd count leaves the last pair's
         * second stock null. It stops once the pair count equals maxSize/2: 7 stocks with maxSize
         * 4 give two pairs, and maxSize 5 also gives two, since 5/2 is 2. A maxSize below 2 makes
         * the limit 0, which the count never equals after an add, so the whole list is paired. A
         * null list gives an empty list.
         */
        fun buildPairs(list: List<Stock>?,maxSize:Int): List<CombinationStock> {
            val pairs = ArrayList<CombinationStock>()
            list ?: return pairs

            for (index in list.indices step 2) {
                pairs.add(CombinationStock(list[index], if (index + 1 < list.size) list[index + 1] else null))
                if(pairs.size == maxSize/2){
                    break
                }
            }
            return pairs
        }
    }

    override fun convert(helper: BaseViewHolder?, item: CombinationStock?) {
        item ?: return
        helper ?: return

        item.stock1?.run {
            helper.setText(R.id.tv_stock_name, name)
            // A missing quotation or statistics record makes that price 0f before it is passed to
            // getUpDropPercent.
            val lastPrice = dynaQuotation?.lastPrice?.toFloat() ?: 0f
            val preClosePrice = statistics?.preClosePrice?.toFloat() ?: 0f
            helper.setText(R.id.tv_stock_range, FdStockUtils.getUpDropPercent(lastPrice, preClosePrice, 2))
            val rangeColor = StockColorHelper.getChangeValue(this)
            helper.setTextColor(R.id.tv_stock_name, getChangeTextColor(rangeColor))
            helper.setTextColor(R.id.tv_stock_range, getChangeTextColor(rangeColor))
            helper.setBackgroundColor(R.id.ll_stock, getChangeBackgroundColor(rangeColor))
            // The arrow is hidden when the change is exactly 0, and an image is set only for a
            // rise (red) or a fall (green).
            helper.setVisible(R.id.iv_stock_range, rangeColor != 0.0)
            if (rangeColor > 0) {
                helper.setImageResource(R.id.iv_stock_range, R.mipmap.ic_real_time_red)
            } else if (rangeColor < 0) {
                helper.setImageResource(R.id.iv_stock_range, R.mipmap.ic_real_time_green)
            }
            helper.addOnClickListener(R.id.ll_stock)
        }

        // Same rendering for the right cell, using the ids that end in 2.
        item.stock2?.run {
            helper.setText(R.id.tv_stock_name2, name)
            val lastPrice = dynaQuotation?.lastPrice?.toFloat() ?: 0f
            val preClosePrice = statistics?.preClosePrice?.toFloat() ?: 0f
            helper.setText(R.id.tv_stock_range2, FdStockUtils.getUpDropPercent(lastPrice, preClosePrice, 2))
            val rangeColor = StockColorHelper.getChangeValue(this)
            helper.setTextColor(R.id.tv_stock_name2, getChangeTextColor(rangeColor))
            helper.setTextColor(R.id.tv_stock_range2, getChangeTextColor(rangeColor))
            helper.setBackgroundColor(R.id.ll_stock2, getChangeBackgroundColor(rangeColor))
            helper.setVisible(R.id.iv_stock_range2, rangeColor != 0.0)
            if (rangeColor > 0) {
                helper.setImageResource(R.id.iv_stock_range2, R.mipmap.ic_real_time_red)
            } else if (rangeColor < 0) {
                helper.setImageResource(R.id.iv_stock_range2, R.mipmap.ic_real_time_green)
            }
            helper.addOnClickListener(R.id.ll_stock2)
        }

        // setGone shows a cell only when its stock is present, so a pair whose second stock is
        // null hides the right cell, including any stale content it kept from a recycled row.
        helper.setGone(R.id.ll_stock, item.stock1 != null)
        helper.setGone(R.id.ll_stock2, item.stock2 != null)
    }

}
