/*
 * Joins the account-info result and the journal-order result into one Pair for fetchData's zip,
 * with portfolio first and orders second, so a single callback receives both together.
 */
package com.mt.trade.base.module.portfolio

import com.mt.trade.base.data.entity.TotalPortfolio
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.ayers.AyersOrder
import rx.functions.Func2

internal object ZipTotalAndJournal : Func2<TradeResult<TotalPortfolio>, TradeResult<List<AyersOrder>>, Pair<TradeResult<TotalPortfolio>, TradeResult<List<AyersOrder>>>> {
    override fun call(portfolio: TradeResult<TotalPortfolio>, orders: TradeResult<List<AyersOrder>>): Pair<TradeResult<TotalPortfolio>, TradeResult<List<AyersOrder>>> {
        return Pair(portfolio, orders)
    }
}
