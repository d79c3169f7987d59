/*
 * Lets the presenter move the screen between loading, stock list, empty and error states.
 */
package com.mt.trader.app.module.quote.quote.quotelist.feihushen

import com.nortevio.mvp.framework.view.BaseView
import com.lorneza.data.Stock

interface SearchAiHotView : BaseView {
    fun showLoading()
    fun showStocks(stocks: List<Stock>)
    fun showEmpty()
    fun showError()
}
