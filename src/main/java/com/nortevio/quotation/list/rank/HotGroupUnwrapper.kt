/*
 * Emits each hot-group entry of a Result whose data is already a list, with no sorting, so the
 * server's order is kept.
 */
package com.nortevio.quotation.list.rank

import com.sina.ggt.httpprovider.data.GGHotGroupList
import com.sina.ggt.httpprovider.data.Result
import rx.Observable
import rx.functions.Func1

object HotGroupUnwrapper : Func1<Result<List<GGHotGroupList>>, Observable<out GGHotGroupList>> {

    override fun call(d: Result<List<GGHotGroupList>>): Observable<out GGHotGroupList> {
        return Observable.from(d.data)
    }
}
