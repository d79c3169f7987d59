package com.velretro.trade.module.ipo

import androidx.lifecycle.LiveData
import com.mt.trade.base.data.entity.Ipo

/**
 * Supplies viewModel.ipoList, whose details are matched to rows by ipoId.
 */
internal object IpoDetailListGetter : (IpoApplyHistoryViewModel) -> LiveData<List<Ipo>> {

    override fun invoke(viewModel: IpoApplyHistoryViewModel): LiveData<List<Ipo>> = viewModel.ipoList

}
