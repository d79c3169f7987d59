package com.velretro.trade.module.ipo

import androidx.lifecycle.LiveData

/**
 * Supplies the frozen capital amount, viewModel.ipoHold, to bindLiveData.
 */
internal object FrozenCapitalGetter : (IpoApplyHistoryViewModel) -> LiveData<Double>{

    override fun invoke(viewModel: IpoApplyHistoryViewModel): LiveData<Double> = viewModel.ipoHold

}
