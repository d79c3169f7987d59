/*
 * Loads keyword search results in pages of 20 starting at page 0, and reads the user's favourite
 * stocks from the local store for the fragment. keyword must be set before onPageRequested runs,
 * because the request reads it directly.
 */
package com.mt.trader.app.module.search.live

import com.nortevio.arch.ListViewModel
import com.nortevio.nbframework.extensions.execute
import com.lorneza.data.Stock
import com.mt.trader.app.module.quote.optional.group.OptionalStockStore
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.search.StockBean

class SearchLiveListViewModel : ListViewModel<StockBean>() {
    var keyword = ""

    override fun getStartPage(): Int {
        return 0;
    }

    override fun getPageSize(): Int {
        return 20;
    }

    override fun onPageRequested(page: Int) {

        HttpApiFactory.getQuoteApi()
                .querySearchResult("stock", keyword, "", page, pageSize)
                .execute(owner) {
                    onSuccess {
                        // A missing or empty stock list still calls addData with an empty list, so
                        // the base class sees the page as loaded. Only a request error reaches
                        // onLoadFailed.
                        if (it?.data?.stock != null && it.data.stock!!.isNotEmpty()) {
                            addData(it.data.stock!!, page);
                        } else {
                            addData(ArrayList(), page);
                        }
                    }
                    onError {
                        onLoadFailed(page)
                    }
                }
    }

    fun getOptionalStocks(): ArrayList<Stock> {
        val favoritesStocks: ArrayList<Stock> = arrayListOf()
        favoritesStocks.clear()
        // Each call builds a new list, so callers can change it without altering what the store
        // returned.
        favoritesStocks.addAll(OptionalStockStore.getStocksOf(OptionalStockStore.StockMarket.ALL))
        return favoritesStocks
    }

}
