/*
 * Converts a rank response into one SimKlineBundle for each SKlineData entry in its data list,
 * keeping the response's order.
 */
package com.mt.trader.app.module.similarKline

import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.simk.SKlineData
import rx.functions.Func1

object SKlineRankMapper : Func1<Result<MutableList<SKlineData>>, List<SimKlineBundle>> {
    override fun call(t: Result<MutableList<SKlineData>>): List<SimKlineBundle> {
        return t.data.map(::SimKlineBundle)
    }
}
