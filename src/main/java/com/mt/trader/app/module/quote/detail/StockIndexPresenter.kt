/*
 * Forwards category and stock queries to StockIndexModel and maps lifecycle events onto it. Resume
 * starts loading, pause stops listening, and destroy cancels pending refreshes and clears the held
 * stocks.
 */
package com.mt.trader.app.module.quote.detail

import com.nortevio.stock.chart.model.CategoryInfo
import com.lorneza.data.Stock
import com.mt.trader.app.provider.framework.NBAppPresenter

/**
 * 行情详情 指数Presenter
 */
class StockIndexPresenter(stockIndexModel: StockIndexModel, stockIndexView: StockIndexView) : NBAppPresenter<StockIndexModel, StockIndexView>(stockIndexModel, stockIndexView) {

	fun getCategories(): List<CategoryInfo> = model.getCategories()

	fun getStocks(): List<Stock> = model.getStocks()

	override fun onDestroy() {
		super.onDestroy()
		model.clearStocks()
	}

	override fun onPause() {
		super.onPause()
		model.stopLoading()
	}

	override fun onResume() {
		super.onResume()
		model.startLoading()
	}

}
