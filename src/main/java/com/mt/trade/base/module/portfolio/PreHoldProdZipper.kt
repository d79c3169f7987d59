/*
 * Combines the two currency snapshots into one map keyed by each one's ccy; if both share a ccy,
 * the second wins.
 */
package com.mt.trade.base.module.portfolio

import com.mt.trade.base.data.entity.PreHoldProd
import rx.functions.Func2

object PreHoldProdZipper : Func2<PreHoldProd, PreHoldProd, Map<String, PreHoldProd>> {
    override fun call(prod1: PreHoldProd, prod2: PreHoldProd): Map<String, PreHoldProd> {
        return mapOf(prod1.ccy to prod1, prod2.ccy to prod2);
    }
}
