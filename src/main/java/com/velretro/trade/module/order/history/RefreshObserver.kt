package com.velretro.trade.module.order.history

import androidx.lifecycle.Observer
import com.mt.trade.base.data.entity.ayers.AyersOrder
import com.nortevio.arch.ListVMFragment
import com.velretro.trade.support.widget.RefreshViewModel

/**
 * @Package: com.velretro.trade.module.order.history
 */
internal class RefreshObserver<T>(private val refreshModel: RefreshViewModel, private val fragment: ListVMFragment<AyersOrder, HistoryOrderViewModel>) : Observer<Boolean> {
    /**
     * Any emitted value, true, false or null, shows the refresh indicator and reloads through the
     * fragment's view model (commission or deal history).
     */
    override fun onChanged(t: Boolean?) {
        refreshModel.refreshing.value = true
        fragment.getViewModel()?.finishLoading(false)
    }
}
