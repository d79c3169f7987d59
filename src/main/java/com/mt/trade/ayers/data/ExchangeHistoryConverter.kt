/*
 * Rx mapping function that hands an exchange-history AyersResult to EntityMapper.convertExHistory
 * and returns its IBResult of AyersOrder entries unchanged; all conversion logic lives in
 * EntityMapper.
 */
package com.mt.trade.ayers.data

import com.mt.trade.ayers.data.entity.EntityMapper
import com.mt.trade.base.data.entity.AyersExHistory
import com.mt.trade.base.data.entity.IBResult
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.mt.trade.base.data.entity.ayers.AyersResult
import rx.functions.Func1

object ExchangeHistoryConverter : Func1<AyersResult<List<AyersExHistory>>, IBResult<List<AyersOrder>>> {
    override fun call(result: AyersResult<List<AyersExHistory>>): IBResult<List<AyersOrder>> {
        return EntityMapper.convertExHistory(result)
    }
}
