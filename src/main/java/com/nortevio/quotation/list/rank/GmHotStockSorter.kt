/*
 * Sorts the hot-stock list in memory and emits each GMHotStock for flatMap, before
 * GmHotStockToItem maps it.
 */
package com.nortevio.quotation.list.rank

import com.nortevio.quotation.list.model.SortOrder
import com.sina.ggt.httpprovider.data.GGResult
import com.sina.ggt.httpprovider.data.GMHotStock
import com.sina.ggt.httpprovider.data.GMHotStockResult
import rx.Observable
import rx.functions.Func1

class GmHotStockSorter(private val asc: SortOrder, private val sort: String) : Func1<GGResult<GMHotStockResult>, Observable<out GMHotStock>> {

    override fun call(d: GGResult<GMHotStockResult>): Observable<out GMHotStock> {
        // Only ASC sorts ascending, while DES and DEFAULT sort descending. The key "price"
        // compares price, and any other key compares profit.
        return Observable.from(if (asc == SortOrder.ASC) {
            d.data.list.sortedWith(kotlin.Comparator
            { o1, o2 -> compareValues(if (sort == "price") o1.price else o1.profit, if (sort == "price") o2.price else o2.profit) })
        } else {
            // Writing the parameters as o2, o1 swaps the arguments, so profit 1, 5, 3 sorts to 5,
            // 3, 1.
            d.data.list.sortedWith(kotlin.Comparator
            { o2, o1 -> compareValues(if (sort == "price") o1.price else o1.profit, if (sort == "price") o2.price else o2.profit) })
        })
    }

}
