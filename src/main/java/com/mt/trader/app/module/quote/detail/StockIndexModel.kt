/*
 * Supplies the three reference indices shown for a stock's market and keeps their quotes loaded
 * through a QuoteDetailPresenter. Each index definition comes from a shared list chosen by the
 * stock's exchange. getStocks turns those definitions into cached Stock objects once and holds on
 * to them. startLoading passes them to the presenter on the first call only and then registers for
 * quote events. stopLoading ends listening, and clearStocks cancels pending refreshes and empties
 * the held stocks.
 */
package com.mt.trader.app.module.quote.detail

import com.nortevio.mvp.framework.model.ObservableConverter
import com.nortevio.quotedata.QuoteManager
import com.nortevio.stock.chart.model.CategoryInfo
import com.lorneza.data.Stock

/**
 * 行情详情 指数模型
 */
class StockIndexModel(private var stock: Stock) : ObservableConverter() {
	/**
	 * These lists live in the companion object, so every StockIndexModel shares them.
	 */
	companion object {
		private val hkCategories = mutableListOf<CategoryInfo>()
		private val usCategories = mutableListOf<CategoryInfo>()
		private val cnCategories = mutableListOf<CategoryInfo>()

		/**
		 * The live mutable list is returned rather than a copy; a stock that is neither HK nor US
		 * falls through to the SH/SZ list.
		 */
		fun categoriesFor(stock: Stock): List<CategoryInfo> {
			if (stock.isHkExchange()) {
				if (hkCategories.isEmpty()) {
					val hsi = CategoryInfo()
					hsi.setMarketCode("HKIDX", ".HSI")
					hsi.name = "恒生指数"
					hsi.exchange = "HKEX"
					hsi.type = 1
					hsi.isHkUsHsgt = true
					hkCategories.add(hsi)
					val hscei = CategoryInfo()
					hscei.setMarketCode("HKIDX", ".HSCE")
					hscei.type = 1
					hscei.isHkUsHsgt = true
					hscei.name = "国企指数"
					hkCategories.add(hscei)
					val hscc = CategoryInfo()
					hscc.setMarketCode("HKIDX", ".HSCC")
					hscc.type = 1
					hscc.isHkUsHsgt = true
					hscc.name = "红筹指数"
					hscc.exchange = "HKEX"
					hkCategories.add(hscc)
				}
				return hkCategories
			} else if (stock.isUsExchange()) {
				// Because the list is cleared whenever it is non-empty, each US call builds three
				// new CategoryInfo objects. The HK and CN lists are built on first use and then
				// reused.
				if (!usCategories.isEmpty()) {
					usCategories.clear()
				}
				if (usCategories.isEmpty()) {
					val nyse = CategoryInfo()
					nyse.setMarketCode("AMEX", "DIA")
					nyse.type = 2
					nyse.name = "道琼斯ETF"
					nyse.exchange = "US"
					usCategories.add(nyse)
					val index = CategoryInfo()
					index.type = 2
					index.setMarketCode("NASDAQ", "QQQ")
					index.name = "纳斯达克ETF"
					index.exchange = "US"
					usCategories.add(index)
					val ixic = CategoryInfo()
					ixic.type = 2
					ixic.setMarketCode("AMEX", "SPY")
					ixic.name = "标普500ETF"
					ixic.exchange = "US"
					usCategories.add(ixic)
				}
				return usCategories
			} else {
				if (cnCategories.isEmpty()) {
					val s002 = CategoryInfo()
					s002.setMarketCode("SH", "000001")
					s002.name = "上证指数"
					s002.exchange = "SHA"
					s002.type = 0
					s002.isHkUsHsgt = true
					cnCategories.add(s002)
					val s399 = CategoryInfo()
					s399.setMarketCode("SZ", "399001")
					s399.name = "深证成指"
					s399.exchange = "SZA"
					s399.type = 0
					s399.isHkUsHsgt = true
					cnCategories.add(s399)
					val s399006 = CategoryInfo()
					s399006.type = 0
					s399006.isHkUsHsgt = true
					s399006.setMarketCode("SZ", "399006")
					s399006.name = "创业板指"
					s399006.exchange = "SZA"
					cnCategories.add(s399006)
				}
				return cnCategories
			}
		}
	}

	/**
	 * autoRefresh is false, so setStocks does not publish and incoming quote events are not
	 * applied to the cache.
	 */
	private val presenter = QuoteDetailPresenter(autoRefresh = false)
	private val stocks = mutableListOf<Stock>()
	private var started = false

	fun getCategories(): List<CategoryInfo> {
		return categoriesFor(stock)
	}

	/**
	 * Builds the list only while it is empty, for example on first use or after clearStocks. Each
	 * entry is the QuoteManager cached stock for the category's code, renamed to the category's
	 * name.
	 */
	fun getStocks(): List<Stock> {
		if (stocks.size == 0) {
			for (index in getCategories()) {
				val code = index.stock
				code.name = index.name
				val stock = QuoteManager.getInstance().getCachedStock(code)
				stocks.add(stock)
				stock.name = index.name
			}
		}
		return stocks
	}

	fun clearStocks() {
		// 关闭 handler
		presenter.cancelRefresh()
		// 消除股票
		stocks.clear()
	}

	/**
	 * Because started stays true, the presenter receives the stocks only once, even after
	 * clearStocks; later calls just re-register for events.
	 */
	fun startLoading() {
		if (!started) {
			presenter.setStocks(getStocks())
			started = true
		}
		presenter.startListening()
	}

	fun stopLoading() {
		presenter.stopListening()
	}
}
