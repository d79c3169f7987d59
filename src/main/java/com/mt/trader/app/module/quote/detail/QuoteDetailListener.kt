/*
 * Callbacks through which QuoteDetailPresenter hands out re-sorted stock lists; a sort change
 * reports the new mode before the list.
 */
package com.mt.trader.app.module.quote.detail

import com.lorneza.data.Stock
import com.mt.trader.app.module.ipo.TrendMode

interface QuoteDetailListener {
	/**
	 * 传入按当前排序方式排好序的列表
	 */
	fun onStocksChanged(stocks: List<Stock>)


	/**
	 * 当[改变行情排序]的时候触发
	 */
	fun onQuoteSortChanged(type: TrendMode)


	/**
	 * 当[改变价格排序]的时候触发
	 */
	fun onPriceSortChanged(type: TrendMode)
}
