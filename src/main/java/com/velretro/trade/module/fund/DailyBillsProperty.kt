/*
 * Selects the view model's bills LiveData, each list paired with a flag, for passing to
 * observeLiveData.
 */
package com.velretro.trade.module.fund

import androidx.lifecycle.LiveData

import com.mt.trade.base.data.entity.DailyBill

internal object DailyBillsProperty : (MyDailyStatementViewModel) -> LiveData<Pair<List<DailyBill>, Boolean>> {
    override fun invoke(viewModel: MyDailyStatementViewModel): LiveData<Pair<List<DailyBill>, Boolean>> {
        return viewModel.dataLiveData
    }
}
