/*
 * Sorts a hot-plate sub-list in memory and emits its stocks one at a time for flatMap, ahead of
 * the GmHotPlateToItem mapping.
 */
package com.nortevio.quotation.list.rank

import com.nortevio.quotation.list.model.SortOrder
import com.sina.ggt.httpprovider.data.GGResult
import com.sina.ggt.httpprovider.data.GMHotPlateSubResult
import com.sina.ggt.httpprovider.data.GMHotPlateSubStock
import rx.Observable
import rx.functions.Func1

class GmHotPlateSorter(private val asc: SortOrder, private val sort: String) : Func1<GGResult<GMHotPlateSubResult>, Observable<out GMHotPlateSubStock>> {

    override fun call(d: GGResult<GMHotPlateSubResult>): Observable<out GMHotPlateSubStock> {
        // Only ASC sorts ascending, and any other order, DEFAULT included, sorts descending. The
        // key "price" compares lastPrice, and every other key compares profit.
        return Observable.from(if (asc == SortOrder.ASC) {
            d.data.list.sortedWith(kotlin.Comparator
            { o1, o2 -> compareValues(if (sort == "price") o1.lastPrice else o1.profit, if (sort == "price") o2.lastPrice else o2.profit) })
        } else {
            // Naming the lambda parameters o2, o1 swaps them and reverses the comparison, so
            // lastPrice 3, 1, 2 becomes 3, 2, 1.
            d.data.list.sortedWith(kotlin.Comparator
            { o2, o1 -> compareValues(if (sort == "price") o1.lastPrice else o1.profit, if (sort == "price") o2.lastPrice else o2.profit) })
        })
    }

}
