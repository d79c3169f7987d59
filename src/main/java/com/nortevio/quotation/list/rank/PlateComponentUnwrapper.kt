/*
 * Unwraps a plate-component response into its datas items, and yields an empty stream instead of
 * failing when the response carries no data.
 */
package com.nortevio.quotation.list.rank

import com.sina.ggt.httpprovider.data.BKPlateComponent
import com.sina.ggt.httpprovider.data.BKPlateComponentResult
import com.sina.ggt.httpprovider.data.Result
import rx.Observable
import rx.functions.Func1

object PlateComponentUnwrapper : Func1<Result<BKPlateComponentResult>, Observable<out BKPlateComponent>> {

    override fun call(d: Result<BKPlateComponentResult>): Observable<out BKPlateComponent> {
        // Error code -2 replaces d.data in place with an empty result, so the stream emits nothing
        // and then completes.
        if (d.errorCode == -2) d.data = BKPlateComponentResult(arrayListOf())
        return when {
            d.data != null -> Observable.from(d.data!!.datas)
            else -> Observable.empty<BKPlateComponent>()
        }
    }
}
