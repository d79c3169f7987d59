/*
 * Picks the historyResult LiveData out of a FinanceStatisticsViewModel, so the delegate can pass
 * it to observe as a reusable function object.
 */
package com.mt.trader.app.module.quote.detail.newstock

import androidx.lifecycle.LiveData
import com.sina.ggt.httpprovider.data.FinanceHistoryResult

object HistoryResultSource : (FinanceStatisticsViewModel) -> LiveData<FinanceHistoryResult> {
    override fun invoke(viewModel: FinanceStatisticsViewModel): LiveData<FinanceHistoryResult> {
        return viewModel.historyResult
    }
}
