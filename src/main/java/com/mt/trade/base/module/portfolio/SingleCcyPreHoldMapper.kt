/*
 * Wraps a single currency snapshot in a one-entry map keyed by its ccy, matching the zipped shape.
 */
package com.mt.trade.base.module.portfolio

import com.mt.trade.base.data.entity.PreHoldProd
import rx.functions.Func1

object SingleCcyPreHoldMapper : Func1<PreHoldProd, Map<String, PreHoldProd>> {

    override fun call(prod: PreHoldProd): Map<String, PreHoldProd> {
        return mapOf(prod.ccy to prod);
    }
}
