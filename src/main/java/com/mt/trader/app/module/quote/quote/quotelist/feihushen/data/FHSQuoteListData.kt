/*
 * Holds the index entries and the stocks grouped by industry for the quote list, and offers one
 * flat list of all the stocks.
 */
package com.mt.trader.app.module.quote.quote.quotelist.feihushen.data

import com.lorneza.data.Industry
import com.lorneza.data.Stock

class FHSQuoteListData(
    var indexList: List<FhsIndexData>,
    var stockListMap: Map<Industry, List<Stock>>) {
    val stockList: List<Stock>
        get() {
            // A new list is built on every read, in the map's key order, and duplicate stocks are
            // kept.
            return mutableListOf<Stock>().apply {
                this@FHSQuoteListData.stockListMap.keys.forEach { key ->
                    this@FHSQuoteListData.stockListMap[key]?.forEach {
                        this.add(it)
                    }
                }
            }
        }
}
