package com.mt.trader.app.module.quote.detail.newstock

import androidx.lifecycle.LiveData

/**
 * Picks the status LiveData, whose integer codes the delegate maps to progress views.
 */
object ProgressStateSource : (FinanceStatisticsViewModel) -> LiveData<Int> {
    override fun invoke(viewModel: FinanceStatisticsViewModel): LiveData<Int> {
        return viewModel.status
    }
}
