/*
 * Callbacks the presenter uses to fill the list, set the header's sort state, and show the
 * content, empty, error or login state.
 */
package com.mt.trader.app.module.quote.detail.plate

import com.nortevio.mvp.framework.view.BaseView
import com.lorneza.data.Stock
import com.mt.trader.app.module.ipo.TrendMode

interface PlateStockView : BaseView {

    fun showStockList(data: List<Stock>?, noMore: Boolean)

    fun showSortState(sortType: TrendMode)

    fun showEmpty()

    fun showError()

    fun showContent()

    fun showLoginRequired()

}
