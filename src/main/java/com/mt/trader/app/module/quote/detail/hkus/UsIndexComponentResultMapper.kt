/*
 * Turns one component response into a stream of its components for flatMap. The payload is cast to
 * UsIndexComponentData, so any other payload type throws and ends the stream with an error.
 */
package com.mt.trader.app.module.quote.detail.hkus

import com.sina.ggt.httpprovider.data.UsIndexComponent
import com.sina.ggt.httpprovider.data.UsIndexComponentData
import com.sina.ggt.httpprovider.data.UsIndexComponentResult
import rx.Observable
import rx.functions.Func1

internal object UsIndexComponentResultMapper : Func1<UsIndexComponentResult, Observable<out UsIndexComponent>> {
    override fun call(result: UsIndexComponentResult): Observable<out UsIndexComponent> {
        return Observable.from((result.result.data as UsIndexComponentData).data)
    }
}
