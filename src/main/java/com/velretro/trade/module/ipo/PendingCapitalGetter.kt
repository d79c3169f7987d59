package com.velretro.trade.module.ipo

import androidx.lifecycle.LiveData

/**
 * Supplies the pending capital amount, viewModel.fundsInTransit, to bindLiveData.
 */
internal object PendingCapitalGetter : (IpoApplyHistoryViewModel) -> LiveData<Double>{

    override fun invoke(viewModel: IpoApplyHistoryViewModel): LiveData<Double> = viewModel.fundsInTransit

}
