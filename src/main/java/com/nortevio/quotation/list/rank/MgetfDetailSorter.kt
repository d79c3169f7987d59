/*
 * Sorts an ETF detail list in memory and emits each MGETFDetail for flatMap, ahead of
 * MgetfDetailToItem.
 */
package com.nortevio.quotation.list.rank

import com.nortevio.quotation.list.model.SortOrder
import com.sina.ggt.httpprovider.data.MGETFDetail
import com.sina.ggt.httpprovider.data.MGETFDetailResult
import com.sina.ggt.httpprovider.data.Result
import rx.Observable
import rx.functions.Func1

class MgetfDetailSorter(private val asc: SortOrder, private val sort: String)
    : Func1<Result<MGETFDetailResult>, Observable<out MGETFDetail>> {

    override fun call(d: Result<MGETFDetailResult>): Observable<out MGETFDetail> {
        return Observable.from(if (asc == SortOrder.ASC) {
            // Only ASC sorts ascending. The key "price" compares lastPrice, and any other key,
            // including the ETF page's "hk_rise", compares profit.
            d.data.list.sortedWith(kotlin.Comparator { o1, o2 ->
                compareValues(if (sort == "price") o1.lastPrice else o1.profit, if (sort == "price") o2.lastPrice else o2.profit)
            })
        } else {
            // The swapped names o2, o1 sort descending, so profit -1, 4, 2 becomes 4, 2, -1.
            d.data.list.sortedWith(kotlin.Comparator { o2, o1 ->
                compareValues(if (sort == "price") o1.lastPrice else o1.profit, if (sort == "price") o2.lastPrice else o2.profit)
            })
        })
    }
}
