/*
 * Sorts a stock list by the numeric field named by sortKey, falling back to upDown for unknown
 * keys. Only SortOrder.ASC sorts ascending, while DES and DEFAULT both sort descending. sortedWith
 * returns a new, stable sorted list, so stocks with equal values keep their input order.
 */
package com.mt.trader.app.module.setctor.fragment

import com.nortevio.quotation.list.model.SortOrder
import com.sina.ggt.httpprovider.data.ElementStock
import rx.functions.Func1

internal class StockSortFunc(private val sortOrder: SortOrder, private val sortKey: String) : Func1<List<ElementStock>, List<ElementStock>> {
    override fun call(t: List<ElementStock>): List<ElementStock> {
        return if (sortOrder == SortOrder.ASC) {
            t.sortedWith(Comparator { o1, o2 -> compareValues(valueOf(o1), valueOf(o2)) })
        } else {
            t.sortedWith(Comparator { o1, o2 -> compareValues(valueOf(o2), valueOf(o1)) })
        }
    }

    private fun valueOf(stock: ElementStock): Double {
        return when (sortKey) {
            "last_price" -> stock.last_price
            "up_down_val" -> stock.upDown
            "flow_val" -> stock.flow_val
            "cir_val" -> stock.cir_val
            else -> stock.upDown
        }
    }
}
