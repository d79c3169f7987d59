/*
 * Flattens a stock-list response into a stream of its individual stocks, for use in flatMap.
 */
package com.mt.trader.app.module.home.StrikeHk

import com.sina.ggt.httpprovider.data.StrikeHkStock
import com.sina.ggt.httpprovider.data.StrikeHkStockListResult
import rx.Observable
import rx.functions.Func1

class StrikeHkResultToStocks : Func1<StrikeHkStockListResult, Observable<StrikeHkStock>>{
    override fun call(t: StrikeHkStockListResult?): Observable<StrikeHkStock> {
        // A null list emits nothing, so a later toList yields an empty list.
        return if (t!!.result != null) {
            Observable.from(t.result)
        } else {
            Observable.empty()
        }
    }

}
