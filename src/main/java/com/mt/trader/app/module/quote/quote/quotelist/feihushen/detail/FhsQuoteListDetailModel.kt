/*
 * Builds an industry's stock list in two network steps. QuoteObservables first returns the
 * instrument codes for one page. StockListBuilder then turns each code into a Stock with the
 * industry's exchange and market, and asks the quote API for all their names in one comma-joined
 * query. StockNameMapper copies the returned names onto those same Stock objects and emits them,
 * so the list order follows the code order.
 */
package com.mt.trader.app.module.quote.quote.quotelist.feihushen.detail

import com.nortevio.mvp.framework.model.ObservableConverter
import com.lorneza.data.Industry
import com.lorneza.data.Stock
import com.lorneza.data.result.FdResult
import com.lorneza.data.result.StockInfoResult
import com.lorneza.httpprovider.ApiFactory
import com.lorneza.socketprovider.QuoteObservables
import com.mt.trader.app.module.quote.quote.quotelist.feihushen.exchangeSymbol
import rx.Observable
import rx.functions.Func1

class FhsQuoteListDetailModel : ObservableConverter() {
    /**
     * 按行业请求股票列表，并补全股票名称
     */
    fun requestStocks(
        industry: Industry,
        mPageIndex: Long,
        mPageSize: Long
    ): Observable<List<Stock>> {
        return QuoteObservables.requestInstruments(industry, mPageIndex, mPageSize)
                .flatMap(StockListBuilder(industry))
    }


    class StockListBuilder(private val mIndustry: Industry) : Func1<List<String>, Observable<out List<Stock>>> {
        override fun call(codes: List<String>): Observable<out List<Stock>> {
            val stocks = ArrayList<Stock>()
            var query = ""
            for (code in codes) {
                val stock = Stock().apply {
                    exchange = mIndustry.exchange
                    market = mIndustry.market
                    symbol = code
                    // getDisplayCode() runs once exchange, market and symbol are set, and its
                    // result replaces the raw code.
                    symbol = getDisplayCode()
                    exchange = mIndustry.exchange
                    // Uses the exchangeSymbol of the Stock being built, so codes A and B give the
                    // query "a,b," before trimming.
                    query += "${exchangeSymbol},"
                }
                stocks.add(stock)
            }
            // Removes the trailing comma. With no codes the query stays empty and the list that
            // reaches the mapper is empty.
            if (query.endsWith(",")) {
                query = query.substring(0, query.length - 1)
            }
            return ApiFactory.getQuoteApi().getStockInfo("", query)
                .flatMap(StockNameMapper(stocks))
        }

        class StockNameMapper(private val stocks: ArrayList<Stock>) : Func1<FdResult<StockInfoResult>, Observable<out List<Stock>>> {
            override fun call(updateEvent: FdResult<StockInfoResult>): Observable<out List<Stock>> {
                for (stock in stocks) {
                    // A stock with no matching key keeps an unset name.
                    for ((key, value) in updateEvent.data.stockMap) {
                        if (stock.exchangeSymbol == key) {
                            stock.name = value.name
                        }
                    }
                }
                return Observable.just(stocks)
            }
        }
    }
}
