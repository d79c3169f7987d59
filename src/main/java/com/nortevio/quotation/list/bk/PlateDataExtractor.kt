/*
 * Unwraps a plate rank response to its Datas list; BKPlateListFragment applies it first, right
 * after the network call.
 */
package com.nortevio.quotation.list.bk

import com.sina.ggt.httpprovider.data.BKPlate
import com.sina.ggt.httpprovider.data.BKPlateResult
import com.sina.ggt.httpprovider.data.Result
import rx.functions.Func1

object PlateDataExtractor : Func1<Result<BKPlateResult>, List<BKPlate>> {
    override fun call(result: Result<BKPlateResult>) = result.data.Datas
}
