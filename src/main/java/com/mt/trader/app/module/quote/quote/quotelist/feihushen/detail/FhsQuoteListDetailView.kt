/*
 * Callbacks DetailPresenter drives: loading, empty, error and permission states, the stock list,
 * sort order, refresh completion, kick-out and the throttled refresh tick.
 */
package com.mt.trader.app.module.quote.quote.quotelist.feihushen.detail

import com.nortevio.mvp.framework.view.BaseView
import com.lorneza.data.Stock
import com.mt.trader.app.module.ipo.TrendMode

interface FhsQuoteListDetailView : BaseView {

    fun showPermissionDenied()

    fun showLoading()

    fun onRefreshComplete()

    fun showError()

    fun showEmpty()

    fun clearDisplay()

    fun showKickedOut()

    fun onRefreshTick()

    fun showStocks(stocks: List<Stock>?)

    fun showSortType(sortType: TrendMode)
}
