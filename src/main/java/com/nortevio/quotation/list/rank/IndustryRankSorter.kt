/*
 * Sorts an industry ranking list in memory and emits each item for flatMap, ahead of
 * IndustryRankToItem.
 */
package com.nortevio.quotation.list.rank

import com.nortevio.quotation.list.model.SortOrder
import com.sina.ggt.httpprovider.data.GGResult
import com.sina.ggt.httpprovider.data.GMIndustryRankItem
import com.sina.ggt.httpprovider.data.GMIndustryRankResult
import rx.Observable
import rx.functions.Func1

class IndustryRankSorter(private val asc: SortOrder, private val sort: String) : Func1<GGResult<GMIndustryRankResult>, Observable<out GMIndustryRankItem>> {

    override fun call(d: GGResult<GMIndustryRankResult>): Observable<out GMIndustryRankItem> {
        // Only ASC sorts ascending. The key must equal "PxchangeRate" exactly, case included, to
        // compare pxchangeRate; any other key, such as GG_INDUSTRY's "LastPrice", compares
        // lastPrice.
        return Observable.from(if (asc == SortOrder.ASC) {
            d.data.list.sortedWith(kotlin.Comparator
            { o1, o2 -> compareValues(if (sort == "PxchangeRate") o1.pxchangeRate else o1.lastPrice, if (sort == "PxchangeRate") o2.pxchangeRate else o2.lastPrice) })
        } else {
            // Writing the parameters as o2, o1 reverses the comparison for DES and DEFAULT.
            d.data.list.sortedWith(kotlin.Comparator
            { o2, o1 -> compareValues(if (sort == "PxchangeRate") o1.pxchangeRate else o1.lastPrice, if (sort == "PxchangeRate") o2.pxchangeRate else o2.lastPrice) })
        })
    }

}
