/*
 * Unwraps a board-ranking response into a stream that emits each GGRankStock of its data list in
 * server order, for the flatMap step of the main-board fetch.
 */
package com.nortevio.quotation.list.rank

import com.sina.ggt.httpprovider.data.BoardListResult
import com.sina.ggt.httpprovider.data.GGRankStock
import com.sina.ggt.httpprovider.data.GGResult
import rx.Observable
import rx.functions.Func1

object BoardListUnwrapper : Func1<GGResult<BoardListResult>, Observable<out GGRankStock>> {

    override fun call(d: GGResult<BoardListResult>): Observable<out GGRankStock> {
        return Observable.from(d.data.list)
    }
}
