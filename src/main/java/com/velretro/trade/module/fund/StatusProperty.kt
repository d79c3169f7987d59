/*
 * Selects the view model's integer status LiveData, for passing to observeLiveData in the
 * fragment.
 */
package com.velretro.trade.module.fund

import androidx.lifecycle.LiveData

internal object StatusProperty : (MyDailyStatementViewModel) -> LiveData<Int> {
    override fun invoke(viewModel: MyDailyStatementViewModel): LiveData<Int> {
        return viewModel.stateLiveData
    }
}
