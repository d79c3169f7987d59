/*
 * Pulls the symbol list out of a rank-page response. The data is cast to MGRankPageStockResult, so
 * data of any other type makes the stream end with an error.
 */
package com.nortevio.quotation.list.rank

import com.sina.ggt.httpprovider.data.MGRankPageResult
import com.sina.ggt.httpprovider.data.MGRankPageStock
import com.sina.ggt.httpprovider.data.MGRankPageStockResult
import rx.Observable
import rx.functions.Func1

object MgRankPageUnwrapper : Func1<MGRankPageResult, Observable<out MGRankPageStock>> {

    override fun call(d: MGRankPageResult): Observable<out MGRankPageStock> {
        return Observable.from((d.result.data as MGRankPageStockResult).symbol)
    }
}
