/*
 * Sorts a GZStock list in memory by the chosen key and direction, then emits each stock for
 * flatMap, ahead of GzStockToItem.
 */
package com.nortevio.quotation.list.rank

import com.nortevio.quotation.list.model.SortOrder
import com.sina.ggt.httpprovider.data.GZStock
import com.sina.ggt.httpprovider.data.GZStockResult
import com.sina.ggt.httpprovider.data.Result
import rx.Observable
import rx.functions.Func1

class GzStockSorter(private val asc: SortOrder, private val sort: String) : Func1<Result<GZStockResult>, Observable<out GZStock>> {

    override fun call(d: Result<GZStockResult>): Observable<out GZStock> {
        // Only ASC sorts ascending. The key "price" compares lastPrice, and other keys, such as
        // GZ_HZ's "percent", compare profit.
        return Observable.from(if (asc == SortOrder.ASC) {
            d.data.list.sortedWith(kotlin.Comparator
            { o1, o2 -> compareValues(if (sort == "price") o1.lastPrice else o1.profit, if (sort == "price") o2.lastPrice else o2.profit) })
        } else {
            // The swapped parameter names o2, o1 give the descending order.
            d.data.list.sortedWith(kotlin.Comparator
            { o2, o1 -> compareValues(if (sort == "price") o1.lastPrice else o1.profit, if (sort == "price") o2.lastPrice else o2.profit) })
        })
    }
}
