package com.velretro.trade.module.order.history

import androidx.lifecycle.Observer
import com.velretro.trade.support.widget.RefreshViewModel

internal class RefreshObserver(
    private val refreshViewModel: RefreshViewModel,
    private val fragment: HistoryDealFragment
) : Observer<Boolean> {
    /**
     * The emitted value is ignored, so false or null also starts a refresh.
     */
    override fun onChanged(t: Boolean?) {
        refreshViewModel.refreshing.value = true
        fragment.viewModel?.finishLoading(false)
    }
}
