/*
 * Holds the stock, news and plate lists from a search response, and builds a Stock list from the
 * stock beans once, then caches it in fdStocks.
 */
package com.sina.ggt.httpprovider.data.search

import com.lorneza.data.Stock
import com.sina.ggt.httpprovider.data.RecommendInfo

class SearchResult {

    var stock: MutableList<StockBean>? = null

    var news: List<RecommendInfo>? = null

    var plate: MutableList<PlateBean>? = null

    var fdStocks: MutableList<Stock>? = null

    // Lazily converts the stock beans into Stock objects on first access
    val fDStocks: List<Stock>?
        get() {
        // Once fdStocks is non-null it is returned as is, so later edits to stock are never
        // reflected.
        if (fdStocks == null) {

            fdStocks = mutableListOf()

            // A null or empty stock list still leaves an empty list cached in fdStocks.
            val stock = stock ?: return fdStocks

            if (stock.size == 0) {
                return fdStocks
            }

            stock.forEach { bean ->
                fdStocks!!.add(bean.toStock())
            }
        }

        return fdStocks
    }
}
