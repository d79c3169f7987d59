/*
 * Rx mapping step that takes the Ipo list out of an ipo response.
 */
package com.velretro.trade.module.ipo

import com.mt.trade.base.data.entity.Ipo
import com.mt.trade.base.data.entity.IpoListResult
import com.mt.trade.base.data.entity.ayers.AyersResult
import rx.functions.Func1

internal object IpoListExtractor : Func1<AyersResult<IpoListResult>, List<Ipo>> {
    override fun call(extractor: AyersResult<IpoListResult>): List<Ipo> {
        // If either the data or its ipoList is null, the result is an empty list, not null.
        return extractor.data?.ipoList ?: emptyList()
    }
}
