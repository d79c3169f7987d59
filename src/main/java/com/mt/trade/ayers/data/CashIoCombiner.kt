/*
 * Joins deposit and withdrawal lists into one new list set as the data of a fresh TradeResult,
 * usable as an Rx two-argument combining function.
 */
package com.mt.trade.ayers.data

import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.ayers.AyersCashIo
import rx.functions.Func2

/**
 * Combines two [AyersCashIo] lists into a single [TradeResult].
 */
object CashIoCombiner : Func2<List<AyersCashIo>, List<AyersCashIo>, TradeResult<List<AyersCashIo>>> {
    override fun call(deposits: List<AyersCashIo>, withdraws: List<AyersCashIo>): TradeResult<List<AyersCashIo>> {
        val result = TradeResult<List<AyersCashIo>>()
        val listData = mutableListOf<AyersCashIo>()
        // Deposits precede withdrawals; no sorting or deduplication.
        listData.addAll(deposits)
        listData.addAll(withdraws)
        result.data = listData

        return result
    }
}
