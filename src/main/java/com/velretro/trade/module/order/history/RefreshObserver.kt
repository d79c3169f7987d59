package com.velretro.trade.module.order.history

import androidx.lifecycle.Observer
import com.velretro.trade.support.widget.RefreshViewModel

/**
 * @Package: com.velretro.trade.module.order.history
 */
internal class RefreshObserver<T>(private val refreshModel: RefreshViewModel, private val fragment: HistoryCommissionFragment) : Observer<Boolean> {
    /**
     * Any emitted value, true or false, shows the refresh indicator and reloads through the
     * fragment's view model.
     */
    override fun onChanged(t: Boolean) {
        refreshModel.refreshing.value = true
        fragment.viewModel?.finishLoading(false)
    }
}
