/*
 * Hot-stock adapter whose tap handler replaces the parent's analytics, new-stock, mode and history
 * logic. It converts the tapped quotation to a stock and opens its detail screen directly.
 */
package com.mt.trader.app.module.search.home

import android.app.Activity
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.nortevio.quotedata.rate.StockUtils
import com.mt.trader.app.util.StockNavigator

class AIHotStockAdapter : HotStockAdapter(), BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val context = view!!.context
        val item = getItem(position)
        val stock = StockUtils.fromQuotation(item)
        StockNavigator.openStockDetail(context as Activity, stock)
    }

}
